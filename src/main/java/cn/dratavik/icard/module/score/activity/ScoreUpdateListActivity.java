/*
 * Lists the revisions made to one course score, page by page, in a pull-to-refresh list. onCreate
 * reads the score id and orientation from the intent and requests page 1. Load-more asks for the
 * next page, and refresh starts again at page 1 with the list emptied. Each response arrives at
 * the handler as message 1005 and is appended to reviseScores, the list the adapter reads. The
 * handler also updates totalPage and the list's has-more flag. Orientation 1 gives a full-screen
 * landscape window and landscape row layouts.
 */
package cn.dratavik.icard.module.score.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.TimeUtil;
import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.net.vo.score.FindScoreHistoryRespVO;
import cn.dratavik.icard.net.vo.score.ReviseScore;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ScoreUpdateListActivity extends LegacyActivity implements View.OnClickListener {

    private ScoreAdapter adapter;
    private DataLoadRefreshListView listView;
    // 0 = portrait, 1 = landscape
    private int orientation = 0;

    /**
     * -1 when the "course_score_id" extra is missing.
     */
    private int courseScoreId;
    /**
     * Shared with ScoreAdapter; each successful page is appended, and refresh is the only thing
     * that empties it.
     */
    private List<ReviseScore> reviseScores = new ArrayList<>();
    /**
     * Pages are 1-based. totalPage is replaced by the server's count on each successful response.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.image_btn_back) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getIntent().getIntExtra("orientation", 0);
        // Orientation is read only here, so every row the adapter inflates uses the same layout
        // for the life of the activity.
        if (orientation == 1) {
            //hide status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_score_update_list);
        courseScoreId = getIntent().getIntExtra("course_score_id", -1);
        listView = findViewById(R.id.score_list_view);
        adapter = new ScoreAdapter();
        listView.setAdapter(adapter);
        findViewById(R.id.image_btn_back).setOnClickListener(this);

        // The first page is requested as soon as the list is set up.
        netManager.asyncFindScoreHistory(courseScoreId, currentPage, handler);

        listView.setOnLoadMoreListener(new DataLoadRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request, and the handler steps it back if the
                // request fails.
                currentPage++;
                netManager.asyncFindScoreHistory(courseScoreId, currentPage, handler);
            }
        });
        listView.setOnRefreshListener(new DataLoadRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties the list before the request. The adapter
                // is notified of the emptied list at once.
                currentPage = 1;
                reviseScores.clear();
                adapter.notifyDataSetChanged();
                netManager.asyncFindScoreHistory(courseScoreId, currentPage, handler);
            }
        });
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if (msg.what == 1005) {
                FindScoreHistoryRespVO resp = (FindScoreHistoryRespVO) msg.obj;
                // A failed page is stepped back so the next load-more requests it again.
                if ((resp == null || !resp.resultStatus()) && currentPage > 1) {
                    // Example: if page 3 fails, currentPage goes back to 2 and the next load-more
                    // asks for 3 again. A failure on page 1 leaves it at 1.
                    currentPage--;
                }
                // Only a non-null response ends the list's loading state and updates the has-more
                // flag.
                if (resp != null) {
                    if (resp.resultStatus()) {
                        totalPage = resp.getTotalPage();
                        reviseScores.addAll(resp.getReviseScores());
                        adapter.notifyDataSetChanged();
                    } else {
                        AndroidUtils.showToast(ScoreUpdateListActivity.this, resp.getText());
                    }

                    listView.onLoadComplete();
                    // Example: with totalPage 3, page 2 leaves more to load, and page 3 turns
                    // load-more off.
                    listView.setHasMore(currentPage < totalPage);
                }
            }
        }
    };

    private final class ScoreAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            // The row count is the size of the shared list, so the adapter must be notified after
            // each change to it.
            return reviseScores.size();
        }

        @Override
        public final Object getItem(int i) {
            // Returns the position, not the ReviseScore; getView reads reviseScores directly.
            return i;
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // Recycled views keep the layout they were inflated with. The ViewHolder in the
                // tag saves repeating the findViewById lookups.
                if (orientation == 0) {
                    view = View.inflate(ScoreUpdateListActivity.this, R.layout
                            .update_score_list_item_portrait, null);
                } else {
                    view = View.inflate(ScoreUpdateListActivity.this, R.layout
                            .update_score_list_item_landscape, null);
                }

                viewHolder = new ViewHolder();
                viewHolder.icon = view.findViewById(R.id.iv_user_icon);
                viewHolder.playeeName = view.findViewById(R.id.tv_playee_nickname);
                viewHolder.hole = view.findViewById(R.id.tv_hole);
                viewHolder.newScore = view.findViewById(R.id.tv_new_score);
                viewHolder.oldScore = view.findViewById(R.id.tv_old_score);
                viewHolder.time = view.findViewById(R.id.tv_time);
                viewHolder.playerName = view.findViewById(R.id.tv_player_nickname);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ReviseScore reviseScore = reviseScores.get(i);
            ImageLoader.displayImage(reviseScore.getSmall_icon(), viewHolder.icon, R.drawable.user_head_portrait,
                0);
            viewHolder.playeeName.setText(reviseScore.getPlayee_nickname());
            String hole = "";
            // The hole label template depends on the hole type. A type that is neither before nor
            // after leaves an empty template, so the hole text is empty.
            if (ScoreTextUtils.isAfter(reviseScore.getHole_type())) {
                hole = view.getContext().getString(R.string.after_half_course_hole);
            } else if (ScoreTextUtils.isBefore(reviseScore.getHole_type())) {
                hole = view.getContext().getString(R.string.before_half_course_hole);
            }
            // The hole name passes through ScoreTextUtils.stripLetters before it fills the
            // template.
            viewHolder.hole.setText(String.format(hole, ScoreTextUtils.stripLetters(reviseScore.getHolename())));
            viewHolder.newScore.setText(reviseScore.getNew_score() + "");
            viewHolder.oldScore.setText(reviseScore.getOld_score() + "");
            String modify = getString(R.string.modify);
            // The modify template is filled with the nickname of the player who made the change.
            modify = String.format(modify, reviseScore.getPlayer_nickname());
            viewHolder.playerName.setText(modify);
            //修改时间展示
            Timestamp timestamp = new Timestamp(reviseScore.getCreateTime());
            // createTime is read as epoch milliseconds and shown to the minute.
            String time = TimeUtil.formatTimestamp(timestamp, "yyyy-MM-dd HH:mm");
            viewHolder.time.setText(time);
            return view;
        }
    }

    /**
     * Holds one row's views so recycled rows skip the findViewById lookups.
     */
    private static final class ViewHolder {
        ImageView icon;
        TextView playeeName;
        TextView hole;
        TextView newScore;
        TextView oldScore;
        TextView time;
        TextView playerName;
    }
}
