package cn.dratavik.icard.util;

import android.content.Context;

import cn.dratavik.common.util.AppLogger;

/**
 * Default uncaught-exception handler: writes the exception to the app's exception log, then hands
 * it to the handler that was installed before (the platform's, which ends the process).
 * ICardApplication sets context and defaultHandler before installing it.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            AppLogger.logException(context, ex);
        } catch (Throwable logFailure) {
            logFailure.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
