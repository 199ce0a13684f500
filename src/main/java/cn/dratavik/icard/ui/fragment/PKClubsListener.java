/*
 * Handles the clubs item switch. Checking adds 8 to activity.config, passes false, false, false,
 * true to updateVisibility and gives the view's edit texts to the activity. Unchecking subtracts
 * 8, passes four falses and hides the keyboard.
 */
package cn.dratavik.icard.ui.fragment;

import cn.dratavik.icard.ui.activity.PKSettingActivity;
import cn.dratavik.icard.ui.view.OnSwitchCheckedListener;
import cn.dratavik.icard.ui.view.PKSettingsView;

final class PKClubsListener implements OnSwitchCheckedListener {
    private final PKClubsFragment fragment;
    private final PKSettingActivity activity;
    private final PKSettingsView view;

    PKClubsListener(PKClubsFragment fragment, PKSettingActivity activity, PKSettingsView view) {
        this.fragment = fragment;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        if (checked) {
            // A check then an uncheck leaves config where it started, e.g. 0 → 8 → 0.
            activity.config += 8;
            view.updateVisibility(false, false, false, true);
            activity.setEditTextList(view.getPkEditTextList());
        } else {
            activity.config -= 8;
            view.updateVisibility(false, false, false, false);
            // Both branches hand the current edit-text list to the activity; only the unchecked
            // branch then hides the keyboard.
            activity.setEditTextList(view.getPkEditTextList());
            activity.keyboardView.hide();
        }
    }
}
