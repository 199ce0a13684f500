/*
 * Keeps one process-wide reference to the application object. init stores it the first time it is
 * called, and getInstance returns null until then.
 */
package cn.dratavik.icard.util;

import cn.dratavik.icard.application.ICardApplication;

public class AppHolder {

    public ICardApplication app;
    private static AppHolder instance;

    private AppHolder(ICardApplication app) {
        this.app = app;
    }

    public static AppHolder getInstance() {
        return instance;
    }

    public static void init(ICardApplication app) {
        synchronized (AppHolder.class) {
            if (instance == null) {
                // Later init calls are ignored, even when they pass a different app.
                instance = new AppHolder(app);
            }
        }
    }
}
