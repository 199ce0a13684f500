/*
 * Shows a header row and then one PKEditText per player, bound to that player's let_point string.
 * Each field gets its player index and the shared PKKeyboardView. A TextWatcher copies every edit
 * back into the PlayerVO without checking it. The public editTexts list holds the most recently
 * built field for each player index, so outside code can reach the fields.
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

import java.util.ArrayList;
import java.util.List;

/**
 * PK设置，让分列表 Adapter
 */
public final class LetPointAdapter extends BaseAdapter {
    Context context;
    List<PlayerVO> players;
    public List<PKEditText> editTexts = new ArrayList<PKEditText>();
    PKKeyboardView keyboardView;

    public LetPointAdapter(Context context, List<PlayerVO> players, PKKeyboardView keyboardView) {
        this.context = context;
        this.players = players;
        this.keyboardView = keyboardView;
    }

    public int getCount() {
        // One extra row for the header at position 0; player rows are offset by one.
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
            // The index given to the field is the player index, which is one less than the row
            // position.
            summary.setIndex(position - 1);
            summary.setKeyboardView(keyboardView);
            String temp = player.getLet_point();
            // An empty stored value is shown as "0". Because the watcher is added after setText,
            // this "0" is not written back, and the player keeps its empty value until the field
            // is edited.
            if (StringUtils.isEmpty(temp)) {
                temp = "0";
            }
            summary.setText(temp);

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
                    player.setLet_point(temp);
                }
            });
            // Rows are re-inflated on every redraw, so a known index has its entry replaced with
            // the new field. An unknown index is appended, and the list slot matches the index
            // only when the rows are first drawn in order from the top.
            if (position - 1 < editTexts.size()) {
                editTexts.set(position - 1, summary);
            } else {
                editTexts.add(summary);
            }
        } else {
            summary.setText(R.string.let_point);
        }

        return view;
    }

}
