package cn.dratavik.icard.module.components.view;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Loading placeholder of a screen. loadingView starts hidden and is not attached to any layout;
 * a screen that attaches it sets attached, and shows it when loadingRequested.
 */
public class PlaceholderView {

    public boolean loadingRequested = false;
    public boolean attached = false;
    public final View loadingView;

    public PlaceholderView(Activity activity) {
        loadingView = new ProgressBar(activity);
        loadingView.setVisibility(View.GONE);
    }
}
