package cn.dratavik.common.log;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The "all log" tab: the device log (logcat) of this app's process, with the logcat options of
 * {@link LogcatSettings}. Clear empties the logcat buffer.
 */
public class LogFragment extends TextLogFragment {

    public static LogFragment newInstance() {
        return new LogFragment();
    }

    @Override
    String readLog(Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            LogcatConfig config = new LogcatSettings(context).getConfig();
            Process process = Runtime.getRuntime().exec(config.toCommand(true));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return sb.toString();
    }

    @Override
    void clearLog(Context context) {
        try {
            Runtime.getRuntime().exec(new String[]{"logcat", "-c"}).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
