/*
 * Helpers for moment records. toIdString renders the record id as a string, and the other two
 * methods test the moment type against the literals "VIDEO" and "IMAGE", returning false for null
 * or empty input.
 */
package cn.dratavik.icard.util;

import android.text.TextUtils;

import cn.dratavik.icard.database.entity.MomentRecord;

public final class ValueUtils {
    public static String toIdString(MomentRecord momentRecord) {
        // Concatenation with "" turns the id into its decimal string, and a null record throws.
        return "" + momentRecord.id;
    }

    public static boolean isVideo(String moment_type) {
        if (TextUtils.isEmpty(moment_type)) {
            return false;
        }
        return "VIDEO".equals(moment_type);
    }

    public static boolean isImage(String moment_type) {
        if (TextUtils.isEmpty(moment_type)) {
            return false;
        }
        return "IMAGE".equals(moment_type);
    }
}
