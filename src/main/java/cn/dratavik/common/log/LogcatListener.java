package cn.dratavik.common.log;

/** Receives each collected log line. */
public interface LogcatListener {
    void onLogLine(String line);
}
