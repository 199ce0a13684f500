/*
 * Request bean for the QUIT action, naming the leaving user's id, the room creator's user id and
 * the room. The public constructors set the action string. Parceling appends user_id,
 * creater_user_id and room after the base fields, and the private Parcel constructor reads them
 * back in that order.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class RadarQuitReq extends BaseActionReq {
    String user_id;
    String creater_user_id;
    String room;

    public RadarQuitReq() {
        setAction("QUIT");
    }

    /**
     * Does not set the action, so the restored value comes from super(p).
     */
    private RadarQuitReq(Parcel p) {
        super(p);
        user_id = p.readString();
        creater_user_id = p.readString();
        room = p.readString();
    }

    /**
     * Unlike RadarChooseReq's constructor, this one takes user_id before creater_user_id, matching
     * the field and parcel order. Swapping the two String arguments would still compile.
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

    public static final Creator<RadarQuitReq> CREATOR = new Creator<RadarQuitReq>() {
        @Override
        public RadarQuitReq createFromParcel(Parcel source) {
            return new RadarQuitReq(source);
        }

        @Override
        public RadarQuitReq[] newArray(int size) {
            return new RadarQuitReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(user_id);
        dest.writeString(creater_user_id);
        dest.writeString(room);
    }
}
