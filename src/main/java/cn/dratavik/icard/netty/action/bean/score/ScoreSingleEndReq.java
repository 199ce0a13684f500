/*
 * Carries the "SINGLE_END" action for one course score and one player across Android Parcels. The
 * Parcel constructor reads the base fields and then the two ints in the order writeToParcel writes
 * them.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.BaseActionReq;

public class ScoreSingleEndReq extends BaseActionReq {

  public static final Parcelable.Creator<ScoreSingleEndReq> CREATOR =
      new Parcelable.Creator<ScoreSingleEndReq>() {
        @Override
        public ScoreSingleEndReq createFromParcel(Parcel source) {
          return new ScoreSingleEndReq(source);
        }

        @Override
        public ScoreSingleEndReq[] newArray(int size) {
          return new ScoreSingleEndReq[size];
        }
      };
  private int course_score_id;
  private int player_id;

  public ScoreSingleEndReq() {
    super();
    // Only this constructor sets the action; the Parcel constructor leaves it to the base class.
    this.action = "SINGLE_END";
  }

  /**
   * course_score_id is read before player_id, matching writeToParcel; changing one side alone
   * swaps the ids.
   */
  ScoreSingleEndReq(Parcel in) {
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
