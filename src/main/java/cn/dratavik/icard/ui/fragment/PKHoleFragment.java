/*
 * Builds the hole PK settings page. It casts the result of a() to PKSettingActivity, wires the
 * summary switch to PKSwitchListener with the value 4, and sets up the PKSettingsView with
 * TypeEnum.PK_HOLE. The item switch is handled by PKHoleListener.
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

public class PKHoleFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_pk_hole, container, false);
        PKSettingActivity activity = (PKSettingActivity) a();

        PKConfigSwitch summary = (PKConfigSwitch) rootView.findViewById(R.id.mearge);
        summary.setOnCheckedChangeListener(new PKSwitchListener(Objects.requireNonNull(activity), 4));

        // Two players get the classic-show checked and unchecked labels from string resources; any
        // other player count leaves the summary switch's labels unchanged.
        if (activity.playerList.size() == 2) {
            summary.setCheckedText(a(R.string.pk_classic_show_checked_text));
            summary.setNoCheckedText(a(R.string.pk_classic_show_no_check_text));
        }

        PKSettingsView settingsView = (PKSettingsView) rootView.findViewById(R.id.pk_settings_view);
        settingsView.setup(
                activity.playerList,
                appSession.getCurrentPlayer().getPlayer_id(),
                activity.keyboardView, TypeEnum.PK_HOLE);

        PKConfigSwitch enable = (PKConfigSwitch) rootView.findViewById(R.id.pk_item);
        // The listener needs the activity because toggling the item changes activity.config.
        enable.setOnCheckedChangeListener(new PKHoleListener(this, activity, settingsView));

        return rootView;
    }

    @Override
    public final void b(Bundle bundle) {
        super.b(bundle);
    }

}
