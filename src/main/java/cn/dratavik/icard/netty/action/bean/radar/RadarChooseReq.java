/*
 * Builds the CHOOSE request for a radar room, naming the chooser, the room creator, the room and a
 * lock flag. Both public constructors stamp the action as CHOOSE before filling fields; the Parcel
 * form writes user_id, creater_user_id and room after the superclass data and then lock as an int.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.BaseActionReq;

/**
 * 定位 - 选人动作
 */
public class RadarChooseReq extends BaseActionReq {

    String user_id;
    String creater_user_id;
    String room;
    Boolean lock;

    public RadarChooseReq() {
        setAction("CHOOSE");
    }

    RadarChooseReq(Parcel in) {
        super(in);
        this.user_id = in.readString();
        this.creater_user_id = in.readString();
        this.room = in.readString();
        this.lock = in.readInt() == 1;
    }

    /**
     * Parameter order is creator, user, room, lock, unlike the field and parcel order, which puts
     * user_id first; swapping the first two arguments at a call site still compiles.
     */
    public RadarChooseReq(String creater_user_id, String user_id, String room, Boolean lock) {
        setAction("CHOOSE");
        this.creater_user_id = creater_user_id;
        this.user_id = user_id;
        this.room = room;
        this.lock = lock;
    }

    public String getCreater_user_id() {
        return creater_user_id;
    }

    public Boolean getLock() {
        return lock;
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

    public void setLock(Boolean lock) {
        this.lock = lock;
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
        // Boolean.TRUE.equals avoids unboxing null, so a null lock writes 0, and since the Parcel
        // constructor treats only 1 as true it reads back as false, not null.
        dest.writeInt(Boolean.TRUE.equals(this.lock) ? 1 : 0);
    }

    public static final Parcelable.Creator<RadarChooseReq> CREATOR = new RadarChooseReqCreator();
}
