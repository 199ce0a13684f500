/*
 * Contract exposing a log file plus start, stop and flush controls.
 */
package cn.dratavik.common.log;

import java.io.File;

public interface LogFileController {
    /**
     * 获取文件
     *
     * @return file
     */
    File getLogFile();

    void start();

    void stop();

    void flush();
}
