/*
 * Builds one PK settings page. It casts the result of a() to PKSettingActivity, wires two switches
 * to PKSwitchListener with the values 1 and 4, and sets up the PKSettingsView with
 * TypeEnum.PK_LAS. A third switch shows or hides the view's group settings through
 * PK8421GroupListener. Because of the cast, a host of any other type throws ClassCastException.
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

public class PK8421Fragment extends BaseFragment {

    View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_pk_8421, container, false);
        PKSettingActivity activity = (PKSettingActivity) a();

        PKConfigSwitch groupSwitch = (PKConfigSwitch) rootView.findViewById(R.id.pk_group);
        groupSwitch.setOnCheckedChangeListener(new PKSwitchListener(Objects.requireNonNull(activity), 1));

        PKConfigSwitch summary = (PKConfigSwitch) rootView.findViewById(R.id.mearge);
        summary.setOnCheckedChangeListener(new PKSwitchListener(Objects.requireNonNull(activity), 4));

        PKSettingsView settingsView = (PKSettingsView) rootView.findViewById(R.id.pk_settings_view);
        // Hands the settings view the activity's own player list and keyboard view objects, plus
        // the current player's ID from appSession.
        settingsView.setup(
                activity.playerList,
            appSession.getCurrentPlayer().getPlayer_id(),
            activity.keyboardView, TypeEnum.PK_LAS);

        PKConfigSwitch enable = (PKConfigSwitch) rootView.findViewById(R.id.enabled_group);
        enable.setOnCheckedChangeListener(new PK8421GroupListener(this, settingsView));

        return rootView;
    }

    @Override
    public final void b(Bundle bundle) {
        super.b(bundle);
    }

}
