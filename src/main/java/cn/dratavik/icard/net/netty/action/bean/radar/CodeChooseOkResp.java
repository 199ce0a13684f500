/*
 * Response bean carrying a room, the creator's user id and a list of players on top of the base
 * response fields. writeToParcel appends room, then creater_user_id, then the whole list as one
 * Java-serialized value. The private Parcel constructor reads the same three values in that order
 * and casts the deserialized object back to List<PlayerVO>.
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

public class CodeChooseOkResp extends BaseActionResp{
    String room;//	否	string
    // 房间号
    String creater_user_id;//	否	string
    // 创建人user_id
    List<PlayerVO> playerList;

    private CodeChooseOkResp(Parcel p){
        super(p);
        room = p.readString();
        creater_user_id = p.readString();
        playerList = (List<PlayerVO>) p.readSerializable();
    }

    public CodeChooseOkResp() {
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

    public static final Creator<CodeChooseOkResp> CREATOR = new Creator<CodeChooseOkResp>() {
        @Override
        public CodeChooseOkResp createFromParcel(Parcel source) {
            return new CodeChooseOkResp( source);
        }

        @Override
        public CodeChooseOkResp[] newArray(int size) {
            return new CodeChooseOkResp[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(room);
        dest.writeString(creater_user_id);
        // The cast needs the list's runtime class and its PlayerVO elements to be Serializable. A
        // null list is written as null and reads back as null.
        dest.writeSerializable((Serializable) playerList);

    }
}
