/*
 * Holds the same fields as CodeChooseOkResp (a room, the creator's user id and a player list) on
 * top of the base response fields. Both constructors are private, so other classes obtain
 * instances through CREATOR. The list travels as one Java-serialized value after the two strings.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.io.Serializable;
import java.util.List;

/**
 * 开球
 */

public class RadarChooseOkResp extends BaseActionResp {
    String room;
    String creater_user_id;
    List<PlayerVO> playerList;

    /**
     * Reads creater_user_id before room, the reverse of CodeChooseOkResp. This matches this
     * class's own writeToParcel, so the parcels of the two classes are not interchangeable.
     */
    private RadarChooseOkResp(Parcel p) {
        super(p);
        creater_user_id = p.readString();
        room = p.readString();
        playerList = (List<PlayerVO>) p.readSerializable();
    }

    private RadarChooseOkResp() {
    }

    public String getCreater_user_id() {
        return creater_user_id;
    }

    public List<PlayerVO> getPlayerList() {
        return playerList;
    }

    public String getRoom() {
        return room;
    }

    public void setCreater_user_id(String creater_user_id) {
        this.creater_user_id = creater_user_id;
    }

    public void setPlayerList(List<PlayerVO> playerList) {
        this.playerList = playerList;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public static final Creator<RadarChooseOkResp> CREATOR = new Creator<RadarChooseOkResp>() {
        @Override
        public RadarChooseOkResp createFromParcel(Parcel source) {
            return new RadarChooseOkResp(source);
        }

        @Override
        public RadarChooseOkResp[] newArray(int size) {
            return new RadarChooseOkResp[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(creater_user_id);
        dest.writeString(room);
        // The whole list goes as one serialized object, so its runtime class and its elements must
        // be Serializable for the cast and the write to succeed.
        dest.writeSerializable((Serializable) playerList);
    }
}
