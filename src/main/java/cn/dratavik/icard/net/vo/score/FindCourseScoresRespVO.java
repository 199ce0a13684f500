/*
 * Response for one page of course scores, adding aggregate figures to the list: an average, a
 * score count, a full count and a total page count. No method derives one value from another, so
 * each is only what was set.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindCourseScoresRespVO extends ResultRespVO {

    private static final long serialVersionUID = -8705587307372722709L;

    /**
     * Float that defaults to 0.0 when unset, the same as an explicit zero.
     */
    float average_boll;
    List<ScoresVO> courseScores;
    int course_score_num;
    int full_count;
    int totalPage;

    public float getAverage_boll() {
        return average_boll;
    }

    public List<ScoresVO> getCourseScores() {
        return courseScores;
    }

    public int getCourse_score_num() {
        return course_score_num;
    }

    public int getFull_count() {
        return full_count;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setAverage_boll(float average_boll) {
        this.average_boll = average_boll;
    }

    public void setCourseScores(List<ScoresVO> courseScores) {
        this.courseScores = courseScores;
    }

    public void setCourse_score_num(int course_score_num) {
        this.course_score_num = course_score_num;
    }

    public void setFull_count(int full_count) {
        this.full_count = full_count;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
