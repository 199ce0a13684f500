/*
 * Reports a score change on one hole. It holds the half-course name, the hole number, the old and
 * new scores, sn, a player_nickname, and a nickname and small icon for the playee.
 */
package cn.dratavik.icard.module.live.model.custommessage;

/**
 * 修改成绩消息
 */
public class CMUpdateScore extends CMMessage {

    String half_course_name;
    String hole_number;
    int new_score;
    int old_score;
    /**
     * player_nickname and playee_nickname are separate fields with separate setters; only the
     * playee also carries a small icon.
     */
    String player_nickname;
    String playee_nickname;
    String playee_small_icon;
    int sn;

    public String getHalf_course_name() {
        return half_course_name;
    }

    /**
     * Strips the leading character of the stored hole number, so "C5" becomes "5". Null or
     * one-character values pass through, and setHole_number stores the raw form.
     */
    public String getHole_number() {
        return hole_number != null && hole_number.length() > 1
                ? hole_number.substring(1, hole_number.length()) : hole_number;
    }

    public int getNew_score() {
        return new_score;
    }

    public int getOld_score() {
        return old_score;
    }

    public String getPlayee_nickname() {
        return playee_nickname;
    }

    public String getPlayee_small_icon() {
        return playee_small_icon;
    }

    public String getPlayer_nickname() {
        return player_nickname;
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

    public void setNew_score(int new_score) {
        this.new_score = new_score;
    }

    public void setOld_score(int old_score) {
        this.old_score = old_score;
    }

    public void setPlayee_nickname(String playee_nickname) {
        this.playee_nickname = playee_nickname;
    }

    public void setPlayee_small_icon(String playee_small_icon) {
        this.playee_small_icon = playee_small_icon;
    }

    public void setPlayer_nickname(String player_nickname) {
        this.player_nickname = player_nickname;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
