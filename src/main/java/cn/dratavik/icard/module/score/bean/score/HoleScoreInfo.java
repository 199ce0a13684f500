/*
 * Extends the hole description with the per-player scores for that hole and converts network hole
 * beans into it. buildHoleScoreInfos fills holes from server data, including existing scores.
 * createHoleScoreInfos instead gives every hole a fresh copy of one initial player score list.
 * Both builders derive the front/back type from list position and isFull from the server status.
 * sortByPlayerId then reorders each hole's scores so that one player comes first, and ScoreParams
 * later merges updates into these objects in place through the setters.
 */
package cn.dratavik.icard.module.score.bean.score;

import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;

import java.util.ArrayList;
import java.util.List;

public class HoleScoreInfo extends HoleInfo {

    private static final long serialVersionUID = -1047240540876926865L;
    /**
     * Becomes true once any player on the hole has a stored score; it is set by
     * buildHoleScoreInfos and by ScoreParams.updateHoleScore.
     */
    private boolean hasScore = false;
    private boolean isEnd = false;
    private int momentCount = 0;
    private List<ScoreInfo> scoreInfos = new ArrayList<ScoreInfo>();
    private int sn = 0;

    public static List<HoleScoreInfo> buildHoleScoreInfos(List<cn.dratavik.icard.net.netty.action.bean.score.HoleInfo> holeInfos) {
        List<HoleScoreInfo> resultList = new ArrayList<HoleScoreInfo>();
        if (holeInfos != null) {
            int size = holeInfos.size();
            for (int i = 0; i < size; i++) {
                cn.dratavik.icard.net.netty.action.bean.score.HoleInfo holeInfo = holeInfos.get(i);
                List<PlayerScoreBean> playerScores = holeInfo.getPlayerScores();
                HoleScoreInfo holeScoreInfo = new HoleScoreInfo();
                holeScoreInfo.id = holeInfo.getId();
                holeScoreInfo.holename = holeInfo.getHolename();
                holeScoreInfo.par = holeInfo.getPar();
                holeScoreInfo.fairway_url = holeInfo.getFairway_url();
                holeScoreInfo.momentCount = holeInfo.getMoment_count();
                holeScoreInfo.scoreInfos = ScoreInfo.buildScoreInfos(playerScores);
                // i / 9 is 0 only for indices 0–8, so for 18 holes indices 0–8 become BEFORE and
                // 9–17 AFTER; a 27-entry list also puts 18–26 in AFTER.
                holeScoreInfo.type = i / 9 == 0 ? TYPE_HOLE_BEFORE
                        : TYPE_HOLE_AFTER;
                holeScoreInfo.isFull = holeInfo.getStatus().equals(STATUS_COMPLETE);
                int pSize = playerScores.size();
                // The scan covers every player bean, including ones whose type buildScoreInfos
                // drops. It stops at the first score above 0 that has a real record id; for
                // example, scores [0, 4] with ids [-1, 12] set hasScore from the second entry.
                for (int j = 0; j < pSize; j++) {
                    PlayerScoreBean playerScoreBean = playerScores.get(j);
                    if (playerScoreBean.getScore() > 0 &&
                            playerScoreBean.getId() != ScoreInfo.NO_SCORE_ID) {
                        holeScoreInfo.hasScore = true;
                        break;
                    }
                }
                holeScoreInfo.sn = holeInfo.getSn();
                resultList.add(holeScoreInfo);
            }
        }
        return resultList;
    }

    public static List<HoleScoreInfo> createHoleScoreInfos(List<cn.dratavik.icard.net.netty.action.bean.score.HoleInfo> holeInfos, List<PlayerScoreBean> initScores) {
        List<HoleScoreInfo> list = new ArrayList<HoleScoreInfo>();
        if (holeInfos != null) {
            int size = holeInfos.size();
            for (int i = 0; i < size; i++) {
                cn.dratavik.icard.net.netty.action.bean.score.HoleInfo holeInfo = holeInfos.get(i);
                HoleScoreInfo holeScore = new HoleScoreInfo();
                holeScore.setId(holeInfo.getId());
                holeScore.setName(holeInfo.getHolename());
                holeScore.setPar(holeInfo.getPar());
                holeScore.setFairway_url(holeInfo.getFairway_url());
                holeScore.type = i / 9 == 0 ? TYPE_HOLE_BEFORE : TYPE_HOLE_AFTER;
                // buildScoreInfos creates new ScoreInfo objects on each call, so holes share no
                // score objects even though they all start from the same initScores. hasScore and
                // momentCount keep their defaults of false and 0.
                holeScore.scoreInfos = ScoreInfo.buildScoreInfos(initScores);
                holeScore.sn = holeInfo.getSn();
                holeScore.isFull = holeInfo.getStatus().equals(STATUS_COMPLETE);
                list.add(holeScore);
            }
        }
        return list;
    }

    /**
     * Applies ScoreInfo.sortByPlayerId to every hole so the given player's entry is first in each
     * hole's score list.
     */
    public static void sortByPlayerId(int playerId, List<HoleScoreInfo> holeScoreInfos) {
        int size = holeScoreInfos.size();
        for (int i = 0; i < size; i++) {
            HoleScoreInfo holeScoreInfo = holeScoreInfos.get(i);
            List<ScoreInfo> scoreInfos = holeScoreInfo.getScoreInfos();
            ScoreInfo.sortByPlayerId(playerId, scoreInfos);
        }
    }

    public boolean getHasScore() {
        return hasScore;
    }

    public int getMomentCount() {
        return momentCount;
    }

    public List<ScoreInfo> getScoreInfos() {
        return scoreInfos;
    }

    public int getSn() {
        return sn;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * Returns the same flag as isFull(), which comes from the COMPLETE status or from ScoreParams
     * updates.
     */
    public boolean scoreIsFull() {
        return isFull;
    }

    public void setHasScore(boolean hasScore) {
        this.hasScore = hasScore;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setMomentCount(int momentCount) {
        this.momentCount = momentCount;
    }

    public void setScoreInfos(List<ScoreInfo> scoreInfos) {
        this.scoreInfos = scoreInfos;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
