/*
 * Response bean holding a user id, a room and an int player id on top of the base response fields.
 * writeToParcel appends user_id, room, then player_id, and the private Parcel constructor reads
 * them in the same order. The public no-arg constructor sets no action.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class RadarQuitOkResp extends BaseActionResp {
    String user_id;
    String room;
    int player_id;

    private RadarQuitOkResp(Parcel p){
        super(p);
        user_id = p.readString();
        room = p.readString();
        // Read as an int, so writeToParcel must keep using writeInt. A freshly constructed
        // instance that was never set holds 0 here.
        player_id = p.readInt();
    }
    public RadarQuitOkResp() {}

    public int getPlayer_id() {
        return player_id;
    }

    public String getRoom() {
        return room;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public static final Creator<RadarQuitOkResp> CREATOR = new Creator<RadarQuitOkResp>() {
        @Override
        public RadarQuitOkResp createFromParcel(Parcel source) {
            return new RadarQuitOkResp(source);
        }

        @Override
        public RadarQuitOkResp[] newArray(int size) {
            return new RadarQuitOkResp[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(user_id);
        dest.writeString(room);
        dest.writeInt(player_id);
    }
}
