/*
 * Holds a course score's live view: score number, course name, view count, score rows each with
 * per-player scores, player records, and PK entries. Two static helpers reorder these lists in
 * place. sortScoreResult sorts each row's players by player_id, then orders the rows by sn with sn
 * 0 last. sortUserInfo orders player records by player_id. The getters return lists exactly as
 * stored, so sorted order exists only after a caller runs these helpers. When every row holds the
 * same players, sorting each row the same way puts a given player at the same index in every row.
 */
package cn.dratavik.icard.net.vo.live;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewCourseScoreLiveRespVO extends ResultRespVO {
    String score_no;
    String course_name;
    private int pv_count;
    private List<ScoreResult> scoreResults;
    private List<UserInfo> userInfos;
    private List<ScorePKVO> courseScorePks;

    /**
     * Mutates the given lists. A null list or a null playerScores is skipped. The row sort reads
     * scores only to test them for values above zero, never their order, so the two steps could
     * run in either order.
     */
    public static void sortScoreResult(List<ScoreResult> datas){
        if(datas != null){
            for(ScoreResult data:datas){
                List<PlayerScore> scores = data.playerScores;
                if(scores != null){
                    Collections.sort(scores, new PlayerScoreComparator());
                }
            }
            Collections.sort(datas, new ScoreResultComparator());

        }
    }
    /**
     * In-place sort by ascending player_id; a null list is ignored.
     */
    public static void sortUserInfo(List<UserInfo> datas){
        if(datas != null){
            Collections.sort(datas, new UserInfoComparator());

        }
    }
    public List<ScorePKVO> getCourseScorePks() {
        return courseScorePks;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getPv_count() {
        return pv_count;
    }

    public List<ScoreResult> getScoreResults() {
        return scoreResults;
    }

    public String getScore_no() {
        return score_no;
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    public void setCourseScorePks(List<ScorePKVO> courseScorePks) {
        this.courseScorePks = courseScorePks;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setPv_count(int pv_count) {
        this.pv_count = pv_count;
    }

    public void setScoreResults(List<ScoreResult> scoreResults) {
        this.scoreResults = scoreResults;
    }

    public void setScore_no(String score_no) {
        this.score_no = score_no;
    }

    public void setUserInfos(List<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    /*
    * scoreResults:先按sn正序排(sn为0的排到最后)
    * */
    private static final class ScoreResultComparator implements Comparator<ScoreResult> {

        /**
         * Orders rows by ascending sn, with every sn of 0 after all nonzero ones. Example: sn 3,
         * 0, 1 sort to 1, 3, 0. Two rows with sn 0 are ranked instead by whether any player score
         * is above zero.
         */
        @Override
        public final int compare(final ScoreResult e1, final ScoreResult e2) {
            // Starts at 1 so the one case no branch sets, both sn nonzero with e1 greater, returns
            // 1.
            int compare = 1;
            boolean isHasScore = false;
            if(0 == e1.getSn()&& 0 == e2.getSn()){
                // A row with null playerScores counts as unscored.
                for(PlayerScore s: e1.getPlayerScores() == null ? Collections.<PlayerScore>emptyList() : e1.getPlayerScores()){
                    if(s.getScore() > 0){
                        isHasScore = true;
                        break;
                    }
                }
                boolean isHasScore2 = false;
                for(PlayerScore s: e2.getPlayerScores() == null ? Collections.<PlayerScore>emptyList() : e2.getPlayerScores()){
                    if(s.getScore() > 0){
                        isHasScore2 = true;
                        break;
                    }
                }

                // A row with a positive score compares greater, so among sn-0 rows the unscored
                // ones come first. Rows alike in this respect compare equal.
                if(isHasScore && !isHasScore2){
                    compare = 1;
                }else if(!isHasScore && isHasScore2){
                    compare = -1;
                }else if( isHasScore == isHasScore2){
                    compare = 0;
                }
                return compare;
            }

            // Both-zero was handled above, so here at most one sn is 0, and that row goes last.
            if(e1.getSn() == e2.getSn()) {
                compare = 0;
            } else if (e1.getSn() == 0) {
                compare = 1;
            } else if (e2.getSn() == 0) {
                compare = -1;
            } else if (e1.getSn() < e2.getSn()) {
                compare = -1;
            }

            return compare;
        }
    }

    private static final class PlayerScoreComparator implements Comparator<PlayerScore> {

        /**
         * Returns -1 when e1's player_id is smaller and 1 otherwise, including when the ids are
         * equal. Example: ids 5 and 2 give compare(5, 2) = 1, so 2 sorts first.
         */
        @Override
        public final int compare(final PlayerScore e1, final PlayerScore e2) {
            int compare = 1;
            if(e1.getPlayer_id() < e2.getPlayer_id()) {
                compare = -1;
            } else {
                compare = 1;
            }

            return compare;
        }
    }

    private static final class UserInfoComparator implements Comparator<UserInfo> {

        /**
         * Same rule as PlayerScoreComparator, applied to player records: -1 for a smaller
         * player_id, otherwise 1.
         */
        @Override
        public final int compare(final UserInfo e1, final UserInfo e2) {
            int compare = 1;
            if(e1.getPlayer_id() < e2.getPlayer_id()) {
                compare = -1;
            } else {
                compare = 1;
            }

            return compare;
        }
    }

    /**
     * One score row. Its sn drives row order in ScoreResultComparator, and its playerScores list
     * is sorted by player_id in sortScoreResult.
     */
    public static class ScoreResult {
        private int id;
        private String holename;
        private int par;
        private int sn;
        private List<PlayerScore> playerScores;

        public String getHolename() {
            return holename;
        }

        public int getId() {
            return id;
        }

        public int getPar() {
            return par;
        }

        public List<PlayerScore> getPlayerScores() {
            return playerScores;
        }

        public int getSn() {
            return sn;
        }

        public void setHolename(String holename) {
            this.holename = holename;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPar(int par) {
            this.par = par;
        }

        public void setPlayerScores(List<PlayerScore> playerScores) {
            this.playerScores = playerScores;
        }

        public void setSn(int sn) {
            this.sn = sn;
        }
    }

    /**
     * One player's score within a row. A score above zero marks the row as scored when
     * ScoreResultComparator ranks rows whose sn is 0.
     */
    public static class PlayerScore{
        /**
         * {"id":2,"player_id":3,"score":6}
         * */
        private int id;
        private int player_id;
        private int score;

        public int getId() {
            return id;
        }

        public int getPlayer_id() {
            return player_id;
        }

        public int getScore() {
            return score;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPlayer_id(int player_id) {
            this.player_id = player_id;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

    /**
     * A player record, with its player_id used for ordering. The four numbered like counts and
     * like_count are independent fields, and nothing here keeps the total equal to their sum.
     */
    public static class UserInfo implements Serializable {
        private String nickname;
        private String small_icon;
        private int player_id;
        private int like_count_1;
        private int like_count_2;
        private int like_count_3;
        private int like_count_4;
        private int like_count;

        private String user_id;
        public int getLike_count() {
            return like_count;
        }

        public int getLike_count_1() {
            return like_count_1;
        }

        public int getLike_count_2() {
            return like_count_2;
        }

        public int getLike_count_3() {
            return like_count_3;
        }

        public int getLike_count_4() {
            return like_count_4;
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

        public String getUser_id() {
            return user_id;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public void setLike_count_1(int like_count_1) {
            this.like_count_1 = like_count_1;
        }

        public void setLike_count_2(int like_count_2) {
            this.like_count_2 = like_count_2;
        }

        public void setLike_count_3(int like_count_3) {
            this.like_count_3 = like_count_3;
        }

        public void setLike_count_4(int like_count_4) {
            this.like_count_4 = like_count_4;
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

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
