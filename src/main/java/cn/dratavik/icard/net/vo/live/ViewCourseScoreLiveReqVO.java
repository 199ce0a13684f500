/*
 * Request naming the course score whose live view is fetched, by its id alone.
 */
package cn.dratavik.icard.net.vo.live;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class ViewCourseScoreLiveReqVO extends RequestHeadVO {
    private int course_score_id;

    public int getCourse_score_id() {
        return course_score_id;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }
}
