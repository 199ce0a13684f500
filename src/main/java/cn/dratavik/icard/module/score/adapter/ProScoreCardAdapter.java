/*
 * Renders an 18-hole pro scorecard in a RecyclerView: hole rows 1–9, an OUT row, hole rows 10–18,
 * then IN, OUT again and TOT rows from a ScoreStatistics. Each hole row uses the first
 * ProPlayerScore of its hole. It shows strokes or the difference to par, depending on displayMode,
 * over a background icon chosen by that difference. Tapping any row toggles displayMode, then
 * either rebuilds the statistics with the opposite grossMode or, when readOnly, just redraws.
 */
package cn.dratavik.icard.module.score.adapter;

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

/**
 * des:  记分卡Adapter
 */
public final class ProScoreCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<ProHoleScoreInfo> holeInfos;
	Context context;
	boolean readOnly;
	/**
	 * Source of the OUT, IN and TOT figures; replace it through setSummary so the list is redrawn.
	 */
	public ScoreStatistics summary;
	/**
	 * 显示模式：0显示杆数，1显示与标准杆差
	 */
	int displayMode = 1;

	public ProScoreCardAdapter(Context context,
							   List<ProHoleScoreInfo> holeInfos,
							   ScoreStatistics summary,
							   boolean readOnly) {
		this.context = context;
		this.holeInfos = holeInfos;
		this.summary = summary;
		this.readOnly = readOnly;
		displayMode = 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			//计算出总杆数、推杆、SandBall等
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_pro_score_card_count, parent, false);
			CountViewHolder countViewHolder = new CountViewHolder(itemView);
			return countViewHolder;
		} else {
			//每洞的成绩信息
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_pro_score_card_score, parent, false);
			ScoreViewHolder scoreViewHolder = new ScoreViewHolder(itemView);
			return scoreViewHolder;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof CountViewHolder) {
			//汇总信息行：第10，20，21和22行
			CountViewHolder countViewHolder = (CountViewHolder) holder;
			// backSummary is the fallback for any summary position not matched below. Positions 9
			// and 20 both show the front nine as OUT, 19 shows the back nine as IN, and 21 shows
			// the total.
			ScoreStatistics.Summary counsts = summary.backSummary;
			if (position == 9 || position == 20) {
				countViewHolder.titleView.setText("OUT");
				counsts = summary.frontSummary;
			} else if (position == 19) {
				countViewHolder.titleView.setText("IN");
				counsts = summary.backSummary;
			} else if (position == 21) {
				countViewHolder.titleView.setText("TOT");
				counsts = summary.totalSummary;
			}

			countViewHolder.parView.setText(counsts.par + "");
			String score;
			// In grossMode the raw score is shown. Otherwise it is a to-par figure and a positive
			// value gets a '+', so 3 shows '+3', 0 shows '0' and -2 shows '-2'.
			if (summary.grossMode) {
				score = counsts.score + "";
				countViewHolder.totalScoreView.setText(score);
			} else {
				if (counsts.score > 0) {
					score = "+" + counsts.score;
				} else {
					score = counsts.score + "";
				}
				countViewHolder.totalScoreView.setText(score);
			}
			countViewHolder.pushScoreView.setText("" + counsts.pushScore);
			countViewHolder.fairwayView.setText(counsts.fairwayPercent + "%");
			countViewHolder.onView.setText(counsts.onPercent + "%");
			// The start-distance cell stays empty in summary rows.
			countViewHolder.startDistanceView.setText("");
			countViewHolder.sandballView.setText("" + counsts.sandball);
			countViewHolder.penaltyView.setText("" + counsts.penalty);
		} else if (holder instanceof ScoreViewHolder) {
			//每洞的成绩
			ScoreViewHolder scoreViewHolder = (ScoreViewHolder) holder;
			// Hole rows arrive only at positions 0–8 and 10–18, because getItemViewType sends 9
			// and 19 onward to CountViewHolder. Positions 10–18 subtract one to skip the OUT row,
			// so position 10 is hole index 9, labelled hole 10.
			int realPosition = position;
			if (position >= 9) {
				if (position > 9 && position < 19) {
					//后9，但是要减一
					realPosition = position - 1;
				} else {
					realPosition = -1;
				}
			}
			ProHoleScoreInfo holeScoreInfo = holeInfos.get(realPosition);
			// Only the first player score of each hole is displayed, so getPlayerScores() must not
			// be empty.
			ProPlayerScore playerScore = holeScoreInfo.getPlayerScores().get(0);
			scoreViewHolder.holeNameView.setText((realPosition + 1) + "");
			scoreViewHolder.parView.setText(holeScoreInfo.getPar() + "");
			scoreViewHolder.parView.setText(holeScoreInfo.getPar() + "");

			// A score of 0 means the hole has no entry yet, so every cell is blanked and the icons
			// hidden instead of comparing with par.
			if (playerScore.getScore() == 0) {
				scoreViewHolder.totalScoreView.setText("");
				scoreViewHolder.pushScoreView.setText("");
				scoreViewHolder.fairwayView.setVisibility(View.INVISIBLE);
				scoreViewHolder.onView.setVisibility(View.INVISIBLE);
				scoreViewHolder.sandballView.setText("");
				scoreViewHolder.penaltyView.setText("");
				scoreViewHolder.penaltyView.setText("");
				scoreViewHolder.startDistanceView.setText("");
				scoreViewHolder.scoreBgView.setVisibility(View.INVISIBLE);
			} else {
				int par = holeScoreInfo.getPar();
				int score = playerScore.getScore();
				// Example with par 4: a score of 4 gives bg_par, 5 gives bogey, 6 or more gives
				// double bogey, 3 gives birdie, and 2 or less gives eagle.
				int scoreType = -1;
				//根据与标准杆的差值选择成绩背景图
				if (par == score) {
					// 标准杆 par
					scoreType = R.mipmap.bg_par;
				} else if (par + 1 == score) {
					//柏忌bogey
					scoreType = R.mipmap.bg_bogey;
				} else if (par + 2 <= score) {
					// 双柏忌及以上多柏忌
					scoreType = R.mipmap.bg_double_bogey;
				} else {
					if (par - 1 == score) {
						//鸟 birdie
						scoreType = R.drawable.score_type_bd_logo;
					} else if ((par - 2) >= score) {
						//老鹰 EAGLE
						scoreType = R.drawable.score_type_eg_logo;
					}
				}
				if (scoreType == -1) {
					scoreViewHolder.totalScoreView.setTextColor(context.getResources().getColor(R.color.score_color));
					scoreViewHolder.scoreBgView.setVisibility(View.INVISIBLE);
				} else {
					scoreViewHolder.scoreBgView.setVisibility(View.VISIBLE);
					scoreViewHolder.scoreBgView.setImageResource(scoreType);
				}

				// displayMode 0 shows raw strokes and 1 shows strokes minus par, with '+' for
				// positive values. With par 4, 6 strokes gives '+2', 4 gives '0' and 3 gives '-1'.
				if (displayMode == 0) {
					scoreViewHolder.totalScoreView.setText(playerScore.getScore() + "");
				} else {
					int score2 = playerScore.getScore() - holeScoreInfo.getPar();
					String addSymbol = "";
					if (score2 > 0) {
						addSymbol = "+";
					}
					scoreViewHolder.totalScoreView.setText(addSymbol + score2);
				}
				scoreViewHolder.pushScoreView.setText(playerScore.getPush_score() + "");
				scoreViewHolder.fairwayView.setVisibility(View.VISIBLE);
				// Direction codes 1 to 5 each pick an arrow or check icon; any other code hides
				// the cell.
				switch (playerScore.getFairway_direction()) {
					case 1:
						scoreViewHolder.fairwayView.setImageResource(R.mipmap.ic_normal_direction_top);
						break;
					case 2:
						scoreViewHolder.fairwayView.setImageResource(R.mipmap.ic_normal_direction_top_left);
						break;
					case 3:
						scoreViewHolder.fairwayView.setImageResource(R.mipmap.ic_normal_direction_ok);
						break;
					case 4:
						scoreViewHolder.fairwayView.setImageResource(R.mipmap.ic_normal_direction_top_right);
						break;
					case 5:
						scoreViewHolder.fairwayView.setImageResource(R.mipmap.ic_normal_direction_down);
						break;
					default:
						scoreViewHolder.fairwayView.setVisibility(View.INVISIBLE);
						break;
				}
				if (playerScore.isOn()) {
					scoreViewHolder.onView.setVisibility(View.VISIBLE);
					scoreViewHolder.onView.setImageResource(R.mipmap.ic_check);
				} else {
					scoreViewHolder.onView.setVisibility(View.INVISIBLE);
				}
				String startDistance = NumberUtils.formatFloat(playerScore.getStart_distance());
				// Strings longer than three characters are cut to their first two plus '..' to fit
				// the column, so '250.5' becomes '25..'.
				if (startDistance.length() > 3) {
					startDistance = startDistance.substring(0, 2) + "..";
				}
				scoreViewHolder.startDistanceView.setText(startDistance);
				scoreViewHolder.sandballView.setText(playerScore.getSandball() + "");
				scoreViewHolder.penaltyView.setText(playerScore.getPenalty() + "");
			}
		}
		// Every row, hole or summary, toggles the display when tapped.
		holder.itemView.setOnClickListener(clickListener);
	}

	/**
	 * Flips displayMode between 0 and 1. When editable, the statistics are recomputed from
	 * holeInfos with the flag opposite to the current grossMode, and setSummary redraws. When
	 * readOnly, the summary is kept and only the redraw happens, so only the hole rows change.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (displayMode == 0) {
				displayMode = 1;
			} else {
				displayMode = 0;
			}
			if (!readOnly) {
				if (summary.grossMode) {
					ScoreStatistics statistics = new ScoreStatistics(holeInfos, false);
					setSummary(statistics);
				} else {
					ScoreStatistics statistics = new ScoreStatistics(holeInfos, true);
					setSummary(statistics);
				}
			} else {
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * Replaces the statistics and redraws every row, since both summary and hole rows depend on
	 * it.
	 */
	public void setSummary(ScoreStatistics summary) {
		this.summary = summary;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		//第10行及第19行以后为汇总行，类型为0
		return (position == 9 || position > 18) ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		// The four rows beyond the holes hold the OUT, IN, OUT and TOT summaries, so 18 holes give
		// 22 rows. A null list or summary shows nothing, which keeps onBindViewHolder from reading
		// a null summary.
		return (holeInfos == null || summary == null) ? 0 : holeInfos.size() + 4;
	}

	/**
	 * Summary row; its fairway and on cells are text showing percentages, unlike the icons in
	 * ScoreViewHolder.
	 */
	private final class CountViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView parView;
		TextView totalScoreView;
		TextView pushScoreView;
		TextView fairwayView;
		TextView onView;
		private TextView yiqieyituiView;
		TextView sandballView;
		TextView penaltyView;
		TextView startDistanceView;

		public CountViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tv_title);
			parView = itemView.findViewById(R.id.tv_par);
			totalScoreView = itemView.findViewById(R.id.tv_count_total_score);
			pushScoreView = itemView.findViewById(R.id.tv_count_push_score);
			fairwayView = itemView.findViewById(R.id.tv_count_fairway);
			onView = itemView.findViewById(R.id.tv_count_on);
			yiqieyituiView = itemView.findViewById(R.id.tv_count_yiqieyitui);
			sandballView = itemView.findViewById(R.id.tv_count_sandball_score);
			penaltyView = itemView.findViewById(R.id.tv_count_penalty_score);
			startDistanceView = itemView.findViewById(R.id.tv_count_start_distance);
		}
	}

	/**
	 * Per-hole row; scoreBgView holds the par-difference background behind the score.
	 */
	private final class ScoreViewHolder extends RecyclerView.ViewHolder {
		TextView holeNameView;
		TextView parView;
		TextView totalScoreView;
		TextView pushScoreView;
		ImageView fairwayView;
		ImageView onView;
		TextView sandballView;
		TextView penaltyView;
		TextView startDistanceView;
		ImageView scoreBgView;

		public ScoreViewHolder(View itemView) {
			super(itemView);
			holeNameView = itemView.findViewById(R.id.tv_hole_name);
			parView = itemView.findViewById(R.id.tv_par);
			totalScoreView = itemView.findViewById(R.id.tv_total_score);
			pushScoreView = itemView.findViewById(R.id.tv_push_score);
			fairwayView = itemView.findViewById(R.id.tv_fairway);
			onView = itemView.findViewById(R.id.tv_on);
			sandballView = itemView.findViewById(R.id.tv_sandball_score);
			penaltyView = itemView.findViewById(R.id.tv_penalty_score);
			scoreBgView = itemView.findViewById(R.id.iv_score_bg);
			startDistanceView = itemView.findViewById(R.id.tv_start_distance);
		}
	}
}
