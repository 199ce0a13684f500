/*
 * Forwards the group-enable switch to the PKSettingsView: the group settings are shown while the
 * switch is checked and turned off when it is unchecked.
 */
package cn.dratavik.icard.ui.fragment;

import cn.dratavik.icard.ui.view.OnSwitchCheckedListener;
import cn.dratavik.icard.ui.view.PKSettingsView;

final class PK8421GroupListener implements OnSwitchCheckedListener {
    private final PK8421Fragment fragment;
    private final PKSettingsView view;

    PK8421GroupListener(PK8421Fragment fragment, PKSettingsView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        view.setmGroupSettingShow(checked);
    }
}
