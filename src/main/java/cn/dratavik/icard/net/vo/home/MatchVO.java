/*
 * Serializable description of one match: its time range, logo and page URLs, view count, title and
 * status. Besides plain getters and setters it has derived getters that format the two time stamps
 * as yyyy-MM-dd through DateFormatter and shorten large view counts for display.
 */
package cn.dratavik.icard.net.vo.home;

import cn.dratavik.icard.util.DateFormatter;

import java.io.Serializable;

public class MatchVO implements Serializable{

    private long begin_time;

    private long end_time;

    private int id;

    private String logo_url;

    private String match_url;
    /**
     * 浏览次数
     */
    private int pv_count;

    private String title;
    /**
     * 状态 1 进行中 2 已结束
     */
    private String web_status;

    /**
     * Values expected in web_status; the field is a String, so compare it with equals.
     */
    public static final String STATUS_ONGOING = "1";
    public static final String STATUS_END = "2";

    public long getBegin_time() {
        return begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getId() {
        return id;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getMatch_url() {
        return match_url;
    }

    public int getPv_count() {
        return pv_count;
    }

    /**
     * Formats begin_time as stored with the yyyy-MM-dd pattern; the end-time getter below does the
     * same for end_time.
     */
    public String getStrBeginTime() {
        return DateFormatter.format(begin_time, "yyyy-MM-dd");
    }

    public String getStrEndTime() {
        return DateFormatter.format(end_time, "yyyy-MM-dd");
    }

    public String getTitle() {
        return title;
    }


    /**
     * Turns the count into display text. Above four digits it drops the last four and appends 万+,
     * so 12345 becomes 1万+ and 987654 becomes 98万+, while 9999 stays 9999. Digits are cut, not
     * rounded, so 19999 also shows 1万+.
     */
    public String getUiPvCount(){
        String pvStr = pv_count+"";
        int len = pvStr.length();

        if(len>4){
            pvStr = pvStr.substring(0,len-4).concat("万+");
        }
        return pvStr;
        
    }

    public String getWeb_status() {
        return web_status;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setMatch_url(String match_url) {
        this.match_url = match_url;
    }

    public void setPv_count(int pv_count) {
        this.pv_count = pv_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeb_status(String web_status) {
        this.web_status = web_status;
    }
}
