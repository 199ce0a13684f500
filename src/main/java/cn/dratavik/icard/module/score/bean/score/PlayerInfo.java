/*
 * Holds one player's display data (nickname, icon URL, status, type, and bar and point totals) and
 * builds lists of it from either user-info beans or per-hole score beans. buildFromBaseUserInfo
 * copies every entry but never sets the id or status. getNickname and getPortrait project a list
 * onto a single string column through a shared selector helper, and sortByPlayerId moves a chosen
 * player to the front.
 */
package cn.dratavik.icard.module.score.bean.score;

import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayerInfo implements Serializable {

    /**
     * NICKNAME and PORTRAIT are selector codes passed to getPlayerPartInfo to choose which field
     * it collects.
     */
    private static final int NICKNAME = 0;
    public static final String PLAY = "PLAY";
    private static final int PORTRAIT = 1;
    private static final long serialVersionUID = -642299171118449763L;
    /**
     * Player id taken from the score bean's player_id; sortByPlayerId and ScoreParams.isPlayer
     * compare against this value.
     */
    private int Id;
    private float fiveBar;
    private float fourBar;
    private String nickname;
    private String smallIconUrl;
    private String status;
    private float threeBar;
    private float totalBar;
    private float totalPoint;
    /**
     * Defaults to PLAY, so entries made by buildFromBaseUserInfo, which never sets type, also
     * report PLAY.
     */
    private String type = PLAY;

    public static List<PlayerInfo> buildFromBaseUserInfo(List<BaseUserInfo> userInfoList) {
        List<PlayerInfo> list = new ArrayList<PlayerInfo>();
        if (userInfoList != null) {
            int size = userInfoList.size();
            for (int i = 0; i < size; i++) {
                BaseUserInfo baseUserInfo = userInfoList.get(i);
                PlayerInfo playerInfo = new PlayerInfo();
                // No id or status is copied from BaseUserInfo, so on these entries Id stays 0 and
                // status stays null. Id comparisons such as the one in sortByPlayerId therefore
                // match them only for a player id of 0, unless setId is called later.
                playerInfo.nickname = baseUserInfo.getNickname();
                playerInfo.smallIconUrl = baseUserInfo.getSmall_icon();
                playerInfo.totalBar = baseUserInfo.getTot_bar();
                playerInfo.totalPoint = baseUserInfo.getTot_point();
                playerInfo.threeBar = baseUserInfo.getThree_bar();
                playerInfo.fourBar = baseUserInfo.getFour_bar();
                playerInfo.fiveBar = baseUserInfo.getFive_bar();
                list.add(playerInfo);
            }
        }
        return list;
    }

    /**
     * Keeps only entries whose type is exactly PLAY, so the result can be shorter than the input.
     * Entries with a null type are skipped. ScoreInfo.buildScoreInfos also
     * keeps entries with an empty type, so the two lists built from the same input can differ in
     * length.
     */
    public static List<PlayerInfo> buildPlayerInfos(List<PlayerScoreBean> playerScores) {
        List<PlayerInfo> list = new ArrayList<PlayerInfo>();
        if (playerScores != null) {
            int size = playerScores.size();
            for (int i = 0; i < size; i++) {
                PlayerScoreBean playerScoreBean = playerScores.get(i);
                if (PLAY.equals(playerScoreBean.getType())) {
                    PlayerInfo playerInfo = new PlayerInfo();
                    playerInfo.Id = playerScoreBean.getPlayer_id();
                    playerInfo.nickname = playerScoreBean.getNickname();
                    playerInfo.smallIconUrl = playerScoreBean.getSmall_icon();
                    playerInfo.status = playerScoreBean.getStatus();
                    playerInfo.type = playerScoreBean.getType();
                    playerInfo.totalBar = playerScoreBean.getTot_bar();
                    playerInfo.threeBar = playerScoreBean.getThree_bar();
                    playerInfo.fourBar = playerScoreBean.getFour_bar();
                    playerInfo.fiveBar = playerScoreBean.getFive_bar();
                    playerInfo.totalPoint = playerScoreBean.getTot_point();
                    list.add(playerInfo);
                }
            }
        }
        return list;
    }

    public static List<String> getNickname(List<PlayerInfo> playerInfos) {
        return getPlayerPartInfo(playerInfos, NICKNAME);
    }

    /**
     * Builds a list parallel to infoList, with one string per player in the same order; a null
     * nickname or icon adds a null entry. A null infoList, or a selector other than NICKNAME or
     * PORTRAIT, gives an empty list.
     */
    private static List<String> getPlayerPartInfo(
            List<PlayerInfo> infoList, int playerType) {
        List<String> list = new ArrayList<String>();
        if (infoList != null) {
            for (PlayerInfo playerInfo : infoList) {
                if (playerType == NICKNAME) {
                    list.add(playerInfo.getNickname());
                } else if (playerType == PORTRAIT) {
                    list.add(playerInfo.getSmallIconUrl());
                }
            }
        }
        return list;
    }

    public static List<String> getPortrait(List<PlayerInfo> playerInfos) {
        return getPlayerPartInfo(playerInfos, PORTRAIT);
    }

    /**
     * Sorts the given list in place; a null list is left alone.
     */
    public static void sortByPlayerId(int playerId, List<PlayerInfo> scoreInfos) {
        if (scoreInfos != null) {
            PlayerInfoComparator comparator = new PlayerInfoComparator();
            comparator.playerId = playerId;
            // Collections.sort is stable, and the comparator returns 0 for any two non-matching
            // players, so their relative order is kept. For example, ids [7, 3, 9] sorted for
            // player 9 become [9, 7, 3].
            Collections.sort(scoreInfos, comparator);
        }
    }

    public float getFiveBar() {
        return fiveBar;
    }

    public float getFourBar() {
        return fourBar;
    }

    public int getId() {
        return Id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public String getStatus() {
        return status;
    }

    public float getThreeBar() {
        return threeBar;
    }

    public float getTotalBar() {
        return totalBar;
    }

    public float getTotalPoint() {
        return totalPoint;
    }

    public String getType() {
        return type;
    }

    public void setFiveBar(float fiveBar) {
        this.fiveBar = fiveBar;
    }

    public void setFourBar(float fourBar) {
        this.fourBar = fourBar;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setNickname(String nickName) {
        nickname = nickName;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThreeBar(float threeBar) {
        this.threeBar = threeBar;
    }

    public void setTotalBar(float totalBar) {
        this.totalBar = totalBar;
    }

    public void setTotalPoint(float totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setType(String type) {
        this.type = type;
    }

    private static final class PlayerInfoComparator implements Comparator<PlayerInfo> {
        /**
         * Set by sortByPlayerId before sorting; each sort call builds its own comparator instance.
         */
        private int playerId;

        @Override
        public final int compare(PlayerInfo object1, PlayerInfo object2) {
            // Returns -1 when only the first argument is the given player, 1 when only the second
            // is, and 0 otherwise.
            boolean first = object1.getId() == playerId;
            boolean second = object2.getId() == playerId;
            return first == second ? 0 : (first ? -1 : 1);
        }
    }
}
