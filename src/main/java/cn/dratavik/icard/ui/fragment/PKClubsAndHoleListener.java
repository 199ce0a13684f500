/*
 * Handles the clubs-and-hole item switch by changing the activity's config and the settings view's
 * visibility together.
 */
package cn.dratavik.icard.ui.fragment;

import cn.dratavik.icard.ui.activity.PKSettingActivity;
import cn.dratavik.icard.ui.view.OnSwitchCheckedListener;
import cn.dratavik.icard.ui.view.PKSettingsView;

final class PKClubsAndHoleListener implements OnSwitchCheckedListener {
    private final PKClubsAndHoleFragment fragment;
    private final PKSettingActivity activity;
    private final PKSettingsView view;

    PKClubsAndHoleListener(PKClubsAndHoleFragment fragment, PKSettingActivity activity, PKSettingsView view) {
        this.fragment = fragment;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        if (checked) {
            // Checking adds 8 and unchecking subtracts 8, so a check then an uncheck restores
            // config, e.g. 4 → 12 → 4.
            activity.config += 8;
            view.updateVisibility(false, false, true, true);
            // Registers the view's edit texts with the activity only when the inputs become
            // visible.
            activity.setEditTextList(view.getPkEditTextList());
        } else {
            activity.config -= 8;
            view.updateVisibility(false, false, false, false);
            // Hides the keyboard so it does not stay open once updateVisibility has hidden the
            // inputs.
            activity.keyboardView.hide();
        }
    }
}
