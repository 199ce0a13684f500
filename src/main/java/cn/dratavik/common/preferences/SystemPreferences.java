package cn.dratavik.common.preferences;

import cn.dratavik.common.util.PreferenceStore;

import net.grandcentrix.tray.b_2;

/**
 * 共享参数
 */
public final class SystemPreferences extends PreferenceStore {
    public SystemPreferences(b_2 trayPreferences) {
        super(trayPreferences, "chatlink_common_system_sp");
    }
}
