/*
 * Builds the clubs PK settings page. It casts the result of a() to PKSettingActivity and sets up
 * the PKSettingsView with TypeEnum.PK_TOT. Its only switch is the item switch, handled by
 * PKClubsListener. Unlike the other PK pages, it wires no summary or group switch.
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
import cn.dratavik.icard.ui.view.PKConfigSwitch;
import cn.dratavik.icard.ui.view.PKSettingsView;

public class PKClubsFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container) {
        PKSettingActivity activity = (PKSettingActivity) a();
        View rootView = inflater.inflate(R.layout.fragment_pk_clubs, container, false);

        PKSettingsView settingsView = (PKSettingsView) rootView.findViewById(R.id.pk_settings_view);
        settingsView.setup(
                activity.playerList,
            appSession.getCurrentPlayer().getPlayer_id(),
            activity.keyboardView, TypeEnum.PK_TOT);

        // Toggling this switch changes activity.config and the settings view through
        // PKClubsListener.
        PKConfigSwitch enable = (PKConfigSwitch) rootView.findViewById(R.id.pk_item);
        enable.setOnCheckedChangeListener(new PKClubsListener(this, activity, settingsView));

        return rootView;
    }

    @Override
    public final void b(Bundle bundle) {
        super.b(bundle);
    }

}
