/*
 * Binds PlayerVO rows with a checkbox for AddPlayerForContactsActivity, reading the activity's
 * selectedPlayers and selectedPhones lists and writing selections back through the activity.
 * getView marks a row checked when its player is in selectedPlayers or its non-empty phone is in
 * selectedPhones. It then forces the locked player checked and disabled. Checking a box adds the
 * player and phone only when activity.canAddPlayer() allows it, then calls refreshViews;
 * unchecking removes by player and by phone. setSelectable switches between enabled boxes and
 * disabled boxes whose row only shows a toast.
 */
package cn.dratavik.icard.module.createscore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForContactsActivity;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.List;

public final class PlayerContactsAdapter extends BaseAdapter {

    AddPlayerForContactsActivity activity;
    public List<PlayerVO> players;
    /**
     * Same list objects as the activity's fields at construction time. getView reads these while
     * the click handler writes through the activity, so both agree only while the activity keeps
     * these instances.
     */
    List<PlayerVO> selectedPlayers;
    List<String> selectedPhones;
    /**
     * Player always shown checked and disabled; compared with equals and may be null.
     */
    PlayerVO lockedPlayer;
    public boolean selectable = false;

    final class ContactViewHolder {
        TextView nameView;
        CircleImageView avatar;
        CheckBox checkBox;
    }


    public PlayerContactsAdapter(AddPlayerForContactsActivity activity, List<PlayerVO> players,
            PlayerVO lockedPlayer, boolean selectable) {
        super();
        this.activity = activity;
        this.players = players;
        this.selectable = selectable;
        this.selectedPlayers = activity.selectedPlayers;
        this.selectedPhones = activity.selectedPhones;
        this.lockedPlayer = lockedPlayer;
    }


    /**
     * Redraws every row so the checkbox enabled state and the row click listener follow the new
     * flag.
     */
    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }


    @Override
    public final int getCount() {
        return players != null ? players.size() : 0;
    }


    @Override
    public final Object getItem(final int position) {
        return null;
    }


    @Override
    public final long getItemId(final int arg0) {
        return 0;
    }


    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        ContactViewHolder holder;
        // Recycled rows already carry their ContactViewHolder as the tag; only new rows are
        // inflated and searched for child views.
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.lately_contacts_list_item,
                    null);
            holder.avatar = (CircleImageView) convertView
                    .findViewById(R.id.img_user_head_portrait);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.checkBox = convertView.findViewById(R.id.cb_select_player);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        final PlayerVO player = players.get(position);
        holder.nameView.setText(player.getNickname());
        // When selectable, the row listener is cleared because a recycled view may still hold the
        // toast listener set by the other branch.
        if (selectable) {
            holder.checkBox.setEnabled(true);
            convertView.setOnClickListener(null);
        } else {
            holder.checkBox.setEnabled(false);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AndroidUtils.showToast(activity, R.string.dl_max_play_msg);
                }
            });
        }
        // Selected rows are enabled even when selectable is false, so they can still be unchecked.
        // A player counts as selected by equals in selectedPlayers or, failing that, by a
        // non-empty phone found in selectedPhones.
        if (selectedPlayers.contains(player)) {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setChecked(true);
        } else {
            if (!StringUtils.isEmpty(player.getTelnumber())
                    && selectedPhones.contains(player.getTelnumber())) {
                holder.checkBox.setEnabled(true);
                holder.checkBox.setChecked(true);
            } else {
                // Unselected rows keep the enabled state chosen by the selectable branch above.
                holder.checkBox.setChecked(false);
            }

        }

        // Runs after the selection checks so the locked player overrides them.
        if (lockedPlayer != null && lockedPlayer.equals(player)) {
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(true);
        }
        ImageLoader.displayImage(player.getSmall_icon(), holder.avatar,
                R.drawable.user_head_portrait, 0);
        // A fresh listener per bind captures this row's player, replacing whatever a recycled view
        // held.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                if (check) {
                    if (player != null && activity.canAddPlayer()) {
                        // Player and phone are added together and only once, keeping the two lists
                        // paired.
                        if (!activity.selectedPlayers.contains(player)) {
                            activity.selectedPlayers.add(player);
                            activity.selectedPhones.add(player.getTelnumber());
                        }
                        activity.refreshViews();
                    }
                } else {
                    // Unchecking needs no canAddPlayer check; the phone entry is removed by the
                    // activity's removePlayerByPhone.
                    if (player != null) {
                        activity.selectedPlayers.remove(player);
                        activity.removePlayerByPhone(player.getTelnumber());
                    }
                }
                AppLogger.logLongMessage("wcl", "==============ddssewe");
            }
        });
        return convertView;
    }
}
