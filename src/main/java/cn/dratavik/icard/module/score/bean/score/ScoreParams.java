/*
 * Holds the state of one scoring round on top of the fields inherited from BaseScoreParams: holes
 * with per-player scores, players, PK mode and quit players. Incoming data is merged into the
 * existing HoleScoreInfo and ScoreInfo objects in place, either from a map of whole holes or from
 * a single pushed score change, and resetHole clears one hole. Holes are identified throughout by
 * the pair of id and BEFORE/AFTER type. The create methods turn the state back into network value
 * objects for results, summaries and half-course lists.
 */
package cn.dratavik.icard.module.score.bean.score;

import cn.dratavik.icard.module.score.bean.BaseScoreParams;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreUpdateOk;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.score.ScoreDetailResult;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.util.PkTypeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScoreParams extends BaseScoreParams implements Serializable {

    private List<HoleScoreInfo> holeScoreInfos;

    private String pkMode;

    protected List<PlayerInfo> playerInfos;

    protected List<PlayerVO> playerVOs;
    /**
     * Ids of players who left the round; getCurrentPlayerSize subtracts the size of this list from
     * the player count.
     */
    protected List<Integer> quitPlayers = new ArrayList<>();

    /**
     * Builds one HalfCourseVO per inherited half-course name, in the same order, with only the
     * name set.
     */
    public List<HalfCourseVO> createHalfCourse() {
        List<HalfCourseVO> courseVOs = new ArrayList<HalfCourseVO>();
        for (String courseVO : halfCourseNames) {
            HalfCourseVO m = new HalfCourseVO();
            m.setName(courseVO);
            courseVOs.add(m);
        }
        return courseVOs;
    }

    /**
     * Produces one result per hole, in list order. Each result copies the hole's fields and
     * converts that hole's ScoreInfo list back into player score beans.
     */
    public List<ScoreDetailResult> createResultList() {
        List<ScoreDetailResult> results = new ArrayList<ScoreDetailResult>();
        int size = holeScoreInfos.size();
        for (int i = 0; i < size; i++) {
            HoleScoreInfo holeScoreInfo = holeScoreInfos.get(i);
            ScoreDetailResult result = new ScoreDetailResult();
            result.setHolename(holeScoreInfo.getName());
            result.setHole_type(holeScoreInfo.getType());
            result.setPar(holeScoreInfo.getPar());
            result.setId(holeScoreInfo.getId());
            result.setPlayerScores(PlayerScoreBean.buildListFromHoleScoreInfo(holeScoreInfo.getScoreInfos()));
            result.setMoment_count(holeScoreInfo.getMomentCount());
            result.setSn(holeScoreInfo.getSn());
            results.add(result);
        }
        return results;
    }

    /**
     * 创建ScoreVO
     *
     * @return ScoreVO对象
     */

    public ScoresVO createScoresVO() {
        ScoresVO scoresVO = new ScoresVO();
        scoresVO.setId(courseScoreId);
        scoresVO.setPlayer_id(playerId);
        // The complete count is recomputed from the holes on each call rather than stored.
        scoresVO.setCompleteCount(getCompletedCount());
        scoresVO.setConfig(config);
        scoresVO.setCourse_id(courseVO.getId());
        scoresVO.setName(courseName);
        scoresVO.setPlayerList(playerVOs);
        scoresVO.setCreate_time(createTime);
        // The end time is also filled from createTime, so both times in the summary are equal.
        scoresVO.setEnd_time(createTime);
        return scoresVO;
    }

    /**
     * Returns the playerVOs whose isRecord flag is set, in their original order; a null playerVOs
     * gives an empty list.
     */
    public List<PlayerVO> getCaddyInfo() {
        List<PlayerVO> playerVOs2 = new ArrayList<PlayerVO>();
        if (playerVOs != null) {
            for (PlayerVO playerVO : playerVOs) {
                if (playerVO.isRecord()) {
                    playerVOs2.add(playerVO);
                }
            }
        }
        return playerVOs2;
    }

    /**
     * @return the completedCount
     */
    public int getCompletedCount() {
        int count = 0;
        for (HoleScoreInfo holeScoreInfo : holeScoreInfos) {
            // Counts the holes marked full; for example, 18 holes of which 12 are full gives 12.
            count = holeScoreInfo.scoreIsFull() ? count + 1 : count;
        }
        return count;
    }

    /**
     * @return the courseVO
     */
    @Override
    public CourseVO getCourseVO() {
        return courseVO;
    }

    public int getCurrentPlayerSize() {
        // Plain difference of the two list sizes: 4 players with 1 quit id gives 3. No check is
        // made that a quit id matches anyone in playerInfos.
        return playerInfos.size() - quitPlayers.size();
    }

    /**
     * @return the holeScoreInfos
     */
    public List<HoleScoreInfo> getHoleScoreInfos() {
        return holeScoreInfos;
    }

    /**
     * 获取下一个未录入洞的位置
     *
     * @param currentPosition 当前洞的位置
     * @return 未录入洞的位置
     */
    public int getNextNonScoreHolePosition(int currentPosition) {

        int rightPosition;
        int i = 0;

        // Starting from the last hole, the search restarts at 0 and has no wrap-around part,
        // because i stays 0. Otherwise it runs from currentPosition to the end, then wraps from 0
        // up to just before currentPosition.
        if (currentPosition == holeScoreInfos.size() - 1) {
            rightPosition = 0;
        } else {
            rightPosition = currentPosition;
            i = currentPosition;
        }

        int size = holeScoreInfos.size();
        // The current hole itself is checked first, so a current hole that is not full is returned
        // unchanged.
        for (; rightPosition < size; rightPosition++) {
            HoleScoreInfo holeScoreInfo = holeScoreInfos.get(rightPosition);
            if (!holeScoreInfo.scoreIsFull()) {
                return rightPosition;
            }
        }

        for (rightPosition = 0; rightPosition < i; rightPosition++) {
            if (!holeScoreInfos.get(rightPosition).scoreIsFull()) {
                return rightPosition;
            }
        }

        // When every hole is full, this returns currentPosition, or 0 when starting from the last
        // hole. Example with 18 holes, starting at 5, where only hole 2 is not full: the first
        // loop finds nothing and the wrap loop returns 2.
        return i;
    }

    /**
     * @return the pkMode
     */
    public String getPkMode() {
        return pkMode;
    }

    /**
     * @return the playerInfos
     */
    public List<PlayerInfo> getPlayerInfos() {
        return playerInfos;
    }

    /**
     * @return the playerVOs
     */
    public List<PlayerVO> getPlayerVOs() {
        return playerVOs;
    }

    public List<Integer> getQuitPlayers() {
        return quitPlayers;
    }

    /**
     * True when the inherited playerId appears among the playerInfos ids; null or empty
     * playerInfos gives false.
     */
    public boolean isPlayer() {
        if (playerInfos != null && playerInfos.size() > 0) {
            for (PlayerInfo playerInfo : playerInfos) {
                if (playerInfo.getId() == playerId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the scoreIsEnd
     */
    @Override
    public boolean isScoreIsEnd() {
        return scoreIsEnd;
    }

    /**
     * 重置一个洞的记分
     *
     * @param courseScoreId 记分的ID (the round the clear came for; another round's clear changes nothing)
     * @param holeId       洞的ID
     * @param type         洞的类型
     */
    public void resetHole(int courseScoreId, int holeId, String type) {
        if (!isThisCourseScore(courseScoreId)) {
            return;
        }
        int holeSize = holeScoreInfos.size();
        List<ScoreInfo> scoreInfos = null;
        HoleScoreInfo holeScoreInfo = null;
        for (int i = 0; i < holeSize; i++) {
            holeScoreInfo = holeScoreInfos.get(i);
            // Matches the hole by id and type together and uses the first match.
            if (holeScoreInfo.getId() == holeId && holeScoreInfo.getType().equals(type)) {
                scoreInfos = holeScoreInfo.getScoreInfos();
                break;
            }
        }
        // If no hole matched, scoreInfos stays null and nothing changes, even though holeScoreInfo
        // then refers to the last hole in the list.
        if (scoreInfos != null) {
            for (ScoreInfo scoreInfo : scoreInfos) {
                // Each entry goes back to NO_SCORE_ID with score and old score 0; the hole's
                // hasScore flag is left as it was.
                scoreInfo.setId(ScoreInfo.NO_SCORE_ID);
                scoreInfo.setScore(0);
                scoreInfo.setOldScore(0);
            }
            if (holeScoreInfo != null) {
                holeScoreInfo.setFull(false);
            }
            // Clearing any hole reopens the round, since at least one hole is now not full.
            scoreIsEnd = false;
        }
    }

    /**
     * @param courseVO the courseVO to set
     */
    @Override
    public void setCourseVO(CourseVO courseVO) {
        this.courseVO = courseVO;
    }

    /**
     * @param halfCourseNames the halfCourseNames to set
     */
    @Override
    public void setHalfCourseNames(List<String> halfCourseNames) {
        this.halfCourseNames = halfCourseNames;
    }

    /**
     * @param holeScoreInfos the holeScoreInfos to set
     */
    public void setHoleScoreInfos(List<HoleScoreInfo> holeScoreInfos) {
        this.holeScoreInfos = holeScoreInfos;
    }

    /**
     * @param pkMode the pkMode to set
     */
    public void setPkMode(String pkMode) {
        this.pkMode = pkMode;
    }

    /**
     * @param playerId the playerId to set
     */
    @Override
    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    /**
     * @param playerInfos the playerInfos to set
     */
    public void setPlayerInfos(List<PlayerInfo> playerInfos) {
        this.playerInfos = playerInfos;
    }

    /**
     * @param playerVOs the playerVOs to set
     */
    public void setPlayerVOs(List<PlayerVO> playerVOs) {
        this.playerVOs = playerVOs;
    }

    /**
     * 更新洞记分信息
     *
     * @param holeScoreInfoMap 洞记分信息Map
     * @return 有更新的洞的位置
     */
    public int updateHoleScore(Map<String, HoleScoreInfo> holeScoreInfoMap) {
        // position ends as the index of the last hole in which at least one player was matched, or
        // -1 when none was.
        int position = -1;
        if (holeScoreInfoMap != null) {
            if (holeScoreInfos != null) {
                int size = holeScoreInfos.size();
                for (int i = 0; i < size; i++) {
                    HoleScoreInfo oldHoleScoreInfo = holeScoreInfos.get(i);
                    HoleScoreInfo newHoleScoreInfo = holeScoreInfoMap.get(
                            oldHoleScoreInfo.getId() + oldHoleScoreInfo.getType());
                    if (newHoleScoreInfo != null) {
                        // scoreIsEnd is only ever raised here; a hole reporting not-ended leaves
                        // the flag as it was.
                        if (newHoleScoreInfo.isEnd()) {
                            scoreIsEnd = newHoleScoreInfo.isEnd();
                        }
                        oldHoleScoreInfo.setFull(newHoleScoreInfo.isFull());
                        // hasScore is set for every hole present in the map, even if none of its
                        // players match.
                        oldHoleScoreInfo.setHasScore(true);

                        List<ScoreInfo> oldScoreInfos = oldHoleScoreInfo.getScoreInfos();
                        List<ScoreInfo> newScoreInfos = newHoleScoreInfo.getScoreInfos();
                        int oldPlayerSize = oldScoreInfos.size();
                        int newPlayerSize = newScoreInfos.size();
                        // Players are matched by player id in a nested scan, so the order of the
                        // two lists does not matter. Players found only in the new hole are
                        // ignored, and players found only in the old hole keep their values.
                        for (int j = 0; j < oldPlayerSize; j++) {
                            ScoreInfo oldScoreInfo = oldScoreInfos.get(j);
                            for (int k = 0; k < newPlayerSize; k++) {
                                ScoreInfo newScoreInfo = newScoreInfos.get(k);
                                if (oldScoreInfo.getPlayerId() == newScoreInfo.getPlayerId()) {
                                    int newScore = newScoreInfo.getScore();
                                    // Both score and oldScore take the new score here, unlike the
                                    // pushed-update path, which keeps the previous score in
                                    // oldScore.
                                    oldScoreInfo.setOldScore(newScoreInfo.getScore());
                                    oldScoreInfo.setScore(newScore);
                                    oldScoreInfo.setId(newScoreInfo.getId());
                                    // Point and cumulate flag are copied only when
                                    // PkTypeUtils.isNotTot returns true for the current pkMode;
                                    // otherwise the old values stay.
                                    if (PkTypeUtils.isNotTot(pkMode)) {
                                        oldScoreInfo.setPoint(newScoreInfo.getPoint());
                                        oldScoreInfo.setIs_cumulate(newScoreInfo.is_cumulate());
                                    }
                                    position = i;
                                }
                            }
                        }
                    }
                }
            }
        }
        return position;
    }

    /**
     * 更新洞记分信息
     *
     * @param pusher 洞记分信息模型
     */
    public void updateHoleScore(PushScoreUpdateOk pusher) {
        if (holeScoreInfos != null && holeScoreInfos.size() > 0) {
            int holeScoreSize = holeScoreInfos.size();
            for (int i = 0; i < holeScoreSize; i++) {
                HoleScoreInfo holeScoreInfo = holeScoreInfos.get(i);
                // Matches the hole by id and type, then the score entry by its record id
                // (player_score_id) rather than by player id.
                if (holeScoreInfo.getId() == pusher.getHole_id() && holeScoreInfo.getType().equals(pusher.getHole_type())) {
                    List<ScoreInfo> scoreInfos = holeScoreInfo.getScoreInfos();
                    if (scoreInfos != null && scoreInfos.size() > 0) {
                        int size = scoreInfos.size();
                        for (int j = 0; j < size; j++) {
                            ScoreInfo scoreInfo = scoreInfos.get(j);
                            if (scoreInfo.getId() == pusher.getPlayer_score_id()) {
                                int new_score = pusher.getNew_score();
                                // A new score of 0 is ignored. Otherwise the previous score moves
                                // into oldScore before the new one is stored; for example, score 5
                                // followed by a pushed 4 gives score 4 and oldScore 5.
                                if (new_score != 0) {
                                    scoreInfo.setOldScore(scoreInfo.getScore());
                                    scoreInfo.setScore(new_score);
                                }
                            }
                        }
                    }
                    // Only the first matching hole is examined, whether or not a score entry in it
                    // matched.
                    break;
                }
            }
        }
    }

    /**
     * 更新精彩时刻的数量
     *
     * @param id 孔洞id
     * @param type 孔洞类型（BEFORE/AFTER）
     * @param count 精彩时刻的数量
     */
    public void updateMomentCount(int id, String type, int count) {
        // Every hole matching both id and type gets the count, since this loop does not stop at
        // the first match.
        for (HoleScoreInfo holeScoreInfo : holeScoreInfos) {
            if (holeScoreInfo.getId() == id && holeScoreInfo.getType().equals(type)) {
                holeScoreInfo.setMomentCount(count);
            }
        }
    }
}
