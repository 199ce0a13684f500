/*
 * Builds the Las Vegas settings panel inside PKSettingActivity and writes the user's choices
 * straight into that activity's public fields. Each switch adds its own value to the shared
 * pkBonus when turned on and subtracts it when turned off, so the running total reflects whichever
 * switches are on. The chosen model goes into lasVegasModel. Both fields are read by the
 * activity's start button when the request is built. The fragment must be attached to a
 * PKSettingActivity, because the host activity is cast to that type and used in onCreateView.
 */
package cn.dratavik.icard.module.pk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.module.components.PKConfigSwitch;
import cn.dratavik.icard.module.components.PKSettingsView;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;

import java.util.List;

public class PKLasVegasFragment extends BaseFragment implements
		View.OnClickListener {
	View rootView;
	PKSettingActivity settingActivity;

	LasModelDialog modelDialog;
	TextView modelText;

	PKConfigSwitch replaceSwitch;
	PKConfigSwitch contractSwitch;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		// The host activity is cast once and kept, so every listener below reads and writes the
		// same pkBonus, keyboardView and playerList.
		rootView = inflater.inflate(R.layout.fragment_pk_las_vegas, group,
				false);
		settingActivity = (PKSettingActivity) getActivity();
		rootView.findViewById(R.id.ll_las_model).setOnClickListener(this);

		((PKConfigSwitch) rootView.findViewById(R.id.ps_group_model))
				.setOnCheckedChangeListener(settingActivity.new BonusSwitchListener(1));

		replaceSwitch = rootView.findViewById(R.id.ps_replace);
		// Worth 4 in pkBonus. Turning it on unchecks the contract switch if that switch is on, and
		// shows a toast saying so.
		replaceSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
			@Override
			public final void notifyChecked(boolean isChecked) {
				if(isChecked){
					if(contractSwitch.checkBox.isChecked()){
						contractSwitch.setChecked(false);
						AndroidUtils.showToast(getContext(), "顶洞打开将关闭包分");
					}
					// Example: with the group-model switch (1) already on, turning this on raises
					// pkBonus from 1 to 5.
					settingActivity.pkBonus += 4;
				}else{
					settingActivity.pkBonus -= 4;
				}
			}
		});
		contractSwitch = rootView.findViewById(R.id.ps_contract);
		// Worth 64 in pkBonus, but it cannot be on together with the replace switch.
		contractSwitch.setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
			@Override
			public final void notifyChecked(boolean isChecked) {
				if(isChecked){
					// While replace is on, the request is refused: the switch is put back off and
					// pkBonus is left unchanged.
					if(replaceSwitch.checkBox.isChecked()){
						contractSwitch.setChecked(false);
						AndroidUtils.showToast(getContext(), "顶洞打开时不能选择包分");
					}else{
						settingActivity.pkBonus += 64;
					}
				}else{
					settingActivity.pkBonus -= 64;
				}
			}
		});

        // The group settings view gets the activity's player list, the current user's player id
        // and the PK_LAS type before its group section is shown.
        final PKSettingsView playerPKView = rootView.findViewById(R.id.pk_group_setting);
        List<PlayerVO> playerList = this.settingActivity.playerList;
        int playerID = app.getCurrentUser().getPlayer_id();
        TypeEnum type = TypeEnum.PK_LAS;
        playerPKView.players = playerList;
        playerPKView.playerCount = playerID;
        playerPKView.type = type;
        playerPKView.setmGroupSettingShow(true);

        final PKSettingsView holeSettingView = rootView.findViewById(R.id.pk_hole_setting);
        // Decimal input is turned off on the shared keyboard before the hole view is wired to it.
        settingActivity.keyboardView.setDisenableDecimal(true);
        holeSettingView.setData(settingActivity.playerList, app.getCurrentUser().getPlayer_id(), settingActivity.keyboardView, TypeEnum.PK_LAS);

		((PKConfigSwitch)rootView.findViewById(R.id.ps_setting_allow)).setOnCheckedChangeListener(new PKConfigSwitch.CheckedListener() {
			@Override
			public void notifyChecked(boolean isChecked) {
				// The same flag shows or hides both the hole fields and the point fields. The
				// keyboard's target list is refreshed from the hole view on both branches.
				holeSettingView.setHoleAndPointShow(isChecked,isChecked);

				if(isChecked){
					settingActivity.pkBonus += 8;
					settingActivity.setEditTextList(holeSettingView.getPkEditTextList());
				}else{
					settingActivity.pkBonus -= 8;
					settingActivity.setEditTextList(holeSettingView.getPkEditTextList());
					// When the fields are hidden, the keyboard is closed as well, so that no input
					// is left open for them.
					settingActivity.keyboardView.hide();
				}
			}
		});

		modelText = rootView.findViewById(R.id.tv_las_model_text);

		modelDialog = new LasModelDialog(getContext());

		// The dialog reports 1, 2 or 3. The value is stored first, so any other value is still
		// saved but leaves the label text unchanged.
		modelDialog.lasListener = new LasModelDialog.LasSelectListener() {
			@Override
			public final void onLasModelSelected(int model) {
                settingActivity.lasVegasModel = model;
                if (model == 1)
                    modelText.setText(R.string.tv_las_model_one);
                else if (model == 2)
                    modelText.setText(R.string.tv_las_model_two);
                else if (model == 3)
                    modelText.setText(R.string.tv_las_model_three);
			}
		};

		return rootView;
	}
	
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the model row is registered with this listener, so the only action here is opening
		// the model dialog.
		if (id == R.id.ll_las_model) {
			modelDialog.show();
		}
	}
}
