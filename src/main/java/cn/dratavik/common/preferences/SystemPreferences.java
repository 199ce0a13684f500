/*
 * Binds the given TrayPreferences to one fixed store name through the PreferenceStore base
 * constructor.
 */
package cn.dratavik.common.preferences;

import cn.dratavik.common.util.PreferenceStore;

import net.grandcentrix.tray.TrayPreferences;

/**
 * 共享参数
 */
public final class SystemPreferences extends PreferenceStore {
    public SystemPreferences(TrayPreferences trayPreferences) {
        super(trayPreferences, "chatlink_common_system_sp");
    }
}
