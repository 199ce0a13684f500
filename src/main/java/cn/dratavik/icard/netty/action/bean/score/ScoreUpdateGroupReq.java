/*
 * Carries the "UPDATE_GROUP" action: a course score id, a player id and a list of Player entries.
 * It moves across Android Parcels with one shared order of base fields, the two ints, then the
 * list.
 */
package cn.dratavik.icard.netty.action.bean.score;

import cn.dratavik.icard.net.netty.action.bean.score.Player;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

import java.util.ArrayList;
import java.util.List;

public class ScoreUpdateGroupReq extends BaseActionReq {

  public static final Parcelable.Creator<ScoreUpdateGroupReq> CREATOR =
      new Parcelable.Creator<ScoreUpdateGroupReq>() {
        @Override
        public ScoreUpdateGroupReq createFromParcel(Parcel source) {
          return new ScoreUpdateGroupReq(source);
        }

        @Override
        public ScoreUpdateGroupReq[] newArray(int size) {
          return new ScoreUpdateGroupReq[size];
        }
      };
  private int course_score_id;
  private int player_id;
  /**
   * Starts as an empty list, so getPlayers on a newly built request returns an empty list rather
   * than null until setPlayers replaces it.
   */
  private List<Player> players = new ArrayList<>();

  public ScoreUpdateGroupReq() {
    super();
    // Only this constructor sets the action; unparcelling leaves it to the base class.
    this.action = "UPDATE_GROUP";
  }

  /**
   * Reads the two ints before the list, matching writeToParcel. The list is recreated because
   * readList appends into the list it is given.
   */
  public ScoreUpdateGroupReq(Parcel in) {
    super(in);
    this.course_score_id = in.readInt();
    this.player_id = in.readInt();
    this.players = new ArrayList<>();
    in.readList(players, Player.class.getClassLoader());
  }

  public int getCourse_score_id() {
    return course_score_id;
  }

  public int getPlayer_id() {
    return player_id;
  }

  public List<Player> getPlayers() {
    return players;
  }

  public void setCourse_score_id(int course_score_id) {
    this.course_score_id = course_score_id;
  }

  public void setPlayer_id(int player_id) {
    this.player_id = player_id;
  }

  public void setPlayers(List<Player> players) {
    this.players = players;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.course_score_id);
    dest.writeInt(this.player_id);
    dest.writeList(this.players);
  }
}
