/*
 * Builds one image row per player. Positions 0, 1 and 2 get three different images, and later rows
 * keep the image from the layout. getItem and getItemId return fixed values, so a row is known
 * only by its position.
 */
package cn.dratavik.icard.module.pk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.ArrayList;
import java.util.List;

/**
 * PK设置，分组/地主数量列表 Adapter
 */
public final class LandlordAdapter extends BaseAdapter {
    Context context;
    List<PlayerVO> players;
    /**
     * Nothing in this class adds to this list.
     */
    List<RadioButton> radioButtons = new ArrayList<RadioButton>();

    public LandlordAdapter(Context context, List<PlayerVO> players) {
        this.context = context;
        this.players = players;
    }

    public int getCount() {
        return players == null ? 0 : players.size();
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
        // A new view is inflated on every call and convertView is ignored, so each row starts from
        // the bare layout.
        View view = LayoutInflater.from(context).inflate(R.layout.pk_setting_landlords_item, null);
        ImageView rb_landlords = view.findViewById(R.id.rb_landlords);

        switch (position) {
            case 0:
                rb_landlords.setImageResource(R.drawable.group_landlords_1);
                break;
            case 1:
                rb_landlords.setImageResource(R.drawable.group_landlords_2);
                break;
            case 2:
                rb_landlords.setImageResource(R.drawable.group_landlords_3);
                break;
            default:
                break;
        }

        return view;
    }
}
