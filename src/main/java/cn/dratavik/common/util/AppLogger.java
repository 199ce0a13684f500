/*
 * Writes and reads log files in a log folder under external storage, named from the raw setting
 * default_application_sdpath. logException appends a stack trace and a timestamp to a per-day file
 * whose name ends in _exception.log. readLastException returns the text of the most recently
 * modified exception file. readNetLog and deleteNetLog read or remove netlog.log in the same
 * folder. Each file method first calls getLogDir, which yields null when external storage is not
 * mounted.
 */
package cn.dratavik.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import cn.dratavik.common.config.RawSettings;

public class AppLogger {
    private static StringBuffer logBuffer = new StringBuffer();
    private final static String LOG_TAG = AppLogger.class.getSimpleName();

    /**
     * Returns the whole file with each line ended by the platform separator. It returns "" when
     * the file does not exist, and also on a read error, because ret is only set after the whole
     * file has been read.
     */
    public static String readNetLog(Context context) {
        StringBuilder sb = new StringBuilder();
        String ret = "";
        // When storage is unmounted, dir is null and File(null, name) treats the name as a
        // relative path.
        File dir = getLogDir(context);
        File logFile = new File(dir, "netlog.log");
        if (!logFile.exists()) {
            return "";
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(logFile));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line).append(System.getProperty("line.separator"));
            }
            reader.close();
            ret = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * One file per day, so every exception logged on the same date ends up in the same file.
     */
    public static void logException(Context context, Throwable ex) {
        File dir = getLogDir(context);

        if (dir == null) {
            return;
        }
        try {
            // The short date holds '/' in most locales (e.g. 2026/12/17), which would name a folder.
            File logFile = new File(dir, DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()).replace('/', '-') + "_exception.log");
            // Creates the file only if it is absent; an existing day file is left as is and
            // appended to below.
            logFile.createNewFile();
            // Append mode with autoflush, so the trace goes after any earlier entries of the day.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)), true);
            ex.printStackTrace(writer);
            writer.close();
            // The timestamp is written through a second handle after the writer is closed.
            // RandomAccessFile starts at position zero, so without the seek it would overwrite the
            // start of the file.
            RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
            raf.seek(logFile.length());
            raf.write((System.getProperty("line.separator") + SimpleDateFormat.getInstance().format(new Date()) + System.getProperty("line.separator")).getBytes());
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLongMessage(String tag, String str) {
        if (str.length() > 3600) {
            String s = str.substring(0, 3600);
            String tmp = str.substring(3600, str.length());

        }

    }

    public static void logDebugException() {

    }

    public static void logErrorException() {

    }

    public static void logWarnException() {

    }

    // Log calls whose message the release build dropped: the call sites keep only the call, so
    // these write nothing.
    public static void d() {
    }

    public static void debug() {
    }

    public static void error() {
    }

    public static void flush() {
    }

    public static void log() {
    }

    public static void logDebug() {
    }

    public static void logError() {
    }

    public static void logInfo() {
    }

    public static void logUnsupportedValue() {
    }

    public static void logVerbose() {
    }

    public static void placeholderThree() {
    }

    public static void trace() {
    }

    public static void warn() {
    }

    /**
     * The one method here that forwards to android.util.Log.
     */
    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static String readLastException(Context context) {
        String ret = "";
        File dir = getLogDir(context);
        if (dir == null) {
            return ret;
        }
        // Matches any name containing "_exception", not only names ending with the suffix.
        File[] catchedFiles = dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.getName().contains("_exception");
            }
        });
        if (catchedFiles != null && catchedFiles.length != 0) {
            //Sort Files
            Arrays.sort(catchedFiles, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    File f1 = (File) lhs;
                    File f2 = (File) rhs;

                    // The long difference is mapped to -1/0/1 rather than cast to int. A gap of
                    // 3,000,000,000 ms cast to int becomes -1,294,967,296, which would flip the
                    // order.
                    long result = f1.lastModified() - f2.lastModified();

                    return result > 0 ? 1 : (result == 0 ? 0 : -1);
                }
            });
        } else {
            return ret;
        }
        // Sorted oldest first: the last file is the latest day's log.
        File logFile = catchedFiles[catchedFiles.length - 1];
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(logFile));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(System.getProperty("line.separator"));
            }
            reader.close();
            ret = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Quietly does nothing when the file is absent.
     */
    public static void deleteNetLog(Context context) {
        File dir = getLogDir(context);
        File logFile = new File(dir, "netlog.log");
        if (!logFile.exists()) {
            return;
        }
        logFile.delete();
    }

    /**
     * Re-reads the setting and creates missing folders on each call. With a setting of "app", the
     * result is <external storage>/app/log/.
     */
    private static File getLogDir(Context context) {
        File dir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String setting = RawSettings.getSetting(context, "default_application_sdpath");
            String d = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + setting + "/log/";
            dir = new File(d);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }
}
