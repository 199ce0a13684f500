/*
 * Carries the reply to a choose action in a radar room: the player id, the room and the user id.
 * After the superclass data it writes player_id, room and user_id as strings, and the
 * package-private Parcel constructor, used by RadarChooseRespCreator, reads them back in that
 * order.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.BaseActionResp;

/**
 * 定位 - 选人动作返回
 */
public class RadarChooseResp extends BaseActionResp {

    String player_id;
    String room;
    String user_id;

    /**
     * Leaves every field null until the setters run.
     */
    public RadarChooseResp(){
    }

    RadarChooseResp(Parcel in) {
        super(in);
        this.player_id = in.readString();
        this.room = in.readString();
        this.user_id = in.readString();
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getRoom() {
        return room;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.player_id);
        dest.writeString(this.room);
        dest.writeString(this.user_id);
    }

    public static final Parcelable.Creator<RadarChooseResp> CREATOR = new RadarChooseRespCreator();
}
