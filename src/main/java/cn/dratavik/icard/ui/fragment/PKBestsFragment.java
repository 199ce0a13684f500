/*
 * Builds the PK bests settings page. It casts the result of a() to PKSettingActivity, wires the
 * summary switch to PKSwitchListener with the value 4, and sets up the PKSettingsView with
 * TypeEnum.PK_BEST. The enabled-group switch shows or hides the view's group settings through
 * PKBestsGroupListener.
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

public class PKBestsFragment extends BaseFragment {

    View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_pk_bests, container, false);
        PKSettingActivity activity = (PKSettingActivity) a();

        PKConfigSwitch summary = (PKConfigSwitch) rootView.findViewById(R.id.mearge);
        summary.setOnCheckedChangeListener(new PKSwitchListener(Objects.requireNonNull(activity), 4));

        PKSettingsView settingsView = (PKSettingsView) rootView.findViewById(R.id.pk_settings_view);
        // Passes the activity's player list and keyboard view objects and the current player's ID
        // from appSession.
        settingsView.setup(
                activity.playerList,
            appSession.getCurrentPlayer().getPlayer_id(),
            activity.keyboardView, TypeEnum.PK_BEST);

        PKConfigSwitch enable = (PKConfigSwitch) rootView.findViewById(R.id.enabled_group);
        enable.setOnCheckedChangeListener(new PKBestsGroupListener(this, settingsView));

        return rootView;
    }

}
