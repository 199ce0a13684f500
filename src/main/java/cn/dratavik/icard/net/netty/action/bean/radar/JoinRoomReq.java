/*
 * Request bean for the JOIN_ROOM action, naming the room creator's user id and the joining user's
 * id. Both non-parcel constructors set the action string. The Parcel constructor leaves the action
 * to super(p) and then reads creater_user_id and user_id, matching the order in which
 * writeToParcel appends them.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class JoinRoomReq extends BaseActionReq {

    String creater_user_id;//String	否	创建人user_id
    String user_id;//	String	否	加入房间人的user_id

    public JoinRoomReq(Parcel p){
        super(p);
        creater_user_id = p.readString();
        user_id = p.readString();
    }

    public JoinRoomReq() {
        setAction("JOIN_ROOM");
    }

    /**
     * Builds a ready-to-send request. The arguments come in the order creator first, then joiner;
     * both are Strings, so swapping them still compiles.
     */
    public JoinRoomReq(String creater_user_id, String user_id) {
        setAction("JOIN_ROOM");
        this.creater_user_id = creater_user_id;
        this.user_id = user_id;
    }

    public String getCreater_user_id() {
        return creater_user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCreater_user_id(String creater_user_id) {
        this.creater_user_id = creater_user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public static final Creator<JoinRoomReq> CREATOR = new Creator<JoinRoomReq>() {
        @Override
        public JoinRoomReq createFromParcel(Parcel source) {
            return new JoinRoomReq(source);
        }

        @Override
        public JoinRoomReq[] newArray(int size) {
            return new JoinRoomReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(creater_user_id);
        dest.writeString(user_id);
    }
}
