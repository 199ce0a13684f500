/*
 * Response bean holding a user id, a room, a player id stored as a String, and a list of PlayerVO,
 * on top of the base response fields. The parcel order is player_id, room, user_id, then the list
 * as one serialized value. This differs from the field declaration order, and the private Parcel
 * constructor follows the write order, not the declaration order.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.io.Serializable;
import java.util.List;

public class RadarChooseResp extends BaseActionResp {
    String user_id;
    String room;
    /**
     * Kept as a String here, while RadarQuitOkResp and CaddyInfo hold player_id as an int.
     */
    String player_id;
    List<PlayerVO> playerList;

    private RadarChooseResp(Parcel p) {
        super(p);
        player_id = p.readString();
        room = p.readString();
        user_id = p.readString();
        playerList = (List<PlayerVO>) p.readSerializable();
    }

    public RadarChooseResp() {

    }

    public List<PlayerVO> getPlayerList() {
        return playerList;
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

    public void setPlayerList(List<PlayerVO> playerList) {
        this.playerList = playerList;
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

    public static final Creator<RadarChooseResp> CREATOR = new Creator<RadarChooseResp>() {
        @Override
        public RadarChooseResp createFromParcel(Parcel p) {
            return new RadarChooseResp(p);
        }

        @Override
        public RadarChooseResp[] newArray(int size) {
            return new RadarChooseResp[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(player_id);
        dest.writeString(room);
        dest.writeString(user_id);
        // Needs the list and its elements to be Serializable at runtime. A null list round-trips
        // as null.
        dest.writeSerializable((Serializable) playerList);
    }
}
