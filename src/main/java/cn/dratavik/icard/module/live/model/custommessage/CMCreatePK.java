/*
 * Message that adds only a nickname to the group, content and type fields inherited from
 * CMMessage.
 */
package cn.dratavik.icard.module.live.model.custommessage;

/**
 * 创建PK消息
 */
public class CMCreatePK extends CMMessage {
    String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
