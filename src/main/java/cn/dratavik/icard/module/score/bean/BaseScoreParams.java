/*
 * Holds the setup values of one scoring session: record id and number, course name, scoring
 * player, creation time, match type, half-course names and a config value, plus the course object
 * and an end flag. ProScoreParams extends it, and ScoreSaveResultVO reads these values when it
 * builds a saved-result summary. Most fields are public and also have plain getters and setters,
 * so a value may be changed either way and both routes see the same field.
 */
package cn.dratavik.icard.module.score.bean;

import cn.dratavik.icard.net.vo.player.CourseVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseScoreParams implements Serializable
{
    /*== start == 计分初始化参数 =======================================================*/
    protected         String          scoreNo;            // 编号
    public            int             courseScoreId;      // 计分记录ID
    public            String          courseName;         // 球场名称
    public            int             playerId;           // 计分用户
    public            long            createTime;         // 计分创建时间
    String                            matchType;          // 赛事类型
    /**
     * Starts as an empty list so callers can read it before any setter runs; setHalfCourseNames
     * replaces the reference with the one passed in, which may be null.
     */
    public            List<String>    halfCourseNames = new ArrayList<>();
    public            int             config;             // 配置
    /*== end == 计分初始化参数 =======================================================*/

    public static final int           MAX_HOLE_SIZE     = 18;
    public              CourseVO      courseVO;           // 球场信息
    /**
     * Defaults to false; ProScoreParams overrides isScoreIsEnd and works the answer out from its
     * holes, so for pro scoring this field is not what the getter returns.
     */
    public              boolean       scoreIsEnd        = false;

    public int getConfig()
    {
        return config;
    }

    public String getCourseName()
    {
        return courseName;
    }

    public int getCourseScoreId()
    {
        return courseScoreId;
    }

    public CourseVO getCourseVO()
    {
        return courseVO;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public List<String> getHalfCourseNames()
    {
        return halfCourseNames;
    }

    public String getMatchType()
    {
        return matchType;
    }

    public int getPlayerId()
    {
        return playerId;
    }

    public String getScoreNo()
    {
        return scoreNo;
    }

    public boolean isScoreIsEnd()
    {
        return scoreIsEnd;
    }

    /**
     * True only when the given record id equals this session's courseScoreId, e.g. passing 1024
     * matches a session whose courseScoreId is 1024 and nothing else.
     */
    public boolean isThisCourseScore(int courseScoreId)
    {
        return this.courseScoreId == courseScoreId;
    }

    public void setConfig(int config)
    {
        this.config = config;
    }

    public void setCourseName(String courseName)
    {
        this.courseName = courseName;
    }

    public void setCourseScoreId(int courseScoreId)
    {
        this.courseScoreId = courseScoreId;
    }

    public void setCourseVO(CourseVO courseVO)
    {
        this.courseVO = courseVO;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public void setHalfCourseNames(List<String> halfCourseNames)
    {
        this.halfCourseNames = halfCourseNames;
    }

    public void setMatchType(String matchType)
    {
        this.matchType = matchType;
    }

    public void setPlayerId(int playerId)
    {
        this.playerId = playerId;
    }

    public void setScoreIsEnd(boolean scoreIsEnd)
    {
        this.scoreIsEnd = scoreIsEnd;
    }

    public void setScoreNo(String scoreNo)
    {
        this.scoreNo = scoreNo;
    }
}
