/*
 * Serializable value holder for one user's account and profile data: identifiers, contact details,
 * icons, invitation and point figures with a nested point log, and a server time. Every field is
 * read and written only through plain accessors that neither validate nor derive anything. The
 * fields are package-private, so classes in the same package can also reach them without the
 * accessors.
 */
package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.user.PointLogVO;

import java.io.Serializable;

public class UserVO implements Serializable {

    /**
     * Java serialization checks this value, so changing it makes previously serialized instances
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1024733326782144802L;

    /**
     * Exposed through isCode_setted rather than a get-prefixed getter, following the bean naming
     * rule for boolean properties.
     */
    boolean code_setted;
    long create_time;
    String email, imUserSig, invitation_code;
    int invited_point, origin;
    String large_icon;
    int loginType, par_config, player_id, point;
    String nickname, signature, small_icon, telnumber, union_id;
    /**
     * Nested object that stays null until setPointLog is called.
     */
    PointLogVO pointLog;
    String user_id;
    /**
     * Boxed Long, unlike the primitive create_time, so it can be null when no value was set, while
     * create_time defaults to 0.
     */
    Long server_time;
    /**
     * Plain int that stays 0 when never set, so 0 cannot be told apart from a missing value.
     */
    int sex;

    public long getCreate_time() {
        return create_time;
    }

    public String getEmail() {
        return email;
    }

    public String getImUserSig() {
        return imUserSig;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public int getInvited_point() {
        return invited_point;
    }

    public String getLarge_icon() {
        return large_icon;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOrigin() {
        return origin;
    }

    public int getPar_config() {
        return par_config;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public int getPoint() {
        return point;
    }

    public PointLogVO getPointLog() {
        return pointLog;
    }

    public Long getServer_time() {
        return server_time;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public String getTelnumber() {
        return telnumber;
    }

    public String getUnion_id() {
        return union_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isCode_setted() {
        return code_setted;
    }

    public void setCode_setted(boolean code_setted) {
        this.code_setted = code_setted;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImUserSig(String imUserSig) {
        this.imUserSig = imUserSig;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public void setInvited_point(int invited_point) {
        this.invited_point = invited_point;
    }

    public void setLarge_icon(String large_icon) {
        this.large_icon = large_icon;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setPar_config(int par_config) {
        this.par_config = par_config;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setPointLog(PointLogVO pointLog) {
        this.pointLog = pointLog;
    }

    public void setServer_time(Long server_time) {
        this.server_time = server_time;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    public void setTelnumber(String telnumber) {
        this.telnumber = telnumber;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
