/*
 * Serializable description of one hole of a course: id, name, par, fairway image URL, a status
 * string and a BEFORE/AFTER type. The fields are protected so that HoleScoreInfo's builders can
 * fill them directly. getName/setName and getHolename/setHolename read and write the same holename
 * field.
 */
package cn.dratavik.icard.module.score.bean.score;

import java.io.Serializable;

public class HoleInfo implements Serializable {

    // 状态
    public static final String STATUS_COMPLETE = "COMPLETE";
    public static final String STATUS_NON_COMPLETE = "NON_COMPLETE";

    // 类型
    public static final String TYPE_HOLE_AFTER = "AFTER";
    public static final String TYPE_HOLE_BEFORE = "BEFORE";
    private static final long serialVersionUID = 6602224355069680650L;
    protected boolean isFull = false;
    protected String fairway_url;
    protected String holename;
    protected int id;

    protected int par;
    String status;
    protected String type;

    public String getFairway_url() {
        // A null URL comes back as an empty string, so this getter never returns null.
        return fairway_url == null ? "" : fairway_url;
    }

    public String getHolename() {
        return holename;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return holename;
    }

    public int getPar() {
        return par;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFairway_url(String fairway_url) {
        this.fairway_url = fairway_url;
    }

    public void setFull(boolean isFull) {
        this.isFull = isFull;
    }

    public void setHolename(String holename) {
        this.holename = holename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        holename = name;
    }

    public void setPar(int par) {
        this.par = par;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

}
