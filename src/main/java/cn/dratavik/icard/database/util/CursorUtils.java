package cn.dratavik.icard.database.util;

import android.database.Cursor;

/**
 * Cursor helpers.
 */
public final class CursorUtils {
    private CursorUtils() {
    }

    /**
     * Closes the cursor if it is present and still open.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
