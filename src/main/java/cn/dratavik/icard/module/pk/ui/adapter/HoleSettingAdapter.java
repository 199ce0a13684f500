/*
 * Lists a header row followed by one row per player, each showing that player's bar value for a
 * single hole kind (3, 4 or 5). Tapping a player row steps the value. getView writes either the
 * header text or the current value and attaches a HoleClickListener. The listener reads the value
 * from the PlayerVO, adds 0.5, wraps back to 0 once the maximum would be passed, stores the result
 * in the same PlayerVO and updates the text. Edits go straight into the objects in the caller's
 * list.
 */
package cn.dratavik.icard.module.pk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.text.DecimalFormat;
import java.util.List;

/**
 * PK设置，洞设置列表 Adapter
 */
public final class HoleSettingAdapter extends BaseAdapter {
    Context context;
    List<PlayerVO> players;
    /**
     * With any other value, getView leaves the row text as the layout has it and attaches no
     * listener.
     */
    int holeType;       // 3、4、5：对应 three_bar、four_bar、five_bar

    public HoleSettingAdapter(Context context, List<PlayerVO> players, int holeType) {
        this.context = context;
        this.players = players;
        this.holeType = holeType;
    }

    public int getCount() {
        // Adds one row for the header at position 0, so player rows read players.get(position -
        // 1).
        return players == null ? 0 : players.size() + 1;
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
        View view = LayoutInflater.from(context).inflate(R.layout.pk_hole_setting_item, null);
        TextView hole = view.findViewById(R.id.hole);

        PlayerVO player = null;
        // The header row has no player, so player stays null when position is 0.
        if (position > 0) {
            player = players.get(position - 1);
        }
        // The optional digits drop trailing zeros: 2.0 shows as "2" and 1.5 as "1.5".
        DecimalFormat format = new DecimalFormat("###.####");
        if (holeType == 3) {
            if (position == 0) {
                hole.setText(R.string.three_bar);
            } else {
                hole.setText(format.format(player.getThree_bar()));
                // The last argument is the cap: the 3 and 4 kinds cycle 0 to 2, and the 5 kind
                // cycles 0 to 3.
                hole.setOnClickListener(new HoleClickListener(holeType, player, 2f));
            }
        } else if (holeType == 4) {
            if (position == 0) {
                hole.setText(R.string.four_bar);
            } else {
                hole.setText(format.format(player.getFour_bar()));
                hole.setOnClickListener(new HoleClickListener(holeType, player, 2f));
            }
        } else if (holeType == 5) {
            if (position == 0) {
                hole.setText(R.string.five_bar);
            } else {
                hole.setText(format.format(player.getFive_bar()));
                hole.setOnClickListener(new HoleClickListener(holeType, player, 3f));
            }
        }

        return view;
    }

    /**
     * Each row gets its own instance holding that row's player and hole kind. Min 0 and step 0.5
     * are fixed; only the maximum differs.
     */
    final class HoleClickListener implements View.OnClickListener {
        // 洞数
        int holeType;
        float minValue;
        float maxValue;
        float step;
        PlayerVO player;

        /**
         * @param player   人员
         * @param maxValue 最大值
         */
        public HoleClickListener(int holeType, PlayerVO player, float maxValue) {
            this.holeType = holeType;
            this.player = player;
            this.step = 0.5f;
            this.minValue = 0f;
            this.maxValue = maxValue;
        }

        /**
         * Reads the field that matches holeType, steps it, writes it back and shows the new value.
         * The stored value is only changed when holeType is 3, 4 or 5.
         */
        public void onClick(View v) {
            TextView hole = (TextView) v;
            float currentValue = 0;
            if (holeType == 3) {
                currentValue = player.getThree_bar();
            } else if (holeType == 4) {
                currentValue = player.getFour_bar();
            } else if (holeType == 5) {
                currentValue = player.getFive_bar();
            }

            // 超过最大值时恢复为最小值
            if ((currentValue + step) > maxValue) {
                currentValue = minValue;
            } else {
                currentValue += step;
            }

            if (holeType == 3) {
                player.setThree_bar(currentValue);
            } else if (holeType == 4) {
                player.setFour_bar(currentValue);
            } else if (holeType == 5) {
                player.setFive_bar(currentValue);
            }

            DecimalFormat format = new DecimalFormat("###.####");
            hole.setText(format.format(currentValue));
        }
    }
}
