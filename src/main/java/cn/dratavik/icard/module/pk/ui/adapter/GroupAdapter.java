/*
 * Builds one row per player, and each row is only an image picked by its position and by the
 * TypeEnum given at construction. For PK_LAS, positions 0 to 3 get four different group images.
 * For any other type, positions 0 and 1 share one image and positions 2 and 3 share another, which
 * splits the first four rows into two pairs. Rows after position 3 keep the image from the layout.
 * getItem and getItemId return fixed values, so a caller can only identify a row by its position.
 */
package cn.dratavik.icard.module.pk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * PK设置，分组数量列表 Adapter
 */
public final class GroupAdapter extends BaseAdapter {
    Context context;
    List<PlayerVO> players;
    /**
     * Nothing in this class adds to this list.
     */
    List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    /**
     * getView calls equals on this field, so it must not be null when a row is drawn.
     */
    TypeEnum type;

    public GroupAdapter(Context context, List<PlayerVO> players, TypeEnum type) {
        this.context = context;
        this.players = players;
        this.type = type;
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
        // A fresh row is inflated on every call and convertView is ignored, so no image from an
        // earlier row can carry over.
        View view = LayoutInflater.from(context).inflate(R.layout.pk_setting_group_item, null);
        ImageView ivGroup = view.findViewById(R.id.iv_group);

        // Example: with PK_LAS, position 2 shows group_3; with any other type, position 2 shows
        // group_b.
        if (type.equals(TypeEnum.PK_LAS)) {
            switch (position) {
                case 0:
                    ivGroup.setImageResource(R.drawable.group_1);
                    break;
                case 1:
                    ivGroup.setImageResource(R.drawable.group_2);
                    break;
                case 2:
                    ivGroup.setImageResource(R.drawable.group_3);
                    break;
                case 3:
                    ivGroup.setImageResource(R.drawable.group_4);
                    break;
                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    ivGroup.setImageResource(R.drawable.group_a);
                    break;
                case 1:
                    ivGroup.setImageResource(R.drawable.group_a);
                    break;
                case 2:
                    ivGroup.setImageResource(R.drawable.group_b);
                    break;
                case 3:
                    ivGroup.setImageResource(R.drawable.group_b);
                    break;
                default:
                    break;
            }
        }

        return view;
    }
}
