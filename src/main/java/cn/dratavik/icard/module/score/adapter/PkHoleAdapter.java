/*
 * Shows a points table in a RecyclerView: one row per entry of scoreDetails (a hole), then one
 * total row, with up to four player columns in the order of userInfos. For each hole row,
 * onBindViewHolder first resets every player slot. It then picks a state from the hole's sn
 * compared with pkInfo's begin_sn: a no-PK icon, the formatted point with a group A/B icon and top
 * marker, or the reset placeholder. Tapping a scored cell opens a HoleScoreDialog through the
 * shared clickListener, which reads the hole from the view's tag. The total row adds each player's
 * let point to either their tot_point or the per-hole points, depending on pkInfo's type.
 */
package cn.dratavik.icard.module.score.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.dialog.HoleScoreDialog;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.PkInfoBean;
import cn.dratavik.icard.net.vo.score.ScoreDetailResult;
import cn.dratavik.icard.util.PkTypeUtils;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PK计分 - 按洞PK记分
 */
public final class PkHoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * PK洞
	 */
	public static final class HoleViewHolder extends RecyclerView.ViewHolder {

		/**
		 * The slot lists below are filled in the same order as pkInfoIds, so index i in every list
		 * refers to the same player column.
		 */
		List<View> pkLayouts;
		TextView titleView;
		List<TextView> pointViews;
		List<ImageView> groupIcons;
		List<ImageView> topIcons;

		public HoleViewHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.tv_hole_name);

			pkLayouts = new ArrayList();
			pointViews = new ArrayList<TextView>();
			groupIcons = new ArrayList<ImageView>();
			topIcons = new ArrayList<ImageView>();

			// Each slot layout must contain tv_point, iv_group_type and iv_top, because
			// findViewById is called on the slot view found here.
			for (int i = 0; i < pkInfoIds.length; i++) {
				View pkLayout = itemView.findViewById(pkInfoIds[i]);
				pkLayouts.add(pkLayout);

				TextView pointView = pkLayout.findViewById(R.id.tv_point);
				pointViews.add(pointView);
				ImageView groupIcon = pkLayout.findViewById(R.id.iv_group_type);
				groupIcons.add(groupIcon);

				ImageView topIcon = pkLayout.findViewById(R.id.iv_top);
				topIcons.add(topIcon);
			}
		}

		/**
		 * 洞各个玩家的ID
		 */
		private static final int[] pkInfoIds = { R.id.pk_info_01, R.id.pk_info_02, R.id.pk_info_03, R.id.pk_info_04 };
	}

	/**
	 * PK TOT
	 */
	public static final class TotalViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		List<TextView> scoreViews;

		public TotalViewHolder(View itemView) {
			super(itemView);

			View totalLayout = itemView.findViewById(R.id.total_layout);
			titleView = totalLayout.findViewById(R.id.tv_total_title);

			// totalScore
			scoreViews = new ArrayList<TextView>();
			// scoreViews is indexed like userInfos, one text per player column, up to four.
			for (int i = 0; i < scoreIds.length; i++) {
				scoreViews.add((TextView) totalLayout.findViewById(scoreIds[i]));
			}
		}

		/**
		 * 洞各个玩家的ID
		 */
		private static int[] scoreIds = { R.id.tv_total_01, R.id.tv_total_02, R.id.tv_total_03, R.id.tv_total_04 };
	}

	/**
	 * userInfos must be non-null because its size is read here, and it can hold at most four
	 * players since each row has four slots. scoreDetails may be null, which gives an empty list.
	 */
	public PkHoleAdapter(PkInfoBean pk, List<ScoreDetailResult> scoreDetailResults, List<BaseUserInfo> userInfos) {
		this.pkInfo = pk;
		this.scoreDetails = scoreDetailResults;
		this.userInfos = userInfos;
		holeCount = userInfos.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// getItemViewType returns 0 for hole positions; every other value builds the total row.
		if (viewType == 0) {
			// hole
			View itemView = inflater.inflate(R.layout.player_hole_pk_item, parent, false);
			viewHolder = new HoleViewHolder(itemView);
		} else {
			// real total
			View itemView = inflater.inflate(R.layout.hole_pk_total_item, parent, false);
			viewHolder = new TotalViewHolder(itemView);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

		if (vh instanceof HoleViewHolder) {
			HoleViewHolder holeVh = (HoleViewHolder) vh;

			holeVh.titleView.setText("");

			// Even and odd rows get different colors so neighbouring holes are easy to tell apart;
			// the same parity picks the slot backgrounds below.
			if (position % 2 == 0) {
				holeVh.titleView.setBackgroundResource(R.color.color_8d8df0);
			} else {
				holeVh.titleView.setBackgroundResource(R.color.color_8787e6);
			}

			// init ui state
			for (int i = 0; i < holeCount; i++) {
				// Every slot up to holeCount is reset before it is filled because holders are
				// recycled; without this a row could keep another hole's text, color, icons, tag
				// or click listener.
				View pkLayout = holeVh.pkLayouts.get(i);
				if (position % 2 == 0) {
					pkLayout.setBackgroundResource(R.color.color_f0f0f0);
				} else {
					pkLayout.setBackgroundResource(R.color.color_fafafa);
				}
				pkLayout.setVisibility(View.VISIBLE);

				ImageView groupIcon = holeVh.groupIcons.get(i);
				groupIcon.setBackgroundResource(R.drawable.group_type_empty);
				groupIcon.setVisibility(View.VISIBLE);

				TextView pointView = holeVh.pointViews.get(i);
				pointView.setTag(null);
				pointView.setOnClickListener(null);
				pointView.setText("-");
				pointView.setTextColor(pointView.getResources().getColor(android.R.color.black));
				pointView.setVisibility(View.VISIBLE);

				ImageView topIcon = holeVh.topIcons.get(i);
				topIcon.setVisibility(View.GONE);
			}

			// set hole name
			ScoreDetailResult scoreDetailResult = scoreDetails.get(position);
			int sn = scoreDetailResult.getSn();
			int beginSn = this.pkInfo.getBegin_sn();

			// Both branches show a title whenever sn is positive and '-' otherwise; begin_sn only
			// changes how the player cells below are drawn.
			if (beginSn > 0) {
				if (sn >= beginSn) {
					setHoleTitle(holeVh.titleView, scoreDetailResult);
				} else if (sn > 0 && sn < beginSn) {
					setHoleTitle(holeVh.titleView, scoreDetailResult);
				} else {
					holeVh.titleView.setText("-");
				}
			} else {
				if (sn > 0) {
					setHoleTitle(holeVh.titleView, scoreDetailResult);
				} else {
					holeVh.titleView.setText("-");
				}
			}

			// holeCount 为玩家人数。
			for (int i = 0; i < holeCount; i++) {
				// set score
				BaseUserInfo userInfo = userInfos.get(i);
				TextView pointView = holeVh.pointViews.get(i);
				ImageView groupIcon = holeVh.groupIcons.get(i);
				ImageView topIcon = holeVh.topIcons.get(i);

				// A null result means this player has no entry for the hole, which the final else
				// branch draws as no PK.
				PlayerScoreBean playerScore = findPlayerScore(scoreDetailResult, userInfo.getPlayer_id());

				if (playerScore != null) {
					// 记分为总成绩（pk_tot）时使用‘score’字段，否则使用‘point’字段
					float point = this.pkInfo.getType().equals(TypeEnum.PK_TOT.toString()) ? playerScore.getScore() : playerScore.getPoint();
					String group = playerScore.getGroup();
					boolean isCumulate = playerScore.is_cumulate();

					// 尚未开始
					if (beginSn <= 0) {
						if (sn > 0) {
							showNoPk(groupIcon, pointView);
						}
					} else {
						// 已开始
						if (sn >= beginSn) {
							// 做了让杆 不管什么都认为未pk
							if (scoreDetailResult.isSoncede()) {
								showNoPk(groupIcon, pointView);
							} else {
								// 已开始，并且未做让杆
								Resources res = pointView.getResources();
								pointView.setText(ScoreTextUtils.formatScore(point));
								// An empty group keeps black text on the empty icon. A non-empty
								// group switches the text to white, and a group that is neither A
								// nor B keeps the empty icon set during the reset.
								if (TextUtils.isEmpty(group)) {
									pointView.setTextColor(res.getColor(android.R.color.black));
									groupIcon.setBackgroundResource(R.drawable.group_type_empty);
								} else {
									pointView.setTextColor(res.getColor(android.R.color.white));
									if (ScoreTextUtils.isGroupA(group)) {
										groupIcon.setBackgroundResource(R.drawable.group_type_a);
									} else if (ScoreTextUtils.isGroupB(group)) {
										groupIcon.setBackgroundResource(R.drawable.group_type_b);
									}
								}
								groupIcon.setVisibility(View.VISIBLE);
								// is_cumulate shows the top icon; otherwise the icon is cleared
								// and hidden so a recycled view shows no old marker.
								if (isCumulate) {
									topIcon.setBackgroundResource(R.drawable.top_icon);
									topIcon.setVisibility(View.VISIBLE);
								} else {
									topIcon.setBackgroundResource(android.R.color.transparent);
									topIcon.setVisibility(View.GONE);
								}

								// 打开弹框
								pointView.setTag(scoreDetailResult);
								// The tag carries the hole to clickListener, so only cells that
								// reach this branch open the dialog.
								pointView.setOnClickListener(clickListener);
							}
						} else {
							// pk开始前的洞显示成当前用户无pk
							if (sn > 0 && sn < beginSn) {
								showNoPk(groupIcon, pointView);
							}
						}
					}
				} else {
					showNoPk(groupIcon, pointView);
				}
			}
		} else if (vh instanceof TotalViewHolder) {
			TotalViewHolder totalVh = (TotalViewHolder) vh;
			totalVh.titleView.setText(R.string.tot_point);
			totalVh.titleView.setBackgroundResource(R.color.color_8d8df0);

			String type = pkInfo.getType();

			for (int i = 0; i < holeCount; i++) {
				BaseUserInfo userInfo = userInfos.get(i);
				TextView scoreView = totalVh.scoreViews.get(i);
				// The tot and tot-hole types use each player's stored tot_point; other PK types
				// are summed over the hole list by formatPlayerTotal. If the type matches neither
				// check, the text is not set here.
				if (PkTypeUtils.isTotOrTotHole(type)) {
					scoreView.setText(formatTotalAt(i));
				} else if (PkTypeUtils.isNonTotPk(type)) {
					scoreView.setText(formatPlayerTotal(userInfo));
				}
				scoreView.setBackgroundResource(R.color.color_8d8df0);
				scoreView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Searches the hole's player scores in order and returns the first entry whose player id
	 * matches, or null when none does. getPlayerScorePks() is iterated directly, so it must not be
	 * null.
	 */
	@SuppressWarnings("ConstantConditions")
	private static PlayerScoreBean findPlayerScore(ScoreDetailResult scoreDetailResult, int playerId) {
		PlayerScoreBean result = null;
		for (PlayerScoreBean playerScore : scoreDetailResult.getPlayerScorePks()) {
			if (playerId == playerScore.getPlayer_id()) {
				result = playerScore;
				break;
			}
		}
		return result;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions below the hole count are holes and the extra last one is the total row. For
		// example, with 18 holes, positions 0–17 give 0 and position 18 gives 1.
		return position < scoreDetails.size() ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		// One more than the hole count, to make room for the total row.
		return scoreDetails == null ? 0 : scoreDetails.size() + 1;
	}

	/**
	 * Adds the player's point on every hole where they have an entry with a non-zero score, then
	 * adds the let point. Example: points 2, -1 and 3, where the third hole has score 0, with let
	 * point 1.5 give 2 - 1 + 1.5 = 2.5.
	 */
	private String formatPlayerTotal(BaseUserInfo userInfo) {
		int len = this.scoreDetails.size();
		float totalPoint = 0;

		for (int i = 0; i < len; i++) {
			ScoreDetailResult scoreDetailResult = this.scoreDetails.get(i);
			PlayerScoreBean playerScore = findPlayerScore(scoreDetailResult, userInfo.getPlayer_id());

			if (playerScore != null) {
				int score = playerScore.getScore();
				float point = playerScore.getPoint();
				if (score == 0) {
					continue;
				}
				totalPoint += point;
			}
		}

		float letPoint = 0;

		// If the let point cannot be parsed, the stack trace is printed and letPoint stays 0, so a
		// total is still shown.
		try {
			letPoint = Float.valueOf(userInfo.getLet_point());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ScoreTextUtils.formatScore(letPoint + totalPoint);
	}

	/**
	 * Hides the point text and shows the no-PK icon in the group slot.
	 */
	private static void showNoPk(ImageView groupIcon, TextView pointView) {
		pointView.setVisibility(View.GONE);
		groupIcon.setBackgroundResource(R.drawable.no_pk_icon);
		groupIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * The title is a before/after prefix chosen by hole type, followed by the hole name. Only one
	 * letter is stripped: every 'A' if there is one, otherwise every 'B'. So 'A3' becomes '3' and
	 * 'B12' becomes '12'.
	 */
	private static void setHoleTitle(TextView titleView, ScoreDetailResult scoreDetailResult) {
		Resources res = titleView.getResources();

		String title = null;

		if (ScoreTextUtils.isBefore(scoreDetailResult.getHole_type())) {
			title = res.getString(R.string.hole_before_type);
		} else {
			title = res.getString(R.string.hole_after_type);
		}

		String holeName = scoreDetailResult.getHolename();
		// 去掉洞名中的字母A或B
		if (holeName.contains("A")) {
			holeName = holeName.replace("A", "");
		} else if (holeName.contains("B")) {
			holeName = holeName.replace("B", "");
		}
		titleView.setText(title + holeName);
	}

	/**
	 * Takes the stored tot_point of the player at index and adds their let point; for example,
	 * tot_point 4 and let point '-1' give 3.
	 */
	private String formatTotalAt(int index) {
		BaseUserInfo userInfo = userInfos.get(index);

		float letPoint = 0;

		// As in formatPlayerTotal, a failing parse leaves letPoint at 0.
		try {
			letPoint = Float.valueOf(userInfo.getLet_point());
		} catch (Exception e) {
			e.printStackTrace();
		}

		float totalPoint = userInfo.getTot_point() + letPoint;

		return ScoreTextUtils.formatScore(totalPoint);
	}

	/**
	 * Number of player columns, taken from userInfos.size() in the constructor and used as the
	 * loop bound for every row.
	 */
	private int holeCount = 0;

	private PkInfoBean pkInfo;

	private List<ScoreDetailResult> scoreDetails;

	List<BaseUserInfo> userInfos;

	/**
	 * Shared by all point cells. It relies on onBindViewHolder setting the ScoreDetailResult tag
	 * before attaching the listener, and passes the full player list with that hole to the dialog.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// detail
			ScoreDetailResult scoreDetailResult = (ScoreDetailResult) view.getTag();
			HoleScoreDialog dialog = new HoleScoreDialog(view.getContext(), userInfos, scoreDetailResult);
			dialog.show();
		}
	};
}
