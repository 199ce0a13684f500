/*
 * Builds the QUIT request for leaving a radar room, naming the leaving user, the room creator and
 * the room. Both public constructors set the action to QUIT first; writeToParcel appends user_id,
 * creater_user_id and room after the superclass data, and the package-private Parcel constructor
 * used by RadarQuitReqCreator reads them in the same order.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.BaseActionReq;

/**
 * 定位 - 离开房间
 */
public class RadarQuitReq extends BaseActionReq {

    String user_id;
    String creater_user_id;
    String room;

    public RadarQuitReq() {
        setAction("QUIT");
    }

    RadarQuitReq(Parcel in) {
        super(in);
        this.user_id = in.readString();
        this.creater_user_id = in.readString();
        this.room = in.readString();
    }

    /**
     * Unlike the RadarChooseReq constructor, this one takes user_id before creater_user_id,
     * matching the field and parcel order.
     */
    public RadarQuitReq(String user_id, String creater_user_id, String room) {
        setAction("QUIT");
        this.user_id = user_id;
        this.creater_user_id = creater_user_id;
        this.room = room;
    }

    public String getCreater_user_id() {
        return creater_user_id;
    }

    public String getRoom() {
        return room;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCreater_user_id(String creater_user_id) {
        this.creater_user_id = creater_user_id;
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
        dest.writeString(this.user_id);
        dest.writeString(this.creater_user_id);
        dest.writeString(this.room);
    }

    public static final Parcelable.Creator<RadarQuitReq> CREATOR = new RadarQuitReqCreator();

}
