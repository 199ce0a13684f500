/*
 * Response for the index data: a course score record, summary numbers on courses and play times,
 * an unread count and a key string, on top of the shared result fields.
 */
package cn.dratavik.icard.net.vo.home;

import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;

public class GetIndexRespVO extends ResultRespVO{

    private ScoresVO courseScore;

    private float average_boll;

    private int course_num;

    private int play_times;

    private String aesKey;

    private int notReadCount;

    public String getAesKey() {
        return aesKey;
    }

    /**
     * Takes a float and hands back an int: the stored value is rounded to the nearest whole
     * number, and negatives become 0. For example, 72.5 gives 73, 72.4 gives 72 and -3.0 gives 0.
     * Readers going through the getter never see the fractional part.
     */
    public int getAverage_boll() {
        return average_boll>=0?Math.round((average_boll)):0;
    }

    public ScoresVO getCourseScore() {
        return courseScore;
    }

    public int getCourse_num() {
        return course_num;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public int getPlay_times() {
        return play_times;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setAverage_boll(float average_boll) {
        this.average_boll = average_boll;
    }

    public void setCourseScore(ScoresVO courseScore) {
        this.courseScore = courseScore;
    }

    public void setCourse_num(int course_num) {
        this.course_num = course_num;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    public void setPlay_times(int play_times) {
        this.play_times = play_times;
    }
}
