/*
 * Static holder for the Mi Push regId, filled after successful registration; starts empty.
 */
package cn.dratavik.icard.xiaomi;

public final class RegIdHolder {

    /**
     * 小米推送注册得到的regId
     */
    @Deprecated
    public static String regId = "";
}
