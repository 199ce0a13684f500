/*
 * Carries the "RE_BEGIN" action with a course score id and a player id through Android Parcels. It
 * uses the same field order when writing and reading.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.BaseActionReq;

public class ScoreRestartReq extends BaseActionReq implements Parcelable {

  public static final Parcelable.Creator<ScoreRestartReq> CREATOR = new Parcelable.Creator<ScoreRestartReq>() {
    @Override
    public ScoreRestartReq createFromParcel(Parcel source) {
      return new ScoreRestartReq(source);
    }

    @Override
    public ScoreRestartReq[] newArray(int size) {
      return new ScoreRestartReq[size];
    }
  };
  private int course_score_id;
  private int player_id;

  public ScoreRestartReq() {
    super();
    // Only this constructor sets the action; the Parcel path relies on the base class.
    this.action = "RE_BEGIN";
  }

  /**
   * Reads course_score_id then player_id after the base fields, in the order writeToParcel uses.
   */
  protected ScoreRestartReq(Parcel in) {
    super(in);
    this.course_score_id = in.readInt();
    this.player_id = in.readInt();
  }

  public int getCourse_score_id() {
    return this.course_score_id;
  }

  public int getPlayer_id() {
    return this.player_id;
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
