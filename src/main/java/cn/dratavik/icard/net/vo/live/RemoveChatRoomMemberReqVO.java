/*
 * Request naming a chat group and the player to remove from it, built on RequestHeadVO rather than
 * on the RequestVO used by the list query.
 */
package cn.dratavik.icard.net.vo.live;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class RemoveChatRoomMemberReqVO extends RequestHeadVO {
    private int group_id;
    private int player_id;

    public int getGroup_id() {
        return group_id;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }
}
