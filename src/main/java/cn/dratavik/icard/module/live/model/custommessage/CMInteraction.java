/*
 * Chat-room message that pairs a nickname with an integer interaction_type code.
 */
package cn.dratavik.icard.module.live.model.custommessage;

/**
 * 聊天室-互动消息
 */
public class CMInteraction extends CMMessage {
    String nickname;
    int interaction_type;

    public CMInteraction() {
    }

    /**
     * Stamps message type 8 and the group id, so a message built here needs no further setter
     * calls for those fields. The no-argument constructor leaves both at 0.
     */
    public CMInteraction(int groupId, String nickname, int interaction_type) {
        this.nickname = nickname;
        this.interaction_type = interaction_type;
        setMessage_type(8);
        setGroup_id(groupId);
    }

    public int getInteraction_type() {
        return interaction_type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setInteraction_type(int interaction_type) {
        this.interaction_type = interaction_type;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
