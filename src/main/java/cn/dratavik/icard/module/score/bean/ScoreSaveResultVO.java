/*
 * Summarises a saved scoring session for display: record id, number, course, creation time,
 * config, holes completed and total strokes. One of two static builders fills it, the pro one from
 * ProScoreParams and the normal one from ScoreParams with its HoleScoreList. Each builder stamps
 * scoreType so a reader can tell which path made the object. Both builders leave achievement null,
 * and only the normal path sets pkType.
 */
package cn.dratavik.icard.module.score.bean;

import cn.dratavik.icard.module.score.bean.proscore.ProScoreParams;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.util.HoleScoreList;

import java.io.Serializable;
import java.util.List;

public class ScoreSaveResultVO implements Serializable
{
    public static final int TYPE_SCORE_PRO    = 1; // 职业记分
    public static final int TYPE_SCORE_NORMAL = 2; // 普通记分
    protected           String       scoreNo;          // 编号
    protected           String       courseName;       // 球场名称
    protected           long         createTime;       // 记分创建时间
    protected           int          totalHole;        // 完成计分的总洞数
    protected           int          totalScore;       // 完成计分总的杆数
    protected           int          courseScoreId;    // 计分记录ID
    /**
     * Holds TYPE_SCORE_PRO or TYPE_SCORE_NORMAL, matching the builder that made the object.
     */
    private             int          scoreType;        // 1专业积分,2普通积分
    private             Achievement  achievement;      // 成就对象
    private             String       pkType;
    private             int          config;           // 配置

    /**
     * 构建职业记分成绩对象
     *
     * @param proScoreParams 职业记分计分参数对象
     *
     * @return ScoreSaveResultVO
     */
    public static ScoreSaveResultVO buildProScoreResult(ProScoreParams proScoreParams)
    {
        ScoreSaveResultVO result = new ScoreSaveResultVO();
        result.setScoreType(TYPE_SCORE_PRO);
        result.setCourseScoreId(proScoreParams.getCourseScoreId());
        result.setCreateTime(proScoreParams.getCreateTime());
        result.setConfig(proScoreParams.getConfig());

        // Both counts are asked for the session's own player; getCompletedCount counts scored
        // entries across the hole list, and getPlayerTotalScore returns -1 when that player is
        // absent from every hole.
        result.setTotalHole(proScoreParams.getCompletedCount(proScoreParams.getPlayerId()));
        result.setTotalScore(proScoreParams.getPlayerTotalScore(proScoreParams.getPlayerId()));

        result.setScoreNo(proScoreParams.getScoreNo()); // 编号
        result.setCourseName(proScoreParams.getCourseName());// 球场名称

        // Both builders leave this null; setAchievement is the only other way to fill it.
        result.setAchievement(null);
        return result;
    }

    /**
     * 构建普通记分成绩对象
     *
     * @param scoreBeginReq_param 普通记分计分参数对象
     * @param hsList              计分结果
     *
     * @return ScoreSaveResultVO
     */
    public static ScoreSaveResultVO buildScoreResult(ScoreParams scoreBeginReq_param, HoleScoreList hsList)
    {
        ScoreSaveResultVO result = new ScoreSaveResultVO();
        result.setScoreType(TYPE_SCORE_NORMAL);
        result.setCourseScoreId(scoreBeginReq_param.getCourseScoreId());
        result.setCreateTime(scoreBeginReq_param.getCreateTime());
        result.setConfig(scoreBeginReq_param.getConfig());

        result.setTotalHole(scoreBeginReq_param.getCompletedCount());

        /*== start == 统计总杆数 ================================================================*/
        int selfPlayerId = scoreBeginReq_param.getPlayerId();
        // Stays -1 when the hole list is empty or the player is not on the first hole, which marks
        // the total as unknown rather than zero.
        int totalScore   = -1;
        // Index of this player within each hole's score list, found once on the first hole and
        // then reused for every later hole, so all holes must list their players in the same
        // order.
        int playerIndex  = -1;
        int holeSize     = hsList.holeScoreInfos.size();

        for (int i = 0; i < holeSize; i++)
        {
            HoleScoreInfo hd = hsList.holeScoreInfos.get(i);
            // The search runs only on the first pass; after that playerIndex is no longer -1 and
            // the loop just adds scores.
            if (playerIndex == -1)
            {
                List<ScoreInfo> scoreInfos = hd.getScoreInfos();
                int size = scoreInfos.size();
                for (int j = 0; j < size; j++)
                {
                    if (scoreInfos.get(j).getPlayerId() == selfPlayerId)
                    {
                        playerIndex = j;
                        // Reset to 0 at the moment the player is found so the -1 marker does not
                        // leak into the sum.
                        totalScore = 0;
                        break;
                    }
                }

                // 未找到本机用户的成绩
                if (playerIndex == -1)
                    break;
            }

            // Example: the player at index 1 scoring 4, 5 and 3 on three holes gives 0+4+5+3 = 12.
            totalScore += hd.getScoreInfos().get(playerIndex).getScore();
        }
        /*== end == 统计总杆数 ================================================================*/

        result.setTotalScore(totalScore);

        // Read straight from the field, which this class can reach because scoreNo is protected in
        // a class of the same package.
        result.setScoreNo(scoreBeginReq_param.scoreNo);
        result.setCourseName(scoreBeginReq_param.getCourseName());
        result.setPkType(scoreBeginReq_param.getPkMode());

        result.setAchievement(null);
        return result;
    }

    public Achievement getAchievement()
    {
        return achievement;
    }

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

    public long getCreateTime()
    {
        return createTime;
    }

    public String getPkType()
    {
        return pkType;
    }

    public String getScoreNo()
    {
        return scoreNo;
    }

    public int getScoreType()
    {
        return scoreType;
    }

    public int getTotalHole()
    {
        return totalHole;
    }

    public int getTotalScore()
    {
        return totalScore;
    }

    public void setAchievement(Achievement achievement)
    {
        this.achievement = achievement;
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

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public void setPkType(String pkType)
    {
        this.pkType = pkType;
    }

    public void setScoreNo(String scoreNo)
    {
        this.scoreNo = scoreNo;
    }

    public void setScoreType(int scoreType)
    {
        this.scoreType = scoreType;
    }

    public void setTotalHole(int totalHole)
    {
        this.totalHole = totalHole;
    }

    public void setTotalScore(int totalScore)
    {
        this.totalScore = totalScore;
    }
}
