/*
 * Chat message carrying a nickname. Its constructor also stores the text as meesage_content,
 * stamps type 10 and sets the group id.
 */
package cn.dratavik.icard.module.live.model.custommessage;

/**
 * 聊天室-聊天消息
 */
public class CMPlayTour extends CMMessage {
    String nickname;

    public CMPlayTour() {
    }

    public CMPlayTour(int groupId, String nickname, String content) {
        this.nickname = nickname;
        setMeesage_content(content);
        setMessage_type(10);
        setGroup_id(groupId);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
