/*
 * Builds the split-pile PK settings page, where switches and two pickers adjust the host
 * PKSettingActivity's shared pkBonus and pkLevel. The replace switch and the type picker keep
 * replaceValue equal to the amount this page has added to pkBonus for replacing. Each change
 * therefore subtracts the old amount before adding the new one. A group switch, a group settings
 * view and a per-hole settings view are filled from the activity's players and shared keyboard.
 * The allow switch adds or removes 8 and passes the hole view's edit fields to the activity.
 */
package cn.dratavik.icard.module.pk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.module.components.PKConfigSwitch;
import cn.dratavik.icard.module.components.PKSettingsView;
import cn.dratavik.icard.net.vo.player.TypeEnum;

/**
 * @description PK设置--分堆模式
 *
 * @see PKSettingActivity
 * @see ReplaceModelDialog
 * @see ReplaceTypeDialog
 */
public class PK8421Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so the switch listener can show and hide the replace rows after creation.
     */
    View rootView;
    TextView replaceModelText;
    TextView replaceText;
    /**
     * 分堆模式选择对话框
     */
    ReplaceModelDialog replaceModelDialog;
    /**
     * 分堆选择对话框
     */
    ReplaceTypeDialog replaceDialog;
    /**
     * Host activity; this page and the other PK pages read and change its pkBonus, pkLevel,
     * playerList and keyboardView.
     */
    PKSettingActivity settingActivity;
    /**
     * Amount this page currently adds to pkBonus for replacing: 0 while the replace switch is off,
     * otherwise 4, 16 or 32 by type.
     */
    int replaceValue = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pk_8421, container, false);
        settingActivity = (PKSettingActivity) getActivity();
        final PKConfigSwitch groupSwitch = rootView.findViewById(R.id.ps_group_model);
        // The group mode switch hands its bonus handling to the activity's BonusSwitchListener
        // with the value 1.
        groupSwitch.setOnCheckedChangeListener(settingActivity.new BonusSwitchListener(1));
        PKConfigSwitch replaceSwitch = rootView.findViewById(R.id.ps_replace);
        replaceSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
            @Override
            public void notifyChecked(boolean isChecked) {
                // Turning replace on resets the page to model one and type one: both rows appear,
                // pkLevel becomes 1, and 4 is added (pkBonus 8 becomes 12). Turning it off hides
                // both rows and removes whatever replaceValue holds, so an earlier type change is
                // undone as well.
                if (isChecked){
                    rootView.findViewById(R.id.ll_replace_model).setVisibility(View.VISIBLE);
                    settingActivity.pkLevel = 1;
                    replaceModelText.setText(R.string.tv_replace_model_one);
                    rootView.findViewById(R.id.ll_replace).setVisibility(View.VISIBLE);
                    replaceValue = 4;
                    settingActivity.pkBonus += replaceValue;
                    replaceText.setText(R.string.tv_to_one_replace);
                }else{
                    rootView.findViewById(R.id.ll_replace_model).setVisibility(View.GONE);
                    settingActivity.pkLevel = 1;
                    rootView.findViewById(R.id.ll_replace).setVisibility(View.GONE);
                    settingActivity.pkBonus -= replaceValue;
                    replaceValue = 0;
                }
            }
        });
        final PKSettingsView settingsView = rootView.findViewById(R.id.pks_setting);
        settingsView.setGroupData(settingActivity.playerList, app.getPlayer().getPlayer_id(), settingActivity.keyboardView, true, TypeEnum.PK_LAS);
        rootView.findViewById(R.id.ll_replace).setOnClickListener(this);
        rootView.findViewById(R.id.ll_replace_model).setOnClickListener(this);
        replaceText = rootView.findViewById(R.id.tv_replace_text);
        replaceModelText = rootView.findViewById(R.id.tv_replace_model_text);
        replaceModelDialog = new ReplaceModelDialog(getContext());
        // The chosen model number goes straight into pkLevel; only models 1 to 3 change the label.
        replaceModelDialog.modelListener = new ReplaceModelDialog.ModelSelectListener() {
            @Override
            public void onModelSelected(int model) {
                settingActivity.pkLevel = model;
                if (model == 1) {
                    replaceModelText.setText(R.string.tv_replace_model_one);
                } else if (model == 2) {
                    replaceModelText.setText(R.string.tv_replace_model_two);
                } else if (model == 3) {
                    replaceModelText.setText(R.string.tv_replace_model_three);
                }
            }
        };
        replaceDialog = new ReplaceTypeDialog(getContext());
        replaceDialog.typeListener = new ReplaceTypeDialog.TypeSelectListener() {
            @Override
            public void onTypeSelected(int type) {
                // Removes the previous replace amount before adding the new one, so repeated
                // choices never stack. With type 1 active (4) and pkBonus 12, choosing type 3
                // gives 12 - 4 + 32 = 40.
                settingActivity.pkBonus -= replaceValue;
                if (type == 1) {
                    replaceValue = 4;
                    settingActivity.pkBonus += replaceValue;
                    replaceText.setText(R.string.tv_to_one_replace);
                } else if (type == 2) {
                    replaceValue = 16;
                    settingActivity.pkBonus += replaceValue;
                    replaceText.setText(R.string.tv_to_two_replace);
                } else if (type == 3) {
                    replaceValue = 32;
                    settingActivity.pkBonus += replaceValue;
                    replaceText.setText(R.string.tv_to_three_replace);
                }
            }
        };
        final PKSettingsView holeSettingView = rootView.findViewById(R.id.pk_hole_setting);
        // The keyboard belongs to the activity, so this decimal setting holds until another page
        // sets it again.
        settingActivity.keyboardView.setDisenableDecimal(true);
        holeSettingView.setData(settingActivity.playerList, app.getPlayer().getPlayer_id(),
                settingActivity.keyboardView, TypeEnum.PK_MULTIPLE);
        PKConfigSwitch allowSwitch = rootView.findViewById(R.id.ps_setting_allow);
        allowSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
            @Override
            public void notifyChecked(boolean isChecked) {
                // Only the second flag follows the switch; the first stays false on this page.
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

    @Override
    public void onClick(View view) {
        // Each row opens its own picker; the listeners attached in onCreateView apply the choice.
        if (view.getId() == R.id.ll_replace) {
            replaceDialog.show();
        } else if (view.getId() == R.id.ll_replace_model) {
            replaceModelDialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
