/*
 * Holds one player's record for one hole in pro scoring: club, ball position, green and putting
 * flags, strokes, putts, sand and penalty strokes, and tee-shot distance. The static builder makes
 * blank entries for a list of players, update copies a newer entry in while keeping the previous
 * stroke count, and the boolean helpers turn the stored ints into flags. The nested enum carries
 * the same direction numbers as the constants and adds NON.
 */
package cn.dratavik.icard.module.score.bean.proscore;

import cn.dratavik.icard.net.vo.player.PlayerVO;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProPlayerScore implements Serializable
{
    /**
     * Values stored in fairway_direction; FairwayDirection carries the same numbers.
     */
    public static final int DIRECTION_ON = 3;
    public static final int DIRECTION_TOP = 1;
    public static final int DIRECTION_TOP_LEFT = 2;
    public static final int DIRECTION_TOP_RIGHT = 4;
    public static final int DIRECTION_DOWN = 5;

    int id;   // ID
    int player_id;   // 球员ID

    String brassie_name; // 球杆名称
    int brassie_type; // 球杆类型
    int fairway_direction; // 球方位
    int is_on; // 是否在果岭
    int old_score; // 原杆数
    int score; // 实际杆数
    int sandball; // 沙坑球
    int penalty; // 罚杆
    int is_push; // 是否推杆
    int push_score; // 推杆杆数

    float start_distance; // 开球距离

    /**
     * Transient, so Java serialization skips it; isHaveScore does not read this field but tests
     * score instead.
     */
    transient boolean haveScore; // 已记分标识

    public static List<ProPlayerScore> buildPlayerScoreListFromPlayerVOList(List<PlayerVO> list)
    {
        List<ProPlayerScore> result_list = new ArrayList<>();

        for (PlayerVO playerVO : list)
        {
            ProPlayerScore playerScore = new ProPlayerScore();
            // An id of -1 marks an entry with no server record yet; score stays 0, so isHaveScore
            // is false until a stroke count arrives.
            playerScore.setId(-1);
            playerScore.setPlayer_id(playerVO.getPlayer_id());

            result_list.add(playerScore);
        }

        return result_list;
    }

    public String getBrassie_name() {
        return brassie_name;
    }

    public int getBrassie_type() {
        return brassie_type;
    }

    public int getFairway_direction() {
        return fairway_direction;
    }

    public int getId() {
        return id;
    }

    public int getIs_on() {
        return is_on;
    }

    public int getIs_push() {
        return is_push;
    }

    public int getOld_score() {
        return old_score;
    }

    public int getPenalty() {
        return penalty;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public int getPush_score() {
        return push_score;
    }

    public int getSandball() {
        return sandball;
    }

    public int getScore() {
        return score;
    }

    public float getStart_distance() {
        return start_distance;
    }

    /**
     * Kept out of fastjson output and input since it is only a display form of start_distance.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getUiStartDistance()
    {
        // A whole number shows without a decimal part: 250.0 gives 250, while 250.5 gives 250.5.
        if ((start_distance % 1) == 0)
        {
            return String.valueOf((int) start_distance);
        }
        else
        {
            return "" + start_distance;
        }
    }

    public boolean isHaveScore() {
        // Any positive stroke count counts as scored; 0 or a negative value does not.
        return (score > 0 ? true : false);
    }

    public boolean isOn() {
        // Only exactly 1 means on the green; 0, 2 or any other value means not.
        return (getIs_on() == 1 ? true : false);
    }

    public boolean isPush() {
        // Only exactly 1 means a putt; any other value means not.
        return (getIs_push() == 1 ? true : false);
    }

    public void setBrassie_name(String brassie_name) {
        this.brassie_name = brassie_name;
    }

    public void setBrassie_type(int brassie_type) {
        this.brassie_type = brassie_type;
    }

    public void setFairway_direction(int fairway_direction) {
        this.fairway_direction = fairway_direction;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_on(int is_on) {
        this.is_on = is_on;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public void setOld_score(int old_score) {
        this.old_score = old_score;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public void setPush_score(int push_score) {
        this.push_score = push_score;
    }

    public void setSandball(int sandball) {
        this.sandball = sandball;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStart_distance(float start_distance) {
        this.start_distance = start_distance;
    }

    public void update(ProPlayerScore pss)
    {
        // A null source leaves this entry unchanged.
        if (pss != null)
        {
            // A club type of 0 or below in the source keeps the current club. A new club brings
            // its name when the source has one; entries read from the screen carry no name.
            setBrassie_type(pss.getBrassie_type() > 0 ? pss.getBrassie_type() : getBrassie_type());
            setBrassie_name(pss.getBrassie_type() > 0 && pss.getBrassie_name() != null ? pss.getBrassie_name() : getBrassie_name());
            setIs_push(pss.getIs_push());

            // Must run before setScore so old_score holds the count being replaced, e.g. 5
            // replaced by 4 leaves old_score 5 and score 4.
            setOld_score(getScore());
            setScore(pss.getScore());

            // The remaining fields are copied as they are, so a 0 in the source clears the value
            // here, unlike the club fields above.
            setFairway_direction(pss.getFairway_direction());
            setIs_on(pss.getIs_on());

            setPush_score(pss.getPush_score());
            setSandball(pss.getSandball());
            setPenalty(pss.getPenalty());

            setStart_distance(pss.getStart_distance());
        }
    }

    public enum FairwayDirection
    {
        /**
         * NON(-1) has no matching DIRECTION constant.
         */
        NON(-1),
        ON(3),
        TOP(1),
        TOP_LEFT(2), TOP_RIGHT(4), DOWN(5);

        private int value;

        FairwayDirection(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
        }
    }
}
