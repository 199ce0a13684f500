/*
 * Serializable data holder for one activity entry, as listed in the activity page responses. It
 * holds the time stamps, file and item URLs, title, and the read and pop-up flags, each exposed
 * through a plain getter and setter.
 */
package cn.dratavik.icard.net.vo.activities;

import java.io.Serializable;

public class ActivitiesVO implements Serializable {

    /**
     * The time fields are boxed Long and the flags boxed Boolean, so any of them can be null when
     * never set; unboxing one without a check throws NullPointerException.
     */
    Long begin_time;
    Long create_time;
    Long end_time;
    String file_url;
    /**
     * Unlike the boxed fields, id is a primitive and reads 0 when never set.
     */
    int id;
    Boolean is_pop_up;
    Boolean is_read;
    String item_url;
    String title;

    public Long getBegin_time() {
        return begin_time;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public String getFile_url() {
        return file_url;
    }

    public int getId() {
        return id;
    }

    public Boolean getIs_pop_up() {
        return is_pop_up;
    }

    public Boolean getIs_read() {
        return is_read;
    }

    public String getItem_url() {
        return item_url;
    }

    public String getTitle() {
        return title;
    }

    public void setBegin_time(Long begin_time) {
        this.begin_time = begin_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_pop_up(Boolean is_pop_up) {
        this.is_pop_up = is_pop_up;
    }

    public void setIs_read(Boolean is_read) {
        this.is_read = is_read;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
