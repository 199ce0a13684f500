package cn.dratavik.icard.module.createscore.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.List;

/**
 * Editable rows (aritificial_player_list_item), one per new player: the nickname field writes
 * straight into its PlayerVO, and the delete button removes the row and reports the new count.
 * After the activity adds a row it sets rowAdded, and the last row's field then takes the focus.
 */
public final class PlayerListAdapter extends BaseAdapter {

    public interface PlayerCountListener {
        void onCountChanged(int newPlayerCount);
    }

    private final Context context;
    public List<PlayerVO> players;
    public PlayerCountListener countListener;
    public boolean rowAdded;

    public PlayerListAdapter(Context context, List<PlayerVO> players, PlayerCountListener countListener) {
        this.context = context;
        this.players = players;
        this.countListener = countListener;
    }

    @Override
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.aritificial_player_list_item, null);
            holder = new RowHolder();
            holder.nicknameEdit = convertView.findViewById(R.id.et_nickname);
            holder.deleteButton = convertView.findViewById(R.id.iv_delete);
            holder.nicknameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // writes into the player this row shows now, not the one it was made for
                    if (holder.player != null) {
                        holder.player.setNickname(s.toString());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final PlayerVO player = players.get(position);
        // unbound while the text is set, so a recycled row does not write into its new player
        holder.player = null;
        holder.nicknameEdit.setText(player.getNickname());
        holder.player = player;
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                players.remove(player);
                notifyDataSetChanged();
                if (countListener != null) {
                    countListener.onCountChanged(players.size());
                }
            }
        });
        if (rowAdded && position == players.size() - 1) {
            rowAdded = false;
            holder.nicknameEdit.requestFocus();
        }
        return convertView;
    }

    static final class RowHolder {
        EditText nicknameEdit;
        View deleteButton;
        PlayerVO player;
    }
}
