/*
 * Builds the Las Vegas PK settings page. It casts the result of a() to PKSettingActivity and wires
 * the group and summary switches to PKSwitchListener with the values 1 and 4. It sets up the
 * PKSettingsView with TypeEnum.PK_LAS. The enabled-group switch shows or hides the view's group
 * settings through PKLasVegasGroupListener. The item switch shows or hides its hole settings
 * through PKLasVegasHoleListener, which also changes activity.config.
 */
package cn.dratavik.icard.ui.fragment;

import android.os.Bundle;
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

public class PKLasVegasFragment extends BaseFragment {

    View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_pk_las_vegas, container, false);
        PKSettingActivity activity = (PKSettingActivity) a();

        PKConfigSwitch group = (PKConfigSwitch) rootView.findViewById(R.id.pk_group);
        group.setOnCheckedChangeListener(new PKSwitchListener(Objects.requireNonNull(activity), 1));

        PKConfigSwitch summary = (PKConfigSwitch) rootView.findViewById(R.id.mearge);
        summary.setOnCheckedChangeListener(new PKSwitchListener(Objects.requireNonNull(activity), 4));

        PKSettingsView settingsView = (PKSettingsView) rootView.findViewById(R.id.pk_settings_view);
        settingsView.setup(
                activity.playerList,
            appSession.getCurrentPlayer().getPlayer_id(),
            activity.keyboardView, TypeEnum.PK_LAS);

        // This switch only changes the settings view; activity.config is left as is.
        PKConfigSwitch enable = (PKConfigSwitch) rootView.findViewById(R.id.enabled_group);
        enable.setOnCheckedChangeListener(new PKLasVegasGroupListener(this, settingsView));

        // The only switch on this page that moves config by 8, in addition to the PKSwitchListener
        // values above.
        PKConfigSwitch item = (PKConfigSwitch) rootView.findViewById(R.id.pk_item);
        item.setOnCheckedChangeListener(new PKLasVegasHoleListener(this, settingsView, activity));

        return rootView;
    }

    @Override
    public final void b(Bundle bundle) {
        super.b(bundle);
    }

}
