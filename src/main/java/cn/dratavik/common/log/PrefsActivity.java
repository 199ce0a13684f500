package cn.dratavik.common.log;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * Preferences of the log viewer (default SharedPreferences, read through {@link PrefsStore}):
 * keep the screen on, and whether the filter is a regular expression.
 */
public class PrefsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        CheckBoxPreference keepScreenOn = new CheckBoxPreference(this);
        keepScreenOn.setKey("keepScreenOn");
        keepScreenOn.setTitle("屏幕常亮");
        keepScreenOn.setDefaultValue(false);
        screen.addPreference(keepScreenOn);

        CheckBoxPreference filterPattern = new CheckBoxPreference(this);
        filterPattern.setKey("filterPattern");
        filterPattern.setTitle("过滤条件为正则表达式");
        filterPattern.setDefaultValue(false);
        screen.addPreference(filterPattern);

        setPreferenceScreen(screen);
    }
}
