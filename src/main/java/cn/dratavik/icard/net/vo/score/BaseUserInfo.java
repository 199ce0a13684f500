/*
 * Serializable summary of one golfer in a score card: nickname, icon, participation type, per-bar
 * figures, total point and player id. The static helpers work on lists of these:
 * buildFromPlayerInfos converts PlayerInfo beans, getPlayer and getPlayerAvatars keep only entries
 * whose type is "PLAY", and sortByPlayerId moves one player's entries to the front with the
 * private comparator.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.module.score.bean.score.PlayerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseUserInfo implements Serializable {

    private static final long serialVersionUID = -1994564429577097339L;

    /**
     * Floats filled from the matching PlayerInfo getters in buildFromPlayerInfos; nothing here
     * computes them.
     */
    private float five_bar, four_bar, three_bar, tot_bar;
    private float tot_point;
    private String nickname, type, let_point, small_icon;
    private int player_id;

    /**
     * Returns an empty list rather than null when playerInfos is null. Only nickname, icon, type,
     * the four bar values and total point are copied, so each built entry keeps player_id at 0 and
     * let_point at null.
     */
    public static List<BaseUserInfo> buildFromPlayerInfos(List<PlayerInfo> playerInfos) {
        List<BaseUserInfo> result = new ArrayList<>();
        if (null != playerInfos) {
            for (PlayerInfo p : playerInfos) {
                BaseUserInfo bu = new BaseUserInfo();
                bu.setNickname(p.getNickname());
                bu.setSmall_icon(p.getSmallIconUrl());
                bu.setType(p.getType());

                bu.setFive_bar(p.getFiveBar());
                bu.setFour_bar(p.getFourBar());
                bu.setThree_bar(p.getThreeBar());
                bu.setTot_bar(p.getTotalBar());
                bu.setTot_point(p.getTotalPoint());

                result.add(bu);
            }
        }
        return result;
    }

    /**
     * 只保留type为PLAY的用户,（即从球友群列表中筛选出真正参赛的球友）
     */
    public static List<BaseUserInfo> getPlayer(List<BaseUserInfo> list) {
        // The list must not be null, since a for-each over null throws NullPointerException.
        // Putting the "PLAY" literal first means an entry with a null type is skipped instead of
        // throwing.
        List<BaseUserInfo> result = new ArrayList<BaseUserInfo>();
        for (BaseUserInfo info : list) {
            if ("PLAY".equals(info.getType())) {
                result.add(info);
            }
        }

        return result;
    }

    /**
     * 获取参与者头像
     *
     * @return 参与人的小头像
     */
    public static List<String> getPlayerAvatars(List<BaseUserInfo> list) {
        // Same "PLAY" filter as getPlayer, but it collects only the icons, so a player without an
        // icon contributes a null entry and list positions still match getPlayer's order.
        List<String> result = new ArrayList<>();
        for (BaseUserInfo info : list) {
            if ("PLAY".equals(info.getType())) {
                result.add(info.getSmall_icon());
            }
        }
        return result;
    }

    /**
     * 使指定playerId的球友排在第一位
     */
    public static void sortByPlayerId(int playerId, List<BaseUserInfo> ppArray) {
        // A null list is ignored, but a non-null list must be modifiable because it is sorted in
        // place. Collections.sort is stable, so only the matching entries move: ids [3,7,5,7] with
        // playerId 7 become [7,7,3,5].
        if (ppArray != null) {
            PlayerInfoComparator comparator = new PlayerInfoComparator();
            comparator.playerId = playerId;
            Collections.sort(ppArray, comparator);
        }
    }

    public float getFive_bar() {
        return five_bar;
    }

    public float getFour_bar() {
        return four_bar;
    }

    public String getLet_point() {
        return let_point;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public float getThree_bar() {
        return three_bar;
    }

    public float getTot_bar() {
        return tot_bar;
    }

    public float getTot_point() {
        return tot_point;
    }

    public String getType() {
        return type;
    }

    public void setFive_bar(float five_bar) {
        this.five_bar = five_bar;
    }

    public void setFour_bar(float four_bar) {
        this.four_bar = four_bar;
    }

    public void setLet_point(String let_point) {
        this.let_point = let_point;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    public void setThree_bar(float three_bar) {
        this.three_bar = three_bar;
    }

    public void setTot_bar(float tot_bar) {
        this.tot_bar = tot_bar;
    }

    public void setTot_point(float tot_point) {
        this.tot_point = tot_point;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only nickname and icon appear in the text; the scores and ids are left out.
        return "name:" + nickname + ",icon:" + small_icon;
    }

    /**
     * The id to float to the front is assigned to the field after construction and before the sort
     * uses it.
     */
    private static final class PlayerInfoComparator implements Comparator<BaseUserInfo> {
        private int playerId;

        @Override
        public final int compare(BaseUserInfo lhs, BaseUserInfo rhs) {
            boolean lhsFirst = this.playerId == lhs.getPlayer_id();
            boolean rhsFirst = this.playerId == rhs.getPlayer_id();
            // Returns 0 when both or neither entry matches, which leaves their order to the stable
            // sort, and -1 or 1 when exactly one matches.
            return lhsFirst == rhsFirst ? 0 : (lhsFirst ? -1 : 1);
        }
    }


}
