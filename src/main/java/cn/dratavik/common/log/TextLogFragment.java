package cn.dratavik.common.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.common.R;
import cn.dratavik.common.config.RawSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * A log tab of {@link LogActivity} that shows one text log (layout fragment_net_log) filtered by
 * the viewer's filter. The menu actions map to the controller methods: Share = {@link #start()},
 * Clear = {@link #stop()} (empties the log's source) then {@link #flush()} (reloads the text),
 * Save = {@link #getLogFile()}.
 */
abstract class TextLogFragment extends Fragment implements LogFileController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollView scrollView;
    private TextView logText;
    private String shownText = "";

    /** Reads the whole log; runs on a background thread. */
    abstract String readLog(Context context);

    /** Empties the log's source. */
    abstract void clearLog(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_net_log, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logText = view.findViewById(R.id.tv);
        scrollView = view.findViewById(R.id.scrollView);
        view.findViewById(R.id.btn_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        view.findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        flush();
    }

    /** Shares the shown text as plain text. */
    @Override
    public void start() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shownText);
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void stop() {
        if (getActivity() != null) {
            clearLog(getActivity().getApplicationContext());
        }
    }

    /** Reads the log again in the background and shows the lines the filter lets through. */
    @Override
    public void flush() {
        if (getActivity() == null) {
            return;
        }
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = filter(context, readLog(context));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shownText = text;
                        if (logText != null) {
                            logText.setText(text);
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    /** Writes the shown text to a new file in the app's log directory; null when it fails. */
    @Override
    public File getLogFile() {
        if (getActivity() == null) {
            return null;
        }
        Context context = getActivity();
        File dir = new File(Environment.getExternalStorageDirectory(),
                RawSettings.getSetting(context, "default_application_sdpath") + "/log/");
        File file = new File(dir, "log-" + LogFileHelper.dateFormat.format(new Date()) + ".txt");
        Writer writer = null;
        try {
            dir.mkdirs();
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(shownText);
            writer.close();
            Toast.makeText(context, file.getPath(), Toast.LENGTH_SHORT).show();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static String filter(Context context, String log) {
        LogcatSettings settings = new LogcatSettings(context);
        String filterText = settings.getString("filter", null);
        if (log == null || filterText == null || filterText.length() == 0) {
            return log == null ? "" : log;
        }
        Pattern pattern = settings.getPattern();
        StringBuilder sb = new StringBuilder();
        for (String line : log.split("\n")) {
            if (pattern != null ? pattern.matcher(line).find() : line.contains(filterText)) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}
