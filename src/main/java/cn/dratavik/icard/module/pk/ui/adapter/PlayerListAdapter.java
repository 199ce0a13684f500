/*
 * Shows a snapshot of the players taken at construction and lets a tap on an avatar add or remove
 * that player in the caller's list, which is the same List object as selectedPlayers. Every row
 * starts selected, because the displayed list is copied from that same list. Since the displayed
 * rows are a copy taken once, deselected players stay on screen and can be picked again. Each tap
 * updates the row's marker and passes the new selection size to the listener.
 */
package cn.dratavik.icard.module.pk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.ArrayList;
import java.util.List;

/**
 * PK设置，人员选择列表 Adapter
 */
public final class PlayerListAdapter extends BaseAdapter {
    Context context;
    List<PlayerVO> displayedPlayers;
    // 页面中被选中的人员
    List<PlayerVO> selectedPlayers;
    PlayerSelectionListener selectionListener;

    /**
     * @param players 被选中的人员列表
     * @param listener 选择监听器
     */
    public PlayerListAdapter(Context context, List<PlayerVO> players, PlayerSelectionListener listener) {
        this.context = context;
        // A separate copy, so removing a player from selectedPlayers does not remove its row.
        this.displayedPlayers = new ArrayList<>();
        this.displayedPlayers.addAll(players);
        // Not copied: adds and removes here change the caller's list.
        this.selectedPlayers = players;
        this.selectionListener = listener;
    }

    public int getCount() {
        return displayedPlayers == null ? 0 : displayedPlayers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.pk_setting_play_item, null);
        CircleImageView headImg = view.findViewById(R.id.img_head_portrait);
        TextView userName = view.findViewById(R.id.lv_user_name);
        final ImageView radarSelect = view.findViewById(R.id.radar_select);

        final PlayerVO player = displayedPlayers.get(position);
        // contains uses PlayerVO equality, so the marker follows whatever equals decides.
        radarSelect.setVisibility(selectedPlayers.contains(player) ? View.VISIBLE : View.GONE);

        userName.setText(player.getNickname());
        // 显示人员头像
        ImageLoader.displayImage(player.getSmall_icon(), headImg,
                R.drawable.user_head_portrait,
                0);
        headImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 修改选择结果，选中变未选中（至少保留两人），未选中变选中
                if (selectedPlayers.contains(player)) {
                    if (selectedPlayers.size() > 2) {
                        radarSelect.setVisibility(View.GONE);
                        selectedPlayers.remove(player);
                    }
                } else {
                    selectedPlayers.add(player);
                    radarSelect.setVisibility(View.VISIBLE);
                }

                // 通知选中人员数量
                selectionListener.onSelectionChanged(selectedPlayers.size());
            }
        });

        return view;
    }

    /**
     * 选择监听器
     */
    public static interface PlayerSelectionListener {
        /**
         * 选择人员发生变化后调用
         *
         * @param selectCount 选择人员的数量
         */
        void onSelectionChanged(int selectCount);
    }
}
