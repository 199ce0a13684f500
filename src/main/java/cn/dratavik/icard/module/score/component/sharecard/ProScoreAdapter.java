/*
 * Supplies the per-hole columns of a half-course list: each row shows the hole number, the par and
 * the first player's score details for one ProHoleScoreInfo. ScoreViewHolder sizes each column to
 * a ninth of the RecyclerView's measured width, so nine columns fill the row. The ScoreStatistics
 * passed in decides, through its grossMode flag, whether scores show as strokes or relative to
 * par. items and scoreData are package-private, so HalfCourseView can swap items and call
 * notifyDataSetChanged.
 */
package cn.dratavik.icard.module.score.component.sharecard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;
import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;
import cn.dratavik.icard.module.score.summary.ScoreStatistics;
import cn.dratavik.icard.util.NumberUtils;

import java.util.List;

public final class ProScoreAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ScoreStatistics scoreData;
    List<ProHoleScoreInfo> items;
    private Context context;

    public ProScoreAdapter(Context context,
                           List<ProHoleScoreInfo> items,
                           ScoreStatistics calculate) {
        this.items = items;
        this.context = context;
        this.scoreData = calculate;
    }

    @Override public final int getItemCount() {
        // A null item list counts as empty, so the list shows no columns instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed on so the holder can read its measured width; inflating with the
        // parent but without attaching gives the item the layout params that the holder then
        // resizes.
        return new ScoreViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.item_share_pro_score_card_score, parent, false),
                parent);
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScoreViewHolder scoreHolder = (ScoreViewHolder) holder;
        ProHoleScoreInfo scoreInfo = items.get(position);

        // Only the first player's score is shown; an entry with no player scores makes get(0)
        // throw.
        ProPlayerScore playerScore = scoreInfo.getPlayerScores().get(0);

        // Hole numbers come from the position in the current list, so the back nine also reads 1
        // to 9.
        scoreHolder.holeNumberView.setText((position + 1) + "");

        scoreHolder.parView.setText(scoreInfo.getPar() + "");

        scoreHolder.parView.setText(scoreInfo.getPar() + "");

        // A score of 0 blanks every column of the row and hides both icons; because holders are
        // recycled, each field is reset here instead of keeping a previous hole's values.
        if (playerScore.getScore() == 0) {
            scoreHolder.scoreView.setText("");

            scoreHolder.pushScoreView.setText("");

            scoreHolder.fairwayIcon.setVisibility(View.INVISIBLE);

            scoreHolder.onIcon.setVisibility(View.INVISIBLE);

            scoreHolder.sandballScoreView.setText("");

            scoreHolder.penaltyScoreView.setText("");

            scoreHolder.startDistanceView.setText("");
        } else {
            // In gross mode the raw strokes are shown; otherwise strokes minus par, e.g. 5 on a
            // par 4 gives +1, 3 gives -1 and 4 gives 0 with no sign.
            int scoreOrKp = scoreData.grossMode ? playerScore.getScore()
                    : (playerScore.getScore() - scoreInfo.getPar());

            if (scoreData.grossMode) {
                scoreHolder.scoreView.setText(playerScore.getScore() + "");
            } else {
                scoreHolder.scoreView.setText((scoreOrKp > 0 ? "+" : "") + scoreOrKp);
            }

            scoreHolder.pushScoreView.setText(playerScore.getPush_score() + "");

            // Made visible before the switch because a recycled holder may have been hidden; codes
            // 1 to 5 choose a direction or tick icon and any other code hides it again.
            scoreHolder.fairwayIcon.setVisibility(View.VISIBLE);

            switch (playerScore.getFairway_direction()) {
                case 1:
                    scoreHolder.fairwayIcon.setImageResource(R.mipmap.ic_normal_direction_top);
                    break;
                case 2:
                    scoreHolder.fairwayIcon.setImageResource(R.mipmap.ic_normal_direction_top_left);
                    break;
                case 3:
                    scoreHolder.fairwayIcon.setImageResource(R.mipmap.ic_normal_direction_ok);
                    break;
                case 4:
                    scoreHolder.fairwayIcon.setImageResource(R.mipmap.ic_normal_direction_top_right);
                    break;
                case 5:
                    scoreHolder.fairwayIcon.setImageResource(R.mipmap.ic_normal_direction_down);
                    break;
                default:
                    scoreHolder.fairwayIcon.setVisibility(View.INVISIBLE);
                    break;
            }

            if (playerScore.isOn()) {
                scoreHolder.onIcon.setVisibility(View.VISIBLE);

                scoreHolder.onIcon.setImageResource(R.mipmap.ic_check);
            } else {
                scoreHolder.onIcon.setVisibility(View.INVISIBLE);
            }

            String distance = NumberUtils.formatFloat(playerScore.getStart_distance());

            // 过长的距离截断显示
            if (distance.length() > 3) {
                // Strings longer than three characters keep their first two plus two dots, e.g.
                // 1234 becomes 12.., while 250 stays as is.
                distance = distance.substring(0, 2) + "..";
            }

            scoreHolder.startDistanceView.setText(distance);

            scoreHolder.sandballScoreView.setText(playerScore.getSandball() + "");

            scoreHolder.penaltyScoreView.setText(playerScore.getPenalty() + "");
        }
    }

    public final class ScoreViewHolder extends RecyclerView.ViewHolder {
        TextView holeNumberView;

        TextView parView;

        TextView scoreView;

        TextView pushScoreView;

        ImageView fairwayIcon;

        ImageView onIcon;

        TextView startDistanceView;

        TextView sandballScoreView;

        TextView penaltyScoreView;

        public ScoreViewHolder(View itemView, ViewGroup parent) {
            super(itemView);

            // 每行平均显示9个洞
            int perItemWidth = parent.getMeasuredWidth() / 9;

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

            // Integer division drops the remainder, e.g. a 1000 px wide list gives 111 px columns;
            // a list that has not been measured yet gives width 0.
            layoutParams.width = perItemWidth;

            itemView.setLayoutParams(layoutParams);

            holeNumberView = itemView.findViewById(R.id.tv_hole_name);

            parView = itemView.findViewById(R.id.tv_par);

            scoreView = itemView.findViewById(R.id.tv_total_score);

            pushScoreView = itemView.findViewById(R.id.tv_push_score);

            fairwayIcon = itemView.findViewById(R.id.tv_fairway);

            onIcon = itemView.findViewById(R.id.tv_on);

            sandballScoreView = itemView.findViewById(R.id.tv_sandball_score);

            penaltyScoreView = itemView.findViewById(R.id.tv_penalty_score);

            startDistanceView = itemView.findViewById(R.id.tv_start_distance);
        }
    }
}
