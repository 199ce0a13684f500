package cn.dratavik.common.log;

/**
 * Options of the logcat command: output format, log buffer and lowest priority shown.
 */
public final class LogcatConfig {
    public final String format;
    public final String buffer;
    public final String level;

    public LogcatConfig(String format, String buffer, String level) {
        this.format = format;
        this.buffer = buffer;
        this.level = level;
    }

    /** The logcat command line, e.g. logcat -v brief -b main *:V; with dump, it exits after the current content. */
    public String[] toCommand(boolean dump) {
        if (dump) {
            return new String[]{"logcat", "-d", "-v", format, "-b", buffer, "*:" + level};
        }
        return new String[]{"logcat", "-v", format, "-b", buffer, "*:" + level};
    }
}
