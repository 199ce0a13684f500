/*
 * Creates TrayPreferences under one fixed module name; all behavior comes from the Tray base
 * class.
 */
package cn.dratavik.common.util;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Settings storage (persistence).
 */
public final class PsPreferences extends TrayPreferences {
    public PsPreferences(Context context) {
        super(context,"chatlink_common_system_ps");
    }
}
