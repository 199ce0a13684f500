package cn.dratavik.common.util;

import android.content.Context;

import net.grandcentrix.tray.b_2;

/**
 * Settings storage (persistence).
 */
public final class PsPreferences extends b_2 {
    public PsPreferences(Context context) {
        super(context,"chatlink_common_system_ps");
    }
}
