/*
 * Carries a chat-room message about one hole. On top of the shared CMMessage fields it adds the
 * half-course name, the hole number and sn, all filled through setters.
 */
package cn.dratavik.icard.module.live.model.custommessage;

/**
 * 抹杆消息
 */
public class CMCleanScore extends CMMessage {
    String half_course_name;
    String hole_number;
    int sn;

    public String getHalf_course_name() {
        return half_course_name;
    }

    /**
     * Drops the first character of the stored hole number, so "A7" reads back as "7". Null and
     * one-character values come back unchanged.
     */
    public String getHole_number() {
        return hole_number != null && hole_number.length() > 1
                ? hole_number.substring(1, hole_number.length()) : hole_number;
    }

    public int getSn() {
        return sn;
    }

    public void setHalf_course_name(String half_course_name) {
        this.half_course_name = half_course_name;
    }

    public void setHole_number(String hole_number) {
        this.hole_number = hole_number;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
