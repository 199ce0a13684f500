/*
 * Holds the fields of a PK request tied to one course score record, on top of the shared request
 * head. Callers fill it either through the all-argument constructor or through the no-argument
 * constructor followed by setters. The object only stores values: it checks nothing, so null
 * lists, empty strings or zero ids pass through exactly as given.
 */
package cn.dratavik.icard.net.vo.PK;

import cn.dratavik.icard.net.vo.RequestHeadVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.List;

public class AddPKReqVO extends RequestHeadVO {
    int course_score_id;
    List<PlayerVO> players;  //pk的用户列表
    String type;  //pk的类型
    int config;
    int begin_hole_id;
    String begin_hole_type;
    /**
     * Starts at 1, so an object built with the no-argument constructor carries 1 unless
     * setCumulate_type changes it.
     */
    int cumulate_type = 1;//累积或者非累积标记
    /**
     * Same default of 1 as cumulate_type, with the same rule for which constructor keeps it.
     */
    int las_type = 1;  //las模式标记
    /**
     * Both hole lists are stored by reference in the constructor and in the setters, so later
     * changes to the caller's list show up in this request.
     */
    List<Integer> before_hole_list;
    List<Integer> after_hole_list;

    /**
     * Leaves the reference fields null and the int fields at 0, except the two flags, which keep
     * their default of 1.
     */
    public AddPKReqVO() {
    }

    /**
     * Assigns every field from its parameter, so the defaults of 1 do not apply here and callers
     * must pass cumulate_type and las_type explicitly.
     */
    public AddPKReqVO(int course_score_id, List<PlayerVO> players, String type, int config, int begin_hole_id, String begin_hole_type, int cumulate_type, int las_type, List<Integer> before_hole_list, List<Integer> after_hole_list) {
        this.course_score_id = course_score_id;
        this.players = players;
        this.type = type;
        this.config = config;
        this.begin_hole_id = begin_hole_id;
        this.begin_hole_type = begin_hole_type;
        this.cumulate_type = cumulate_type;
        this.las_type = las_type;
        this.before_hole_list = before_hole_list;
        this.after_hole_list = after_hole_list;
    }

    public List<Integer> getAfter_hole_list() {
        return after_hole_list;
    }

    public List<Integer> getBefore_hole_list() {
        return before_hole_list;
    }

    public int getBegin_hole_id() {
        return begin_hole_id;
    }

    public String getBegin_hole_type() {
        return begin_hole_type;
    }

    public int getConfig() {
        return config;
    }

    public int getCourse_score_id() {
        return course_score_id;
    }

    public int getCumulate_type() {
        return cumulate_type;
    }

    public int getLas_type() {
        return las_type;
    }

    public List<PlayerVO> getPlayers() {
        return players;
    }

    public String getType() {
        return type;
    }

    public void setAfter_hole_list(List<Integer> after_hole_list) {
        this.after_hole_list = after_hole_list;
    }

    public void setBefore_hole_list(List<Integer> before_hole_list) {
        this.before_hole_list = before_hole_list;
    }

    public void setBegin_hole_id(int begin_hole_id) {
        this.begin_hole_id = begin_hole_id;
    }

    public void setBegin_hole_type(String begin_hole_type) {
        this.begin_hole_type = begin_hole_type;
    }

    public void setConfig(int config) {
        this.config = config;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public void setCumulate_type(int cumulate_type) {
        this.cumulate_type = cumulate_type;
    }

    public void setLas_type(int las_type) {
        this.las_type = las_type;
    }

    public void setPlayers(List<PlayerVO> players) {
        this.players = players;
    }

    public void setType(String type) {
        this.type = type;
    }
}
