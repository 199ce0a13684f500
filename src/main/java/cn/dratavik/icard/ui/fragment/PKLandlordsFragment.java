/*
 * Builds the landlords PK settings page. It casts the result of a() to PKSettingActivity and wires
 * the group and summary switches to PKSwitchListener with the values 1 and 4. It sets up the
 * PKSettingsView with TypeEnum.PK_LANDLORD. Two more switches drive the settings view: the item
 * switch goes through PKLandlordsHoleListener, which also changes activity.config, and the heap
 * switch goes through PKLandlordsShowListener.
 */
package cn.dratavik.icard.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.ui.activity.PKSettingActivity;
import cn.dratavik.icard.ui.activity.PKSwitchListener;
import cn.dratavik.icard.ui.view.PKConfigSwitch;
import cn.dratavik.icard.ui.view.PKSettingsView;

import java.util.Objects;

public class PKLandlordsFragment extends BaseFragment {

    View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_pk_landlords, container, false);
        PKSettingActivity activity = (PKSettingActivity) a();

        // Each PKSwitchListener gets the activity and its own value, so the group and summary
        // switches act on the activity independently.
        PKConfigSwitch group = (PKConfigSwitch) rootView.findViewById(R.id.pk_landlords_group);
        group.setOnCheckedChangeListener(new PKSwitchListener(Objects.requireNonNull(activity), 1));

        PKConfigSwitch summary = (PKConfigSwitch) rootView.findViewById(R.id.mearge);
        summary.setOnCheckedChangeListener(new PKSwitchListener(Objects.requireNonNull(activity), 4));

        PKSettingsView settingsView = (PKSettingsView) rootView.findViewById(R.id.pk_settings_view);
        settingsView.setup(
                activity.playerList,
            appSession.getCurrentPlayer().getPlayer_id(),
            activity.keyboardView, TypeEnum.PK_LANDLORD);

        PKConfigSwitch enable = (PKConfigSwitch) rootView.findViewById(R.id.pk_item);
        enable.setOnCheckedChangeListener(new PKLandlordsHoleListener(this, settingsView, activity));

        // The heap switch only changes what the settings view shows; it does not touch
        // activity.config.
        PKConfigSwitch heap = (PKConfigSwitch) rootView.findViewById(R.id.pk_heap);
        heap.setOnCheckedChangeListener(new PKLandlordsShowListener(this, settingsView));

        return rootView;
    }


}
