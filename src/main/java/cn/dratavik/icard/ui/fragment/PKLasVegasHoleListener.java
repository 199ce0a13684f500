package cn.dratavik.icard.ui.fragment;

import cn.dratavik.icard.ui.activity.PKSettingActivity;
import cn.dratavik.icard.ui.view.OnSwitchCheckedListener;
import cn.dratavik.icard.ui.view.PKSettingsView;

/**
 * Handles the Las Vegas item switch. It shows or hides the view's hole settings and adds or
 * subtracts 8 on activity.config to match.
 */
final class PKLasVegasHoleListener implements OnSwitchCheckedListener {
    private final PKLasVegasFragment fragment;
    private final PKSettingsView view;
    private final PKSettingActivity activity;

    PKLasVegasHoleListener(PKLasVegasFragment fragment, PKSettingsView view, PKSettingActivity activity) {
        this.fragment = fragment;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        view.setmHoleSettingShow(checked);
        // Symmetric steps keep config reversible, e.g. 4 → 12 on check, back to 4 on uncheck.
        if (checked) {
            activity.config += 8;
        } else {
            activity.config -= 8;
        }
    }
}
