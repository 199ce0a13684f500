/*
 * Shows a header row and then one PKEditText per player, bound to that player's float tot_bar.
 * getView formats the stored value into the field. A TextWatcher parses each edit and writes the
 * number back to the PlayerVO. The public editTexts list holds the most recently built field for
 * each player index.
 */
package cn.dratavik.icard.module.pk.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.PKEditText;
import cn.dratavik.icard.module.components.PKKeyboardView;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * PK设置，Total Par数量列表 Adapter
 */
public final class TotalParAdapter extends BaseAdapter {
    Context context;
    List<PlayerVO> players;
    public List<PKEditText> editTexts = new ArrayList<PKEditText>();
    PKKeyboardView keyboardView;

    public TotalParAdapter(Context context, List<PlayerVO> players, PKKeyboardView keyboardView) {
        this.context = context;
        this.players = players;
        this.keyboardView = keyboardView;
    }

    public int getCount() {
        // One extra row for the header at position 0; player rows read players.get(position - 1).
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
        View view = LayoutInflater.from(context).inflate(R.layout.pk_setting_clubs_item, null);
        PKEditText summary = view.findViewById(R.id.ed_clubs);

        if (position > 0) {
            final PlayerVO player = players.get(position - 1);
            summary.setIndex(position - 1);
            summary.setKeyboardView(keyboardView);

            // One decimal place with DecimalFormat's default half-even rounding, so 2.25 shows as
            // "2.2". It is used only for positive values with a fraction.
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0.0");
            // Whole values are checked first, so 3.0 shows "3" and -2.0 shows "-2". Only negative
            // values with a fraction reach the next branch, so -1.5 shows "0". 2.5 shows "2.5".
            if (player.getTot_bar() % 1 == 0) {
                summary.setText(String.valueOf((int) player.getTot_bar()));
            } else if (player.getTot_bar() <= 0) {
                summary.setText("0");
            } else {
                summary.setText(df.format(player.getTot_bar()));
            }

            // 添加监听
            summary.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String temp = s.toString();
                    // Cleared text is stored as 0. Text that does not parse as a float leaves the value as it was.
                    if (StringUtils.isEmpty(temp)) {
                        temp = "0";
                    }
                    try {
                        player.setTot_bar(Float.valueOf(temp));
                    } catch (NumberFormatException e) {
                        // Partial input such as "." or "-" keeps the last value.
                    }
                }
            });
            // Rows are re-inflated on every redraw, so a known index has its entry replaced. An
            // unknown index is appended, which puts it in the matching slot only when the rows are
            // first drawn in order.
            if (position - 1 < editTexts.size()) {
                editTexts.set(position - 1, summary);
            } else {
                editTexts.add(summary);
            }
        } else {
            summary.setText(R.string.total_par);
        }

        return view;
    }

}
