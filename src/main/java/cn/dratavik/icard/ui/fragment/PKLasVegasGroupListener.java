package cn.dratavik.icard.ui.fragment;

import cn.dratavik.icard.ui.view.OnSwitchCheckedListener;
import cn.dratavik.icard.ui.view.PKSettingsView;

/**
 * Forwards the enabled-group switch on the Las Vegas page to the PKSettingsView, showing group
 * settings while checked and turning them off when unchecked.
 */
final class PKLasVegasGroupListener implements OnSwitchCheckedListener {
    private final PKLasVegasFragment fragment;
    private final PKSettingsView view;

    PKLasVegasGroupListener(PKLasVegasFragment fragment, PKSettingsView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        view.setmGroupSettingShow(checked);
    }
}
