/*
 * Read-only player list: each row inflates the same user-info layout the drag list uses, hides the
 * drag handle, loads the avatar and shows the nickname or the "me" text. Unlike PlayerDragAdapter,
 * it is a BaseAdapter with no reordering. getItem returns the PlayerVO and getItemId returns the
 * position.
 */
package cn.dratavik.icard.module.pk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.List;

/**
 * PK设置，人员分布列表 Adapter
 */
public final class PlayerInfoAdapter extends BaseAdapter {
    Context context;
    List<PlayerVO> players;
    // 0：横向布局，1：纵向布局
    private int layoutMode = 1;
    // 当前用户的player id，用于显示"我"
    int myPlayerId = 0;

    public PlayerInfoAdapter(Context context, List<PlayerVO> players, int myPlayerId) {
        this.context = context;
        this.players = players;
        this.myPlayerId = myPlayerId;
    }

    public int getCount() {
        return players == null ? 0 : players.size();
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row for each call and ignores convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (layoutMode == 0){
            view = LayoutInflater.from(context).inflate(R.layout.pk_setting_user_info_horizontal_item,
                    null);
        } else{
            view = LayoutInflater.from(context).inflate(R.layout.pk_setting_user_info_vertical_item, null);
        }

        // 不可拖动
        view.findViewById(R.id.drag_handle).setVisibility(View.GONE);

        CircleImageView headImg = view.findViewById(R.id.img_head_portrait);
        TextView tv_user_name = view.findViewById(R.id.tv_user_name);

        PlayerVO player = players.get(position);

        ImageLoader.displayImage(player.getSmall_icon(), headImg,
                R.drawable.user_head_portrait,
                0);
        if (player.getPlayer_id() == myPlayerId) {
            tv_user_name.setText(R.string.my_text);
        } else {
            tv_user_name.setText(player.getNickname());
        }

        return view;
    }

}
