/*
 * Carries a message for one finished hole: the CMPlay entries in csps, the half-course name, the
 * hole number, sn, and a type that stays 0 unless set.
 */
package cn.dratavik.icard.module.live.model.custommessage;

import java.util.List;

/**
 * 完成一洞消息
 */
public class CMCompleteHole extends CMMessage {
    List<CMPlay> csps;
    String half_course_name;
    String hole_number;
    int sn;

    int type = 0;

    public List<CMPlay> getCsps() {
        return csps;
    }

    public String getHalf_course_name() {
        return half_course_name;
    }

    /**
     * Returns the stored hole number without its first character, so "B12" gives "12". Null or a
     * single character comes back as stored.
     */
    public String getHole_number() {
        return hole_number != null && hole_number.length() > 1
                ? hole_number.substring(1, hole_number.length()) : hole_number;
    }

    public int getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public void setCsps(List<CMPlay> csps) {
        this.csps = csps;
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

    public void setType(int type) {
        this.type = type;
    }
}
