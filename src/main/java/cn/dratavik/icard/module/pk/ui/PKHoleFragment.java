/*
 * Builds the hole-by-hole PK settings page. The replace switch passes 4 to the activity's
 * BonusSwitchListener and uses the two-player labels when exactly two players take part. The hole
 * settings view reports the selected hole positions; these are turned into hole IDs in the
 * activity's playerIds and groupIds. The allow switch shows or hides both the hole and point
 * parts, adds or removes 8 from pkBonus, and refreshes the activity's edit fields.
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

import java.util.ArrayList;
import java.util.Set;

/**
 * @description PK设置--分洞比杆
 *
 * @see PKSettingActivity
 */
public class PKHoleFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pk_hole, container, false);
        final PKSettingActivity settingActivity = (PKSettingActivity) getActivity();
        PKConfigSwitch replaceSwitch = view.findViewById(R.id.ps_replace);
        replaceSwitch.setOnCheckedChangeListener(settingActivity.new BonusSwitchListener(4));
        if (settingActivity.playerList.size() == 2) {
            replaceSwitch.setCheckedText(getString(R.string.replace_m_on));
            replaceSwitch.setNoCheckedText(getString(R.string.replace_m_off));
        }
        final PKSettingsView holeSettingView = view.findViewById(R.id.pk_hole_setting);
        settingActivity.keyboardView.setDisenableDecimal(true);
        holeSettingView.setData(settingActivity.playerList, app.getPlayer().getPlayer_id(),
                settingActivity.keyboardView, TypeEnum.PK_HOLE);
        holeSettingView.setOnLetHoleChangeListener(new PKSettingsView.OnLetHoleChangeListener() {
            @Override
            public void onHoleChanged(Set<Integer> setIds) {
                // A null set clears the selection by nulling both lists. An empty set instead
                // leaves two empty lists.
                if (setIds == null) {
                    settingActivity.playerIds = null;
                    settingActivity.groupIds = null;
                } else {
                    // Existing lists are cleared and refilled in place, so they hold only the
                    // latest selection.
                    if (settingActivity.playerIds == null) {
                        settingActivity.playerIds = new ArrayList<>();
                    } else {
                        settingActivity.playerIds.clear();
                    }
                    if (settingActivity.groupIds == null) {
                        settingActivity.groupIds = new ArrayList<>();
                    } else {
                        settingActivity.groupIds.clear();
                    }
                    // holes before index 9 go to the first list, the rest to the second
                    for (int id : setIds) {
                        // Set entries are positions in scoreParams' hole list, not IDs, so each
                        // one is mapped to that hole's ID. For example, the set {2, 11} puts the
                        // ID of entry 2 into playerIds and the ID of entry 11 into groupIds.
                        int i = settingActivity.scoreParams.getHoleScoreInfos().get(id).getId();
                        if (id < 9) {
                            settingActivity.playerIds.add(i);
                        } else {
                            settingActivity.groupIds.add(i);
                        }
                    }
                    System.out.println();
                }
            }
        });
        PKConfigSwitch allowSwitch = view.findViewById(R.id.ps_setting_allow);
        allowSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
            @Override
            public void notifyChecked(boolean isChecked) {
                // On this page both the hole and point flags follow the switch.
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
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
