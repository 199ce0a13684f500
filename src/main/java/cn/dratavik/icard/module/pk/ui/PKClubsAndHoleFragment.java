/*
 * Builds the stroke-and-hole PK settings page. The replace switch passes 4 to the activity's
 * BonusSwitchListener. One group settings view of type PK_TOT_HOLE holds the settings. The allow
 * switch, when on, adds 8 to pkBonus, shows the third and fourth sections of that view and passes
 * its edit fields to the activity. When off, it removes 8, hides all four sections and hides the
 * shared keyboard.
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
 * @description PK设置--比杆数且分洞
 *
 * @see PKSettingActivity
 */
public class PKClubsAndHoleFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pk_clubs_and_hole, container, false);
        final PKSettingActivity settingActivity = (PKSettingActivity) getActivity();
        PKConfigSwitch replaceSwitch = view.findViewById(R.id.ps_replace);
        replaceSwitch.setOnCheckedChangeListener(settingActivity.new BonusSwitchListener(4));
        // Only a two-player game gets the replace_m on and off labels; other player counts keep
        // the switch's existing text.
        if (settingActivity.playerList.size() == 2) {
            replaceSwitch.setCheckedText(getString(R.string.replace_m_on));
            replaceSwitch.setNoCheckedText(getString(R.string.replace_m_off));
        }
        final PKSettingsView settingView = view.findViewById(R.id.pks_setting);
        settingView.setGroupData(settingActivity.playerList, this.app.getPlayer().getPlayer_id(), settingActivity.keyboardView, false, TypeEnum.PK_TOT_HOLE);
        PKConfigSwitch holeSwitch = view.findViewById(R.id.ps_setting_allow);
        holeSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
            @Override
            public void notifyChecked(boolean isChecked) {
                if (isChecked) {
                    settingActivity.pkBonus += 8;
                    // The stroke-count page shows only the fourth section; this page shows both
                    // the third and the fourth.
                    settingView.setAllShows(false, false, true, true);
                    settingActivity.setEditTextList(settingView.getPkEditTextList());
                } else {
                    settingActivity.pkBonus -= 8;
                    settingView.setAllShows(false, false, false, false);
                    settingActivity.keyboardView.hide();
                }
            }
        });
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
