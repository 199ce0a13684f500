/*
 * Wraps PreferenceStore under the module name "icard_system_sp", giving typed getters and setters
 * over fixed keys. The user name and password pass through Rc4Cipher.encrypt before they are
 * stored.
 */
package cn.dratavik.icard.prefs;

import cn.dratavik.common.util.PreferenceStore;
import cn.dratavik.common.util.Rc4Cipher;
import cn.dratavik.icard.net.vo.player.UserVO;

import net.grandcentrix.tray.TrayPreferences;

/**
 * icard 本地存储
 */
public final class IcardPreferences extends PreferenceStore {

    public IcardPreferences(TrayPreferences prefs) {
        super(prefs, "icard_system_sp");
    }

    /**
     * 存储用户登录相关信息
     */
    public final void setUserName(String userName) {
        put("user_name", Rc4Cipher.encrypt(userName));
    }

    public final void setPassword(String password) {
        put("password", Rc4Cipher.encrypt(password));
    }

    public final String getAesKey() {
        return get("aesKey", "");
    }

    /**
     * 清理现有登陆信息
     */
    public final void clearTokens() {
        // The tokens are overwritten with empty strings, not removed.
        put("access_token", "");
        put("refresh_token", "");
    }

    public final UserVO getUser() {
        // The stored object is cast to UserVO, so a value of another type under "user_vo" would
        // throw ClassCastException.
        return  (UserVO) getObject("user_vo");
    }

    /**
     * Whether the stored user has completed a login (set on success, cleared when the login screen
     * opens).
     */
    public final void setLoggedIn(boolean loggedIn) {
        put("logged_in", Boolean.valueOf(loggedIn));
    }

    public final void setLoginType(int loginType) {
        // The key is stored as "login_Type" with that exact casing, and reads must use the same
        // spelling.
        put("login_Type", Integer.valueOf(loginType));
    }

    /**
     * 设置不显示我还有球道未打完开关
     */
    public final void setShowMyOngoingScoreDialog(boolean isShow) {
        put("show_my_ongoing_score_dialog", Boolean.valueOf(isShow));
    }

    /**
     * 获取广告上次展示时间
     */
    public final long getAdLastShowTime() {
        // Returns 0 when no show time has been stored.
        return get("ad_last_show_time", Long.valueOf(0L)).longValue();
    }

    public final void setParConfig(int par) {
        put("parConfig", Integer.valueOf(par));
    }

    public final int getParConfig() {
        // Defaults to 1 when no par setting has been stored.
        return get("parConfig", Integer.valueOf(1)).intValue();
    }
}
