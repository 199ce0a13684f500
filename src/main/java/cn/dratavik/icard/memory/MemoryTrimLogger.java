/*
 * Logs low-memory and trim-memory events under a caller-supplied tag. handleLowMemory and
 * handleTrimMemory take the events of the platform's onLowMemory and onTrimMemory callbacks and
 * only log; neither method frees memory.
 */
package cn.dratavik.icard.memory;

import android.content.Context;

import cn.dratavik.common.util.AppLogger;

/**
 * 记录低内存和内存整理事件
 */
public final class MemoryTrimLogger {

    private String tag;

    private Context context;

    /**
     * The tag prefixes each log message built below.
     */
    public MemoryTrimLogger(Context context, String tag) {
        this.tag = tag;
        this.context = context;
    }

    public final void handleLowMemory() {
        new StringBuilder().append(tag).append(" onLowMemory");
        AppLogger.log();
    }

    /**
     * Logs once for every level, then a second time when level equals one of seven
     * ComponentCallbacks2 constants; any other value gets only the first entry.
     */
    public final void handleTrimMemory(int level) {
        new StringBuilder().append(tag).append(" onTrimMemory , level = ").append(level);
        AppLogger.log();
        // Each branch tests for equality, not for a range, so a level lying between two constants
        // matches none of them.
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            new StringBuilder().append(tag).append(" onTrimMemory , level = TRIM_MEMORY_BACKGROUND");
            AppLogger.log();
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            new StringBuilder().append(tag).append(" onTrimMemory , level = TRIM_MEMORY_MODERATE");
            AppLogger.log();
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            new StringBuilder().append(tag).append(" onTrimMemory , level = TRIM_MEMORY_COMPLETE");
            AppLogger.log();
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            new StringBuilder().append(tag).append(" onTrimMemory , level = TRIM_MEMORY_UI_HIDDEN");
            AppLogger.log();
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            new StringBuilder().append(tag).append(" onTrimMemory , level = TRIM_MEMORY_RUNNING_CRITICAL");
            AppLogger.log();
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            new StringBuilder().append(tag).append(" onTrimMemory , level = TRIM_MEMORY_RUNNING_LOW");
            AppLogger.log();
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            new StringBuilder().append(tag).append(" onTrimMemory , level = TRIM_MEMORY_RUNNING_MODERATE");
            AppLogger.log();
        }
    }
}
