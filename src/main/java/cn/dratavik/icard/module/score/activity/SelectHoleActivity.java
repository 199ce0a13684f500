/*
 * Lists a course's holes as rows of nine check boxes, one row per half course, and returns the
 * index of the tapped hole to the caller. launch starts it for a result carrying HoleSelectParams;
 * onCreate reads them back and binds a HoleAdapter whose rows show consecutive nine-hole slices of
 * getHoleScoreInfos. A tap on a hole finishes with result code 1000 and the extra selectPosition
 * holding that hole's index in the full list, while the cancel button goes back.
 */
package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.score.bean.score.HoleInfo;
import cn.dratavik.icard.module.score.bean.score.HoleSelectParams;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择洞。
 */
public class SelectHoleActivity extends LegacyActivity implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = SelectHoleActivity.class.getSimpleName();

    /** 选择洞对话框需要的数据。 */
    private HoleSelectParams params;

    private ListView listView;

    private BaseAdapter adapter;

    private List<Integer> holeCheckBoxIds = new ArrayList<>();

    private final View.OnClickListener holeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HoleInfo info = (HoleInfo) v.getTag();
            // indexOf returns the first equal entry, or -1 if no entry matches.
            int index = params.getHoleScoreInfos().indexOf(info);

            Intent intent = new Intent();
            intent.putExtra("selectPosition", index);

            // The result code is 1000, not RESULT_OK, so the caller must check for 1000.
            SelectHoleActivity.this.setResult(1000, intent);
            SelectHoleActivity.this.finish();
        }
    };

    /**
     * The params go in as a Serializable extra, and onCreate reads them back with
     * getSerializableExtra.
     */
    public static void launch(Activity context, HoleSelectParams params, int requestCode) {
        Intent intent = new Intent(context, SelectHoleActivity.class);
        intent.putExtra("EXTRA_PARAM", params);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {// 取消
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_hole);

        params = (HoleSelectParams) getIntent().getSerializableExtra("EXTRA_PARAM");

        // With no params the list never gets an adapter, so the screen shows only the cancel
        // button's layout.
        if (params == null) return;

        holeCheckBoxIds.add(R.id.ckb_hole_01);
        holeCheckBoxIds.add(R.id.ckb_hole_02);
        holeCheckBoxIds.add(R.id.ckb_hole_03);
        holeCheckBoxIds.add(R.id.ckb_hole_04);
        holeCheckBoxIds.add(R.id.ckb_hole_05);
        holeCheckBoxIds.add(R.id.ckb_hole_06);
        holeCheckBoxIds.add(R.id.ckb_hole_07);
        holeCheckBoxIds.add(R.id.ckb_hole_08);
        holeCheckBoxIds.add(R.id.ckb_hole_09);

        findViewById(R.id.btn_cancel).setOnClickListener(this);

        listView = findViewById(R.id.list_hole);
        adapter = new HoleAdapter();
        listView.setAdapter(adapter);
    }

    /** ViewHolder */
    private static final class HoleViewHolder {
        TextView infoView;
        List<CheckBox> checkBoxes = new ArrayList<>();
    }

    private final class HoleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Whole rows only: 18 holes give 2 rows, 20 holes also give 2 and leave the last 2
            // unshown, and fewer than 9 give none.
            return params == null ? 0 : params.getHoleScoreInfos().size() / 9;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HoleViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.list_hole_item, null);
                viewHolder = new HoleViewHolder();
                viewHolder.infoView = convertView.findViewById(R.id.tv_hole_info);

                viewHolder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_01));
                viewHolder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_02));
                viewHolder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_03));
                viewHolder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_04));
                viewHolder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_05));
                viewHolder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_06));
                viewHolder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_07));
                viewHolder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_08));
                viewHolder.checkBoxes.add((CheckBox) convertView.findViewById(R.id.ckb_hole_09));

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (HoleViewHolder) convertView.getTag();

                // A reused row must be cleared first, because the loop below only ever checks
                // boxes and never unchecks them.
                int count = viewHolder.checkBoxes.size();
                for (int i = 0; i < count; i++) {
                    viewHolder.checkBoxes.get(i).setChecked(false);
                }
            }

            for (CheckBox checkBox : viewHolder.checkBoxes) {
                // Rows alternate backgrounds: odd rows use the b selector and even rows the a
                // selector.
                if (position % 2 == 1) {
                    checkBox.setBackgroundResource(R.drawable.hole_b_selector);
                }
                else {
                    checkBox.setBackgroundResource(R.drawable.hole_a_selector);
                }
            }

            // halfCourseNames needs at least one name per row, or get throws
            // IndexOutOfBoundsException.
            viewHolder.infoView.setText(params.getHalfCourseNames().get(position));

            List<? extends HoleInfo> infos = params.getHoleScoreInfos();

            // Row n covers holes n*9 to n*9+8; e.g. row 1 shows holes 9 to 17.
            int index = position * 9;
            for (int i = 0; i < 9; i++, index++) {
                HoleInfo info = infos.get(index);

                CheckBox cb = viewHolder.checkBoxes.get(i);
                cb.setText(ScoreTextUtils.stripLetters(info.getName()));
                // A checked box marks a hole whose isFull is true.
                if (info.isFull()) {
                    cb.setChecked(true);
                }
                // The tag carries the HoleInfo so holeClickListener can find its index in the
                // list.
                cb.setTag(info);
                cb.setOnClickListener(holeClickListener);
            }

            return convertView;
        }
    }
}
