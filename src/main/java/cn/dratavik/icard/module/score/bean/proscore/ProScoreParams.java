/*
 * Carries the state of one pro scoring session on top of the base values: tee type, the club
 * id-to-name table, the hole list with per-player entries, the players and the position of the
 * hole being scored. One of two static builders sets it up, from a session being joined or from
 * one just begun, and both leave the club table empty until mapServerBeanToBrassieData fills it.
 * The hole list then feeds the completed count, the player total and the end check, and
 * ScoreSaveResultVO reads these to build the saved result.
 */
package cn.dratavik.icard.module.score.bean.proscore;

import android.text.TextUtils;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.score.bean.BaseScoreParams;
import cn.dratavik.icard.module.score.summary.ScoreStatistics;
import cn.dratavik.icard.net.netty.action.bean.score.ProHalfCoursesInfo;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreBeginResp;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.GetBrassieDataRespVO;
import cn.dratavik.icard.net.vo.score.JoinCourseProScoreRespVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProScoreParams extends BaseScoreParams implements Serializable
{
    public static final int TEE_TYPE_BLACK = 1;
    public static final int TEE_TYPE_GOLD  = 2;
    public static final int TEE_TYPE_BLUE  = 3;
    public static final int TEE_TYPE_WHITE = 4;
    public static final int TEE_TYPE_RED   = 5;

    private int                      teeType;  // 开球区间
    /**
     * Club id to club name; the builders set an empty map, and the lookup methods read it
     * directly, so it must be set before they are called.
     */
    private HashMap<Integer, String> brassieMaps;
    private List<ProHoleScoreInfo>   holeScoreInfos;   // 洞成绩集合数据
    private List<PlayerVO>           playerVOs;   // 记分用户列表
    /**
     * Index into holeScoreInfos, 0 by default; getCurHoleId needs it between 0 and the list size
     * minus one.
     */
    private int                      curHolePos; // 当前记分的球洞位置

    /**
     * 把服务端返回的JoinCourseProScoreRespVO转化并赋值给ProScoreParams需传的参数.
     *
     * @param vo 服务端返回的ScoresVO
     * @return 职业计分计分参数类
     */
    public static ProScoreParams buildParamsByServerBean(ScoresVO vo, JoinCourseProScoreRespVO joinResp)
    {
        ICardApplication application = (ICardApplication) ICardApplication.getAppContext();
        List<PlayerVO>   playerVOs   = new ArrayList<>();

        playerVOs.add(application.getPlayer());

        ProScoreParams result = new ProScoreParams();

        // Creation time is this device's clock at build time, not a value from the server.
        result.setCreateTime(System.currentTimeMillis()); // 计分创建时间
        result.setCourseName(vo.getName()); // 球场名称
        result.setCourseScoreId(vo.getId()); // 计分记录ID
        result.setPlayerId(application.getCurrentUser().getPlayer_id()); // 计分用户
        result.setPlayerVOs(joinResp.getPlayers());

        result.setScoreNo(vo.getScore_no()); // 记分编号
        result.setTeeType(joinResp.getTee_type()); // 开球区间
        result.setBrassieMaps(new HashMap<Integer, String>());
        result.setCourseVO(CourseVO.build(vo.getId(), vo.getName(), joinResp.getHalfCourses()));

        result.setHoleScoreInfos(joinResp.getHoles());
        result.setHalfCourseNames(joinResp.getHalfCourseNames());

        // The first half course marks its holes BEFORE and every later one AFTER; a hole counts as
        // full when its server status is exactly COMPLETE.
        List<ProHalfCoursesInfo> halfCourses = joinResp.getHalfCourses();
        for (int i = 0; i < halfCourses.size(); i++)
        {
            ProHalfCoursesInfo hci = halfCourses.get(i);
            for (ProHoleScoreInfo holeScoreInfo : hci.getHoles())
            {
                holeScoreInfo.setType(i == 0 ? "BEFORE" : "AFTER");
                holeScoreInfo.setFull("COMPLETE".equals(holeScoreInfo.getStatus()));
            }
        }

        return result;
    }

    /**
     * 把服务端返回的ScoreBeginResp转化并赋值给ProScoreParams需传的参数.
     *
     * @param vo         选择的球场对象
     * @param teeType    球场分区数值
     * @param beginScore 发起记分后服务端返回的参数对象
     * @return 职业记分计分参数对象
     */
    public static ProScoreParams buildParamsByServerBean(CourseVO vo, int teeType, ScoreBeginResp beginScore)
    {
        ICardApplication application = (ICardApplication) ICardApplication.getAppContext();
        List<PlayerVO>   playerVOs   = new ArrayList<>();
        // A new session starts with the current player alone, and the hole list below gives each
        // hole one blank entry for that player.
        playerVOs.add(application.getPlayer());

        ProScoreParams result = new ProScoreParams();

        result.setCreateTime(System.currentTimeMillis()); // 计分创建时间
        result.setCourseName(vo.getName()); // 球场名称
        result.setCourseScoreId(beginScore.getCourse_score_id()); // 计分记录ID
        result.setPlayerId(application.getCurrentUser().getPlayer_id()); // 计分用户
        result.setPlayerVOs(playerVOs);

        result.setTeeType(teeType); // 开球区间
        result.setScoreNo(beginScore.getScore_no()); // 记分编号
        result.setBrassieMaps(new HashMap<Integer, String>());
        result.setCourseVO(CourseVO.build(vo.getId(), vo.getName(), beginScore.getHalfCourses()));

        result.setHoleScoreInfos(ProHoleScoreInfo.buildHoleInfoListByServerBean(beginScore.getHoles(), playerVOs));
        result.setHalfCourseNames(beginScore.getHalfCourseNames());

        return result;
    }

    /**
     * 通过球杆名称获得对应的球杆编号
     *
     * @param brassieName 球杆名称
     * @return 球杆编号
     */
    public int getBrassieIdByName(String brassieName)
    {
        if (!TextUtils.isEmpty(brassieName))
        {
            // Linear, case-insensitive scan over the table; when two ids share a name, which one
            // comes back follows HashMap iteration order, which is not defined. Returns -1 for a
            // null or empty name or when nothing matches.
            for (Integer id : brassieMaps.keySet())
            {
                if (brassieName.equalsIgnoreCase(brassieMaps.get(id)))
                    return id;
            }
        }

        return -1;
    }

    public HashMap<Integer, String> getBrassieMaps()
    {
        return brassieMaps;
    }

    public String getBrassieNameById(int brassieId)
    {
        // Null when the id is not in the table.
        return brassieMaps.get(brassieId);
    }

    /**
     * 所有球员已记分的成绩数
     *
     * @param playerId 球员id
     * @return 已记分的成绩数
     */
    public int getCompletedCount(int playerId)
    {
        // Counts each entry with a positive score on each hole, over all players; e.g. two players
        // with three holes scored each gives 6.
        int result = 0;

        for (ProHoleScoreInfo hsi : holeScoreInfos)
        {
            for (ProPlayerScore pss : hsi.getPlayerScores())
            {
                if (pss.isHaveScore())
                    result++;
            }
        }

        return result;
    }

    public int getCurHoleId()
    {
        // Throws IndexOutOfBoundsException when curHolePos is outside the hole list.
        return holeScoreInfos.get(curHolePos).getId();
    }

    public int getCurHolePos()
    {
        return curHolePos;
    }

    public List<ProHoleScoreInfo> getHoleScoreInfos()
    {
        return holeScoreInfos;
    }

    /**
     * 记分中含有该球员时返回统计的总杆数, 否则返回-1
     *
     * @param selfPlayerId 本机用户id
     * @return 总杆数
     */
    public int getPlayerTotalScore(int selfPlayerId)
    {
        // The loops only check that the player appears on some hole; the total itself comes from
        // ScoreStatistics over the whole hole list, built the first time a match is found.
        for (ProHoleScoreInfo hsi : holeScoreInfos)
        {
            for (ProPlayerScore pss : hsi.getPlayerScores())
            {
                if (pss.getPlayer_id() == selfPlayerId)
                {
                    ScoreStatistics summary = new ScoreStatistics(holeScoreInfos, true);
                    return summary.totalSummary.score;
                }
            }
        }

        // Reached when no hole has an entry for this player, including an empty hole list.
        return -1;
    }

    public List<PlayerVO> getPlayerVOs()
    {
        return playerVOs;
    }

    public int getTeeType()
    {
        return teeType;
    }

    /**
     * 检查当前记分是否结束
     */
    @Override
    public boolean isScoreIsEnd()
    {
        // Worked out fresh on each call, and true for an empty hole list. A hole counts as full
        // once every player on it has scored it.
        boolean tempScoreIsEnd = true;
        for (ProHoleScoreInfo hole : holeScoreInfos)
        {
            if (!hole.isFull())
            {
                tempScoreIsEnd = false;
                break;
            }
        }
        return tempScoreIsEnd;
    }

    public void mapServerBeanToBrassieData(GetBrassieDataRespVO vo)
    {
        List<GetBrassieDataRespVO.Brassie> list = vo.getBrasies();

        // Clearing first means ids absent from the new response drop out; if the response repeats
        // an id, its last name wins.
        brassieMaps.clear();
        for (GetBrassieDataRespVO.Brassie brassie : list)
        {
            brassieMaps.put(brassie.getId(), brassie.getName());
        }
    }

    public void setBrassieMaps(HashMap<Integer, String> brassieMaps)
    {
        this.brassieMaps = brassieMaps;
    }

    public void setCurHolePos(int curHolePos)
    {
        this.curHolePos = curHolePos;
    }

    public void setHoleScoreInfos(List<ProHoleScoreInfo> holeScoreInfos)
    {
        this.holeScoreInfos = holeScoreInfos;
    }

    public void setPlayerVOs(List<PlayerVO> playerVOs)
    {
        this.playerVOs = playerVOs;
    }

    public void setTeeType(int teeType)
    {
        this.teeType = teeType;
    }
}
