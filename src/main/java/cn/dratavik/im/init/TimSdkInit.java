package cn.dratavik.im.init;

import android.content.Context;

import cn.dratavik.im.ImContext;

import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;

/**
 * 腾讯 IM SDK 初始化。
 */
public class TimSdkInit {

    /** 标记日志 */
    private static final String TAG = TimSdkInit.class.getSimpleName();

    /** 工具类的私有构造函数 */
    private TimSdkInit(){
    }

    /**
     * SDK初始化，保存上下文并设置日志级别 <br/>
     *
     * @param context 应用的上下文
     * @param logLevel 日志输出级别
     */
    public static void init2(Context context, int logLevel) {

        ImContext.context = context;

        // logLevel is an ordinal into TIMLogLevel.values(), not a level code. A negative or
        // too-large value throws ArrayIndexOutOfBoundsException before the SDK is initialised.
        TIMLogLevel logLevel1 = TIMLogLevel.values()[logLevel];
        TIMManager.getInstance().setLogLevel(logLevel1);
        TIMManager.getInstance().init(context);
        // 关闭 SDK 的 crash 上报功能
        TIMManager.getInstance().disableCrashReport();
    }
}
