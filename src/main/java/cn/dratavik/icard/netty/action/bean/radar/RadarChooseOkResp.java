/*
 * Carries the result of a successful choose action in a radar room: the creator's user id, the
 * room and the player list. It writes the two strings after the superclass data and then the whole
 * list as one Serializable, and RadarChooseOkRespCreator rebuilds it through the package-private
 * Parcel constructor.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.netty.action.bean.BaseActionResp;

import java.io.Serializable;
import java.util.List;

/**
 * 定位 - 选人动作成功返回
 */
public class RadarChooseOkResp extends BaseActionResp {

    String creater_user_id;
    String room;
    List<PlayerVO> playerList;

    private RadarChooseOkResp(){
    }

    RadarChooseOkResp(Parcel in) {
        super(in);
        this.creater_user_id = in.readString();
        this.room = in.readString();
        // The cast is unchecked, so the element type of the returned list is not verified here.
        this.playerList = (List<PlayerVO>) in.readSerializable();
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.creater_user_id);
        dest.writeString(this.room);
        // playerList must be a List implementation that is Serializable, such as ArrayList, or
        // this cast throws ClassCastException; each PlayerVO inside must serialize too.
        dest.writeSerializable((Serializable) this.playerList);
    }

    public static final Parcelable.Creator<RadarChooseOkResp> CREATOR = new RadarChooseOkRespCreator();
}
