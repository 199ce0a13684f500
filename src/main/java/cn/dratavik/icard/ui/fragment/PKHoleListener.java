/*
 * Handles the hole item switch by adding or subtracting 8 on activity.config and switching the
 * settings view's third visibility flag. Unlike the clubs listeners, it neither registers edit
 * texts nor hides the keyboard.
 */
package cn.dratavik.icard.ui.fragment;

import cn.dratavik.icard.ui.activity.PKSettingActivity;
import cn.dratavik.icard.ui.view.OnSwitchCheckedListener;
import cn.dratavik.icard.ui.view.PKSettingsView;

final class PKHoleListener implements OnSwitchCheckedListener {
    private final PKHoleFragment fragment;
    private final PKSettingActivity activity;
    private final PKSettingsView view;

    PKHoleListener(PKHoleFragment fragment, PKSettingActivity activity, PKSettingsView view) {
        this.fragment = fragment;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        if (checked) {
            // The add and subtract mirror each other, so checking then unchecking restores config,
            // e.g. 1 → 9 → 1.
            activity.config += 8;
            view.updateVisibility(false, false, true, false);
        } else {
            activity.config -= 8;
            view.updateVisibility(false, false, false, false);
        }
    }
}
