package cn.dratavik.common.log;

/** Told when log collection ends. */
public interface LogcatCallback {
    void onLogcatStopped();
}
