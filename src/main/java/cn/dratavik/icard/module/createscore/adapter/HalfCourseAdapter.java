package cn.dratavik.icard.module.createscore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;

import java.util.List;

/**
 * Grid cells (half_course_grid_item) naming the halves of a course; at most one is chosen.
 * Tapping a cell chooses it, tapping the chosen cell clears the choice, so selected may be null.
 * half tells which half of the round this grid picks: 1 the first, 2 the second.
 */
public final class HalfCourseAdapter extends BaseAdapter {

    private final Context context;
    final int half;
    private List<HalfCourseVO> halves;
    public HalfCourseVO selected;

    public HalfCourseAdapter(Context context, int half) {
        this.context = context;
        this.half = half;
    }

    /**
     * Shows halves and chooses the one whose id is selectedId (none if no id matches).
     */
    public void setData(List<HalfCourseVO> halves, int selectedId) {
        this.halves = halves;
        this.selected = null;
        if (halves != null) {
            for (HalfCourseVO item : halves) {
                if (item.getId() == selectedId) {
                    this.selected = item;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return halves == null ? 0 : halves.size();
    }

    @Override
    public Object getItem(int position) {
        return halves.get(position);
    }

    @Override
    public long getItemId(int position) {
        return halves.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.half_course_grid_item, null);
        }
        final HalfCourseVO item = halves.get(position);
        TextView nameView = convertView.findViewById(R.id.tv_half_name);
        nameView.setText(item.getName());
        boolean chosen = selected != null && selected.getId() == item.getId();
        nameView.setSelected(chosen);
        nameView.setBackgroundColor(context.getResources().getColor(chosen ? R.color.main_light_blue : R.color.white));
        nameView.setTextColor(context.getResources().getColor(chosen ? R.color.white : R.color.black));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = selected != null && selected.getId() == item.getId() ? null : item;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
