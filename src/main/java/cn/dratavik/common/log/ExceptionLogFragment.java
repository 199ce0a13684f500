/*
 * Log tab that shows the last recorded exception text from AppLogger in a scroll view. It opens
 * scrolled to the bottom and has buttons to jump to the top or the bottom. Its LogFileController
 * methods do nothing, so the share, clear and save actions that LogActivity routes here have no
 * effect on this tab.
 */
package cn.dratavik.common.log;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dratavik.common.R;
import cn.dratavik.common.util.AppLogger;

import java.io.File;

public class ExceptionLogFragment extends Fragment implements LogFileController {

    private ScrollView scrollView;
    private Button topButton, bottomButton;
    private TextView logText;
    View rootView;

    public static ExceptionLogFragment newInstance() {
        ExceptionLogFragment fragment = new ExceptionLogFragment();


        return fragment;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final File getLogFile() {
        // Returns null; this tab has no log file behind it.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_net_log, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        logText = rootView.findViewById(R.id.tv);
        // Read once each time the view is created, so the text reflects the exception stored when
        // the tab was shown.
        logText.setText(AppLogger.readLastException(getActivity()));
        scrollView = rootView.findViewById(R.id.scrollView);
        topButton = rootView.findViewById(R.id.btn_top);
        bottomButton = rootView.findViewById(R.id.btn_bottom);

        // Posted rather than called directly so the scroll runs after the new text has been laid
        // out; scrolling right away would use the old height.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        logText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

}
