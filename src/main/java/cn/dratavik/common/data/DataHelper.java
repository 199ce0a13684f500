package cn.dratavik.common.data;

import android.content.Context;

/**
 * Process-wide helper of the common module, created once with the application context.
 */
public final class DataHelper {
    private static DataHelper instance;
    private final Context context;

    private DataHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataHelper(context);
        }
        return instance;
    }
}
