/*
 * Carries the "END" action for one course score and one player, and moves it across Android
 * Parcels. The Parcel constructor reads the base fields and then the two ints in the same order
 * that writeToParcel writes them.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.BaseActionReq;

public class ScoreEndReq extends BaseActionReq {

  /**
   * Parcel uses this creator to rebuild instances, calling the package-private Parcel constructor.
   */
  public static final Parcelable.Creator<ScoreEndReq> CREATOR =
      new Parcelable.Creator<ScoreEndReq>() {
        @Override
        public ScoreEndReq createFromParcel(Parcel source) {
          return new ScoreEndReq(source);
        }

        @Override
        public ScoreEndReq[] newArray(int size) {
          return new ScoreEndReq[size];
        }
      };
  private int course_score_id;
  private int player_id;

  /**
   * Only this constructor sets action; the Parcel constructor leaves it to the base class.
   */
  public ScoreEndReq() {
    super();
    this.action = "END";
  }

  /**
   * Reads course_score_id before player_id, after the base fields, matching writeToParcel;
   * swapping either side swaps the two ids silently.
   */
  ScoreEndReq(Parcel in) {
    super(in);
    this.course_score_id = in.readInt();
    this.player_id = in.readInt();
  }

  public int getCourse_score_id() {
    return course_score_id;
  }

  public int getPlayer_id() {
    return player_id;
  }

  public void setCourse_score_id(int course_score_id) {
    this.course_score_id = course_score_id;
  }

  public void setPlayer_id(int player_id) {
    this.player_id = player_id;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.course_score_id);
    dest.writeInt(this.player_id);
  }
}
