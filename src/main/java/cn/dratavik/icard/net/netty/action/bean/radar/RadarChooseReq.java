/*
 * Request bean for the CHOOSE action, carrying the chooser's user id, the creator's user id, a
 * room and a lock flag. Both non-parcel constructors set the action string. Parceling appends the
 * three strings after the base fields and then the lock flag encoded as an int.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class RadarChooseReq extends BaseActionReq {
    String user_id;
    String creater_user_id;
    String room;
    Boolean lock;

    public RadarChooseReq() {
        setAction("CHOOSE");
    }

    /**
     * Takes the creator first, while the parcel order puts user_id first. The field names, not the
     * argument positions, decide where each value is written.
     */
    public RadarChooseReq(String creater_user_id, String user_id, String room, Boolean lock) {
        setAction("CHOOSE");
        this.creater_user_id = creater_user_id;
        this.user_id = user_id;
        this.room = room;
        this.lock = lock;
    }

    private RadarChooseReq(Parcel p) {
        super(p);
        user_id = p.readString();
        creater_user_id = p.readString();
        room = p.readString();
        // Any value other than 1 reads back as false, so lock is never null after unparceling.
        lock = p.readInt() == 1;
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

    public static final Creator<RadarChooseReq> CREATOR = new Creator<RadarChooseReq>() {
        @Override
        public RadarChooseReq createFromParcel(Parcel source) {
            return new RadarChooseReq(source);
        }

        @Override
        public RadarChooseReq[] newArray(int size) {
            return new RadarChooseReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(user_id);
        dest.writeString(creater_user_id);
        dest.writeString(room);
        // Boolean.TRUE.equals avoids unboxing a null lock. true writes 1, while false and null
        // both write 0, so a null lock returns from the parcel as false.
        dest.writeInt(Boolean.TRUE.equals(lock) ? 1 : 0);
    }

}
