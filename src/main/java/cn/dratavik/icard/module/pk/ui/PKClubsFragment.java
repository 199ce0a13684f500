/*
 * Builds the stroke-count PK settings page from a single group settings view of type PK_TOT and an
 * allow switch. Turning the switch on adds 8 to the activity's pkBonus and shows only the fourth
 * section of the view. Turning it off removes 8, hides every section and hides the keyboard. Both
 * directions refresh the edit fields the activity tracks.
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
 * @description PK设置--比杆数模式
 *
 * @see PKSettingActivity
 */
public class PKClubsFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PKSettingActivity settingActivity = (PKSettingActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_pk_clubs, container, false);
        final PKSettingsView settingView = view.findViewById(R.id.pks_setting);
        // The other PK pages pass true here, this one passes false. Because the keyboard belongs
        // to the activity, whichever page's onCreateView ran last decides the mode.
        settingActivity.keyboardView.setDisenableDecimal(false);
        settingView.setGroupData(settingActivity.playerList, this.app.getPlayer().getPlayer_id(), settingActivity.keyboardView, false, TypeEnum.PK_TOT);
        PKConfigSwitch holeSwitch = view.findViewById(R.id.ps_setting_allow);
        holeSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
            @Override
            public void notifyChecked(boolean isChecked) {
                if (isChecked) {
                    settingActivity.pkBonus += 8;
                    settingView.setAllShows(false, false, false, true);
                    settingActivity.setEditTextList(settingView.getPkEditTextList());
                } else {
                    settingActivity.pkBonus -= 8;
                    settingView.setAllShows(false, false, false, false);
                    settingActivity.setEditTextList(settingView.getPkEditTextList());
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
