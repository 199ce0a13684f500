/*
 * One player's score record for a single hole: record id, player id, current and previous score,
 * point, group and cumulate flag. The builders turn network PlayerScoreBean objects into these,
 * with or without a filter on the player type. ScoreParams and HoleScoreInfo later read, overwrite
 * and reorder them in place. NO_SCORE_ID marks an entry with no stored record.
 */
package cn.dratavik.icard.module.score.bean.score;

import android.text.TextUtils;

import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScoreInfo implements Serializable {

    /**
     * Initial value of point; every builder overwrites it with the bean's point, so it remains
     * only on objects created directly.
     */
    public static final float NO_POINT = -4369;

    /**
     * Record id meaning no stored score. HoleScoreInfo's hasScore scan ignores entries with this
     * id, and ScoreParams.resetHole writes it back when clearing a hole.
     */
    public static final int NO_SCORE_ID = -1;
    private static final long serialVersionUID = 6897053002130826920L;
    private String group;

    private int id;
    private boolean is_cumulate = false;
    private int oldScore;
    private int playerId;

    private float point = NO_POINT;
    private int score;

    /**
     * Copies one bean without its group or cumulate flag and without any type filter; a null bean
     * gives null rather than an empty object.
     */
    public static ScoreInfo build(PlayerScoreBean playerScoreBean) {
        ScoreInfo scoreInfo = null;
        if (playerScoreBean != null) {
            scoreInfo = new ScoreInfo();
            scoreInfo.playerId = playerScoreBean.getPlayer_id();
            scoreInfo.score = playerScoreBean.getScore();
            // oldScore starts equal to score. When a pushed update arrives, ScoreParams moves the
            // previous score into it.
            scoreInfo.oldScore = playerScoreBean.getScore();
            scoreInfo.id = playerScoreBean.getId();
            scoreInfo.point = playerScoreBean.getPoint();
        }
        return scoreInfo;
    }

    /**
     * 创建用户洞信息对象
     *
     * @param scores 初始化的成员信息
     * @return 用户洞信息列表
     */
    public static List<ScoreInfo> buildScoreInfos(List<PlayerScoreBean> scores) {
        List<ScoreInfo> list = new ArrayList<ScoreInfo>();
        if (scores != null) {
            int size = scores.size();
            for (int i = 0; i < size; i++) {
                PlayerScoreBean playerInfo = scores.get(i);
                // Accepts type PLAY and also a null or empty type, so beans with no type count as
                // playing, while any other type is skipped; types [PLAY, null, X] give two
                // entries.
                if (PlayerInfo.PLAY.equals(playerInfo.getType()) || TextUtils.isEmpty(playerInfo.getType())) {
                    ScoreInfo scoreInfo = new ScoreInfo();
                    scoreInfo.id = playerInfo.getId();
                    scoreInfo.playerId = playerInfo.getPlayer_id();
                    scoreInfo.score = playerInfo.getScore();
                    scoreInfo.oldScore = playerInfo.getScore();
                    scoreInfo.point = playerInfo.getPoint();
                    scoreInfo.group = playerInfo.getGroup();
                    scoreInfo.is_cumulate = playerInfo.is_cumulate();
                    list.add(scoreInfo);
                }
            }
        }
        return list;
    }

    /**
     * 无视类型创建用户洞信息对象
     *
     * @param scores 初始化的成员信息
     * @return 用户洞信息列表
     */
    public static List<ScoreInfo> buildScoreInfosUnCheckPlayer(List<PlayerScoreBean> scores) {
        // Same copy as buildScoreInfos but without the type filter, so the result has one entry
        // per input bean, in input order.
        List<ScoreInfo> list = new ArrayList<ScoreInfo>();
        if (scores != null) {
            int size = scores.size();
            for (int i = 0; i < size; i++) {
                PlayerScoreBean playerInfo = scores.get(i);
                ScoreInfo scoreInfo = new ScoreInfo();
                scoreInfo.id = playerInfo.getId();
                scoreInfo.playerId = playerInfo.getPlayer_id();
                scoreInfo.score = playerInfo.getScore();
                scoreInfo.oldScore = playerInfo.getScore();
                scoreInfo.point = playerInfo.getPoint();
                scoreInfo.group = playerInfo.getGroup();
                scoreInfo.is_cumulate = playerInfo.is_cumulate();
                list.add(scoreInfo);
            }
        }
        return list;
    }


    public static void sortByPlayerId(int playerId, List<ScoreInfo> scoreInfos) {
        if (scoreInfos != null) {
            PlayerInfoComparator comparator = new PlayerInfoComparator();
            comparator.playerId = playerId;
            // Stable sort that moves the given player's entry to the front while the other entries
            // keep their order.
            Collections.sort(scoreInfos, comparator);
        }
    }

    public String getGroup() {
        return group;
    }

    public int getId() {
        return id;
    }

    public int getOldScore() {
        return oldScore;
    }

    public int getPlayerId() {
        return playerId;
    }

    public float getPoint() {
        return point;
    }

    public int getScore() {
        return score;
    }

    public boolean is_cumulate() {
        return is_cumulate;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_cumulate(boolean is_cumulate) {
        this.is_cumulate = is_cumulate;
    }

    public void setOldScore(int oldScore) {
        this.oldScore = oldScore;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private static final class PlayerInfoComparator implements Comparator<ScoreInfo> {
        private int playerId;

        @Override
        public final int compare(ScoreInfo object1, ScoreInfo object2) {
            // Compares by player id rather than record id, so entries whose id was reset to
            // NO_SCORE_ID still sort by player.
            boolean first1 = object1.getPlayerId() == playerId;
            boolean first2 = object2.getPlayerId() == playerId;
            return first1 == first2 ? 0 : (first1 ? -1 : 1);
        }
    }
}
