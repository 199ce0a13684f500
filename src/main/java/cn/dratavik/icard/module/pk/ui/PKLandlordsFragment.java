/*
 * Builds the landlord PK settings page, where each switch adds its own amount to the activity's
 * pkBonus: 4 for replace, 64 for contract and 8 for allow. The fixation switch passes 1 to the
 * activity's BonusSwitchListener. Replace and contract exclude each other. The group settings view
 * gets its players, an ID and the landlord type assigned directly and turns on landlord display,
 * instead of using setGroupData. The hole view is filled the same way as on the other pages.
 */
package cn.dratavik.icard.module.pk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.module.components.PKConfigSwitch;
import cn.dratavik.icard.module.components.PKSettingsView;
import cn.dratavik.icard.net.vo.player.TypeEnum;

public class PKLandlordsFragment extends BaseFragment {

    PKSettingActivity settingActivity;
    View rootView;
    /**
     * Both switches are kept as fields because each one's listener reads the other's checked
     * state.
     */
    PKConfigSwitch replaceSwitch;
    PKConfigSwitch contractSwitch;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pk_landlords, container, false);
        settingActivity = (PKSettingActivity) getActivity();
        PKConfigSwitch groupSwitch = rootView.findViewById(R.id.ps_landlord_fixation);
        groupSwitch.setOnCheckedChangeListener(settingActivity.new BonusSwitchListener(1));
        replaceSwitch = rootView.findViewById(R.id.ps_replace);
        replaceSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
            @Override
            public void notifyChecked(boolean isChecked) {
                if (isChecked){
                    // Turning replace on forces contract off with a toast, then adds 4 in either
                    // case.
                    if (contractSwitch.checkBox.isChecked()){
                        contractSwitch.setChecked(false);
                        AndroidUtils.showToast(getContext(),"顶洞打开将关闭包分");
                    }
                    settingActivity.pkBonus += 4;

                }else{
                    settingActivity.pkBonus -= 4;
                }
            }
        });
        contractSwitch = rootView.findViewById(R.id.ps_contract);
        contractSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
            @Override
            public void notifyChecked(boolean isChecked) {
                if (isChecked){
                    // Contract cannot go on while replace is on: it is switched back off, a toast
                    // explains why, and no 64 is added. Otherwise 64 is added.
                    if (replaceSwitch.checkBox.isChecked()){
                        contractSwitch.setChecked(false);
                        AndroidUtils.showToast(getContext(),"顶洞打开时不能选择包分");
                    }else{
                        settingActivity.pkBonus += 64;
                    }
                }else{
                    // Turning contract off removes 64.
                    settingActivity.pkBonus -= 64;
                }
            }
        });
        final PKSettingsView groupSetting = rootView.findViewById(R.id.pk_gruop_setting);
        groupSetting.players = settingActivity.playerList;
        groupSetting.playerCount = app.getPlayer().getPlayer_id();
        groupSetting.type = TypeEnum.PK_LANDLORD;
        groupSetting.setmLandlordsShow(true);
        final PKSettingsView holeSettingView = rootView.findViewById(R.id.pk_hole_setting);
        settingActivity.keyboardView.setDisenableDecimal(true);
        holeSettingView.setData(settingActivity.playerList,
                app.getPlayer().getPlayer_id(), settingActivity.keyboardView, TypeEnum.PK_LANDLORD);
        PKConfigSwitch allowSwitch = rootView.findViewById(R.id.ps_setting_allow);
        allowSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
            @Override
            public void notifyChecked(boolean isChecked) {
                // Both flags follow the switch, as on the hole-by-hole page.
                holeSettingView.setHoleAndPointShow(isChecked, isChecked);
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
