/*
 * Holds one chat group entry as read from the server: counters, ids, status strings, timestamps,
 * and lists of moments and user records. Two derived views read userInfos. getMembers builds one
 * joined nickname line and places the current user first or last. getPlayerAvatars collects the
 * icons of entries typed "PLAY". getMembers reads the current user from the application context,
 * so it returns an empty string while no user is set, and every list is stored and returned by
 * reference through plain setters and getters.
 */
package cn.dratavik.icard.net.vo.live;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.vo.moment.Moment;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatGroupBean implements Serializable {
    public static final String BEGIN = "BEGIN";
    public static final String END = "END";

    private int completeCount;
    private String name;
    private int group_id;
    private String score_no;
    private String status;
    private String live_status;
    private long create_time;
    private long end_time;
    private boolean hot;
    private int sn;
    String match_type;
    private int pv_count;
    private List<Moment> momentList;
    private List<BaseUserInfo> userInfos;

    public int getCompleteCount() {
        return completeCount;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getLive_status() {
        return live_status;
    }

    public String getMatch_type() {
        return match_type;
    }

    /**
     * Joins the nickname of each entry whose type is not "NON_PLAY" using the "、" mark. The
     * current user's entry, found by player_id, is held back and reinserted at the start, or at
     * the end when selfisLast is true. Example: entries A, Me, B give "Me、A、B" with false and
     * "A、B、Me" with true. Returns "" when userInfos is null or empty or there is no current user;
     * entries with a null type count as playing here.
     */
    public String getMembers(boolean selfisLast) {
        String ret = "";
        ICardApplication app = (ICardApplication) ICardApplication.getAppContext();
        if (userInfos != null && userInfos.size() > 0 && app.getCurrentUser()!= null) {
            StringBuilder sb = new StringBuilder();
            boolean isJudgeAlive = false;
            for(BaseUserInfo info : userInfos){
                if("NON_PLAY".equals(info.getType())){
                    continue;
                }
                if(app.getCurrentUser().getPlayer_id() == info.getPlayer_id()){
                    isJudgeAlive = true;
                }else{
                    sb.append(info.getNickname()).append("、");
                }
            }
            // The current user is inserted once, even when several entries share its player_id,
            // and not at all when it has no entry.
            if(isJudgeAlive){
                int index = 0;
                if(selfisLast){
                    index = sb.length();
                }
                sb.insert(index, app.getCurrentUser().getNickname() + "、");
            }

            ret = sb.toString();
            // Each appended name ends with the mark, so removing one trailing mark leaves a clean
            // list.
            if(ret.endsWith("、")){
                ret = ret.substring(0, ret.length() -1);
            }
        }
        return ret;
    }

    public List<Moment> getMomentList() {
        return momentList;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike getMembers, only entries typed exactly "PLAY" are included, so null or other types
     * are skipped. A null userInfos yields an empty list, never null, and order follows userInfos.
     */
    public List<String> getPlayerAvatars() {
        List<String> list = new ArrayList<>();
        if(userInfos == null){
            return list;
        }
        for(BaseUserInfo info:userInfos){
            if("PLAY".equals(info.getType())){
                list.add(info.getSmall_icon());
            }
        }

        return list;
    }

    public int getPv_count() {
        return pv_count;
    }

    public String getScore_no() {
        return score_no;
    }

    public int getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public List<BaseUserInfo> getUserInfos() {
        return userInfos;
    }

    public boolean isHot() {
        return hot;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    public void setMomentList(List<Moment> momentList) {
        this.momentList = momentList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPv_count(int pv_count) {
        this.pv_count = pv_count;
    }

    public void setScore_no(String score_no) {
        this.score_no = score_no;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserInfos(List<BaseUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    @Override
    public String toString() {
        return "ChatGroupBean{" +
                "completeCount=" + completeCount +
                ", name='" + name + '\'' +
                ", group_id=" + group_id +
                ", score_no='" + score_no + '\'' +
                ", status='" + status + '\'' +
                ", live_status='" + live_status + '\'' +
                ", create_time=" + create_time +
                ", end_time=" + end_time +
                ", hot=" + hot +
                ", match_type='" + match_type + '\'' +
                ", pv_count=" + pv_count +
                ", momentList=" + momentList +
                ", userInfos=" + userInfos +
                '}';
    }
}
