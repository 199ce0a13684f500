/*
 * Base of the custom chat messages: a group id, a content string and an integer message type. Some
 * subclasses set the type in their constructors; otherwise callers fill these fields through
 * setters.
 */
package cn.dratavik.icard.module.live.model.custommessage;

public class CMMessage {
    private int group_id;
    private String meesage_content;
    private int message_type;

    public int getGroup_id() {
        return group_id;
    }

    public String getMeesage_content() {
        return meesage_content;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setMeesage_content(String meesage_content) {
        this.meesage_content = meesage_content;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }
}
