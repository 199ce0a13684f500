/*
 * Builds the best-ball PK settings page. The replace switch passes 4 to the activity's
 * BonusSwitchListener. The group and per-hole settings views are filled from the activity's
 * players, the current player's ID and the shared keyboard, both with the PK_BEST type. The allow
 * switch adds or removes 8 from the activity's pkBonus and refreshes the edit fields the activity
 * tracks; switching it off also hides the keyboard.
 */
package cn.dratavik.icard.module.pk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.module.components.PKConfigSwitch;
import cn.dratavik.icard.module.components.PKSettingsView;
import cn.dratavik.icard.net.vo.player.TypeEnum;

/**
 * @description PK设置--最佳球模式
 *
 * @see PKSettingActivity
 */
public class PKBestsFragment extends BaseFragment {

    View rootView;
    PKSettingActivity settingActivity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pk_bests, container, false);
        settingActivity = (PKSettingActivity) getActivity();
        final PKConfigSwitch replaceSwitch = rootView.findViewById(R.id.ps_replace);
        replaceSwitch.setOnCheckedChangeListener(settingActivity.new BonusSwitchListener(4));
        final PKSettingsView settingsView = rootView.findViewById(R.id.pks_setting);
        settingsView.setGroupData(settingActivity.playerList, app.getPlayer().getPlayer_id(), settingActivity.keyboardView, true, TypeEnum.PK_BEST);
        final PKSettingsView holeSettingView = rootView.findViewById(R.id.pk_hole_setting);
        // The keyboard is shared through the activity, so this call also changes it for any other
        // PK page.
        settingActivity.keyboardView.setDisenableDecimal(true);
        holeSettingView.setData(settingActivity.playerList, app.getPlayer().getPlayer_id(),
                settingActivity.keyboardView, TypeEnum.PK_BEST);
        PKConfigSwitch holeSwitch = rootView.findViewById(R.id.ps_setting_allow);
        holeSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
            @Override
            public void notifyChecked(boolean isChecked) {
                // Only the second flag follows the switch; the first stays false, as on the
                // split-pile page.
                holeSettingView.setHoleAndPointShow(false, isChecked);
                if (isChecked) {
                    settingActivity.pkBonus += 8;
                    settingActivity.setEditTextList(holeSettingView.getPkEditTextList());
                } else {
                    settingActivity.pkBonus -= 8;
                    settingActivity.setEditTextList(holeSettingView.getPkEditTextList());
                    settingActivity.keyboardView.hide();
                }
            }
        });
        return rootView;
    }
}
