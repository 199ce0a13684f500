/*
 * Feeds a grid of PK option buttons: one for each entry in pkInfos, followed by a single trailing
 * add button. Taps on options and on the add button are reported to OptionListener. For four PK
 * types, a long press marks that option as selected, redraws so the tag marker moves, and reports
 * the id to OptionSelectListener. pkInfos and playerCount are public fields set directly, and only
 * setSelectedId triggers a redraw here, so callers that change those fields need to call
 * notifyDataSetChanged themselves.
 */
package cn.dratavik.icard.module.score.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.net.vo.score.PkInfoBean;

import java.util.List;

public final class PkOptionAdapter extends BaseAdapter {
    /**
     * Number of fixed extra cells counted after the options, namely the add button.
     */
    private int baseCount = 1;

    public int playerCount = 0;
    public List<PkInfoBean> pkInfos;
    private OptionListener listener;
    private OptionSelectListener selectListener;
    private int itemWidth;// pk btn width
    private int itemHeight;// pk btn height
    /**
     * Id of the long-pressed option that shows the tag marker; it is -1 until one is chosen.
     */
    public int selectedId = -1;
    public String selectedName = "";

    public PkOptionAdapter(OptionListener listener,
                           OptionSelectListener selectListener,
                           int btnWidth,
                           int btnHeight) {
        this.listener = listener;
        this.selectListener = selectListener;
        itemWidth = btnWidth;
        itemHeight = btnHeight;
    }

    public void setSelectedId(int id) {
        selectedId = id;
        // Redraws so the marker leaves the old option and appears on the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, three options give four cells; with no list, only the add button shows.
        return pkInfos == null ? baseCount : baseCount + pkInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; getView reads the actual data from pkInfos.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(parent.getContext(), R.layout.pk_option_item, null);
            // Every cell is sized to the button width and height given to the constructor.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            holder = new OptionViewHolder();
            holder.button = convertView.findViewById(R.id.btn_option);
            holder.tagView = convertView.findViewById(R.id.iv_group_tag);
            holder.nameView = convertView.findViewById(R.id.tv_pk_name);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }

        // 初始化显示样式
        holder.button.setEnabled(true);
        // Recycled cells keep the text, background, listeners and marker from their last use, so
        // all of them are reset before binding.
        holder.nameView.setText("");
        holder.button.setBackgroundResource(R.drawable.white_button_selector);
        holder.button.setOnClickListener(null);
        holder.button.setOnLongClickListener(null);
        holder.tagView.setVisibility(View.GONE);

        // Any position at or past the list size is the add button, including position 0 when the
        // list is null.
        if (pkInfos == null || position >= pkInfos.size()) {
            holder.button.setBackgroundResource(R.drawable.blue_plus_selector);
            // With one player or none, the add button is disabled and gets no listener; for
            // example, playerCount 1 blocks adding.
            if (playerCount <= 1) {
                holder.button.setEnabled(false);
            } else {
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                });
            }
        } else {
            final PkInfoBean bean = pkInfos.get(position);
            holder.nameView.setText(bean.getName());
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the position, which for option cells equals the index into
                        // pkInfos.
                        listener.onOptionClick(position);
                    }
                }
            });
            String type = bean.getType();
            // Only these four types can be selected by long press and show the marker; other types
            // respond to taps only.
            if (TypeEnum.PK_LAS.toString().equals(type) ||
                    TypeEnum.PK_LANDLORD.toString().equals(type) ||
                    TypeEnum.PK_BEST.toString().equals(type) ||
                    TypeEnum.PK_MULTIPLE.toString().equals(type)) {
                holder.button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int id = bean.getId();
                        // The id is stored and a redraw requested before the name is recorded and
                        // the listener told. Returning true consumes the press, so no tap is fired
                        // after it.
                        setSelectedId(id);
                        selectedName = bean.getName();
                        if (selectListener != null) {
                            selectListener.onOptionSelect(id);
                        }
                        return true;
                    }
                });
                if (bean.getId() == selectedId) {
                    holder.tagView.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }


    public interface OptionListener {
        void onOptionClick(int position);

        void onAddClick();
    }

    public interface OptionSelectListener {
        void onOptionSelect(int pkId);
    }

    private static final class OptionViewHolder {
        View button;
        ImageView tagView;
        TextView nameView;
    }
}
