/*
 * Carries a successful leave-room result for radar, holding user_id and room on top of the base
 * action response. writeToParcel writes the two strings after the superclass data in that order,
 * and the package-private Parcel constructor used by RadarQuitOkRespCreator reads them back the
 * same way.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.BaseActionResp;

/**
 * 定位 - 离开房间成功
 */
public class RadarQuitOkResp extends BaseActionResp {

    String user_id;
    String room;

    RadarQuitOkResp(Parcel in) {
        super(in);
        this.user_id = in.readString();
        this.room = in.readString();
    }

    public String getRoom() {
        return room;
    }

    public String getUser_id() {
        return user_id;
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
        dest.writeString(this.room);
    }

    public static final Parcelable.Creator<RadarQuitOkResp> CREATOR = new RadarQuitOkRespCreator();


    public RadarQuitOkResp() {
    }
}
