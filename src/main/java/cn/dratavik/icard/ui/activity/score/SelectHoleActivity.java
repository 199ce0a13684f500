/*
 * Lets the user pick one hole from the list passed in the intent extra PARAMS and returns that
 * hole's position in the list. Each row is one CourseHole. HoleAdapter shows it in whichever of
 * nine fixed text views matches its hole number and tags that view with the hole. A tap on that
 * view reaches itemClickListener, which looks the hole up again in params.holes and finishes with
 * result code 1000 and the extra selectPosition. The all-data button leaves through onBackPressed
 * and sets no result here.
 */
package cn.dratavik.icard.ui.activity.score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.ui.model.score.SelectHoleParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择洞口，选中后把所选位置返回给调用方
 */
public class SelectHoleActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = SelectHoleActivity.class.getSimpleName();

    // 参数
    SelectHoleParams params;

    private ListView listView;

    private BaseAdapter adapter;

    /**
     * View ids of the nine hole slots in a row, in order, so index i holds the slot for hole
     * number i + 1.
     */
    private List<Integer> holeIds = new ArrayList<Integer>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_all_data){ // 全部数据
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole);
        params = (SelectHoleParams)getIntent().getSerializableExtra("PARAMS");
        // Without params nothing is set up, because the adapter reads params.holes for every count
        // and every row.
        if(params != null){
            holeIds.add(R.id.tv_history_hole_1);
            holeIds.add(R.id.tv_history_hole_2);
            holeIds.add(R.id.tv_history_hole_3);
            holeIds.add(R.id.tv_history_hole_4);
            holeIds.add(R.id.tv_history_hole_5);
            holeIds.add(R.id.tv_history_hole_6);
            holeIds.add(R.id.tv_history_hole_7);
            holeIds.add(R.id.tv_history_hole_8);
            holeIds.add(R.id.tv_history_hole_9);
            findViewById(R.id.btn_all_data).setOnClickListener(this);
            listView = (ListView)findViewById(R.id.list_view);
            adapter = new HoleAdapter(this);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 选择洞口后的点击事件，返回至选择的数据
     */
    final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CourseHole selectHole = (CourseHole)v.getTag();
            // indexOf compares with equals and gives the first matching entry, or -1 if none
            // matches.
            int hole = params.holes.indexOf(selectHole);
            Intent data = new Intent();
            data.putExtra("selectPosition", hole);
            setResult(1000, data);
            finish();
        }
    };

    private class HoleAdapter extends BaseAdapter {

        private HoleAdapter(final Context context) {

        }

        @Override
        public int getCount() {
            return params.holes.size();
        }

        @Override
        public Object getItem(int position) {
            return params.holes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            // Rows are recycled, so bindingView resets every slot, not only the one it shows.
            if(contentView == null){
                contentView = getLayoutInflater().inflate(R.layout.list_item_hole, null);
            }
            bindingView(position, contentView);
            return contentView;
        }

        private void bindingView(final int position, final View contentView){
            final CourseHole hole = params.holes.get(position);
            // For hole 3, only i = 2 matches, so tv_history_hole_3 shows the label and the other
            // eight slots are hidden. A hole number outside 1 to 9 hides all nine. INVISIBLE keeps
            // each slot's space in the row.
            for (int i = 0; i < holeIds.size(); i++) {
                final TextView holeView = (TextView) contentView.findViewById(holeIds.get(i));
                if (hole.getHole() == i + 1) {
                    holeView.setVisibility(View.VISIBLE);
                    holeView.setTag(hole);
                    holeView.setText(hole.getLabel());
                    holeView.setOnClickListener(itemClickListener);
                } else {
                    holeView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

}
