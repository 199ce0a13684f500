/*
 * Response for joining a course score, holding half-course info, the player list and a tee type.
 * Two derived getters flatten halfCourses on each call: one collects the half-course names, the
 * other concatenates every half course's holes. Both build a new list on each call and require
 * halfCourses to be set.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;
import cn.dratavik.icard.net.netty.action.bean.score.ProHalfCoursesInfo;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.ArrayList;
import java.util.List;

public class JoinCourseProScoreRespVO extends ResultRespVO {

    List<ProHalfCoursesInfo> halfCourses;
    List<PlayerVO> players;
    int tee_type;

    /**
     * Builds a new list on each call, with names in halfCourses order. It throws
     * NullPointerException if halfCourses was never set.
     */
    public List<String> getHalfCourseNames() {
        List<String> stringList = new ArrayList<>();
        for (ProHalfCoursesInfo info : halfCourses) {
            stringList.add(info.getName());
        }
        return stringList;
    }

    public List<ProHalfCoursesInfo> getHalfCourses() {
        return halfCourses;
    }

    /**
     * Appends each half course's holes in list order, so two half courses of nine holes give 18
     * entries, the first nine from the first half course. A null holes list makes addAll throw
     * NullPointerException.
     */
    public List<ProHoleScoreInfo> getHoles() {
        List<ProHoleScoreInfo> proHoleScoreInfos = new ArrayList<>();
        for (ProHalfCoursesInfo info : halfCourses) {
            proHoleScoreInfos.addAll(info.getHoles());
        }
        return proHoleScoreInfos;
    }

    public List<PlayerVO> getPlayers() {
        return players;
    }

    public int getTee_type() {
        return tee_type;
    }

    public void setHalfCourses(List<ProHalfCoursesInfo> halfCourses) {
        this.halfCourses = halfCourses;
    }

    public void setPlayers(List<PlayerVO> players) {
        this.players = players;
    }

    public void setTee_type(int tee_type) {
        this.tee_type = tee_type;
    }
}
