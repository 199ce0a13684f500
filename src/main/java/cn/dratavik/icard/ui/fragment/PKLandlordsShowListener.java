/*
 * Forwards the heap switch on the landlords page to the PKSettingsView's landlords display flag
 * and changes no other state.
 */
package cn.dratavik.icard.ui.fragment;

import cn.dratavik.icard.ui.view.OnSwitchCheckedListener;
import cn.dratavik.icard.ui.view.PKSettingsView;

final class PKLandlordsShowListener implements OnSwitchCheckedListener {
    private final PKLandlordsFragment fragment;
    private final PKSettingsView settingsView;

    PKLandlordsShowListener(PKLandlordsFragment fragment, PKSettingsView settingsView) {
        this.fragment = fragment;
        this.settingsView = settingsView;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        settingsView.setmLandlordsShow( checked);
    }
}
