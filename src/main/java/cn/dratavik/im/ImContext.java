package cn.dratavik.im;

import android.content.Context;

/**
 * Im全局上下文。
 */
public final class ImContext {

    /** Context */
    public static Context context;
}
