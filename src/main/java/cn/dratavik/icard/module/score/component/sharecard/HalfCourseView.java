/*
 * Shows one nine-hole half of a round: a header with the half's name and an OUT or IN label, the
 * half's totals, and a horizontal list of per-hole columns. setData takes the full 18-hole list,
 * builds statistics over all of it, picks the front or back summary by index, and slices out the
 * matching nine holes for ProScoreAdapter. The adapter is created on the first setData call and
 * reused afterwards, so later calls only swap its rows.
 */
package cn.dratavik.icard.module.score.component.sharecard;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;
import cn.dratavik.icard.module.score.summary.ScoreStatistics;

import java.util.List;

public class HalfCourseView extends FrameLayout {
    private TextView nameView;
    private RecyclerView scoreList;

    private TextView halfLabel;

    private TextView totalParView;

    private TextView totalScoreView;

    private TextView pushScoreView;

    private TextView fairwayView;

    private TextView onView;

    private TextView startDistanceView;

    private TextView sandballScoreView;

    private TextView penaltyScoreView;

    private ProScoreAdapter scoreAdapter;

    // 1:后9，2：前9
    private int halfIndex = 2;

    public HalfCourseView(Context context) {
        this(context, null);
    }

    public HalfCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root adds the layout's children directly to it, which the
        // findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_half_course, this);

        nameView = findViewById(R.id.tv_half_course_name);

        scoreList = findViewById(R.id.rv_score_data);

        halfLabel = findViewById(R.id.tv_half);

        totalParView = findViewById(R.id.tv_total_par);

        totalScoreView = findViewById(R.id.tv_total_score);

        pushScoreView = findViewById(R.id.tv_push_score);

        fairwayView = findViewById(R.id.tv_fairway);

        onView = findViewById(R.id.tv_on);

        startDistanceView = findViewById(R.id.tv_start_distance);

        sandballScoreView = findViewById(R.id.tv_sandball_score);

        penaltyScoreView = findViewById(R.id.tv_penalty_score);
    }

    public final void setData(List<ProHoleScoreInfo> scoreDataList, String halfCourseName,
                        int index) {
        List<ProHoleScoreInfo> data;
        ScoreStatistics.Summary summary;

        // Built over the whole round so both half summaries exist; only the one chosen below is
        // shown.
        ScoreStatistics statistics =
                new ScoreStatistics(scoreDataList, true);

        this.halfIndex = index;

        // 如果halfIndex为2的话，代表着要显示前9洞的数据
        if (this.halfIndex == 2) {
            nameView.setText("前9: " + halfCourseName);

            halfLabel.setText("OUT");

            summary = statistics.frontSummary;

            // subList needs at least 9 items here and 18 in the other branch, or it throws
            // IndexOutOfBoundsException; the result is a view over scoreDataList, not a copy.
            data = scoreDataList.subList(0, 9);
        } else {
            nameView.setText("后9: " + halfCourseName);

            halfLabel.setText("IN");

            summary = statistics.backSummary;

            data = scoreDataList.subList(9, 18);
        }

        // A summary score of 0 skips all the totals, so those views keep whatever text they
        // already had, from the layout or an earlier call.
        if (summary.score != 0) {
            totalParView.setText(summary.par + "");

            totalScoreView.setText(summary.score + "");

            pushScoreView.setText(summary.pushScore + "");

            fairwayView.setText(summary.fairwayPercent + "%");

            onView.setText(summary.onPercent + "%");

            startDistanceView.setText("");

            sandballScoreView.setText(summary.sandball + "");

            penaltyScoreView.setText(summary.penalty + "");
        }

        if (scoreAdapter == null) {
            // The adapter's statistics are built from the nine sliced holes only here, so later
            // setData calls keep this first instance while replacing the rows.
            ScoreStatistics calculate =
                    new ScoreStatistics(data, false);
            scoreAdapter = new ProScoreAdapter(getContext(), data, calculate);
            scoreList.setAdapter(scoreAdapter);
            scoreList.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
        } else {
            // items is a package-private adapter field; notifyDataSetChanged makes the list rebind
            // every column from the new slice.
            scoreAdapter.items = data;
            scoreAdapter.notifyDataSetChanged();
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
