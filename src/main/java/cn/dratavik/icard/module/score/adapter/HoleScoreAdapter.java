/*
 * Fills a RecyclerView grid of hole scores: each hole row shows a hole name, its par text and up
 * to four score columns, summary rows show OUT, IN or grand totals, and a second row type shows
 * point totals. getItemViewType asks HoleLayout which layout each position uses, and
 * onBindViewHolder maps the position through HoleLayout.getDisplayIndex to a ScoreTable index,
 * then pulls text, par, icon ids and totals from ScoreTable. Tapping a score cell reads the hole
 * index stored in that cell's tag and passes it to the OnHoleClickListener. The column count comes
 * from ScoreTable.getHoleCount and is capped by the four cell containers each holder builds.
 */
package cn.dratavik.icard.module.score.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.summary.HoleLayout;
import cn.dratavik.icard.module.score.summary.ScoreTable;
import cn.dratavik.icard.prefs.IcardPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前记分适配器
 */
public final class HoleScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/** 配置项信息 */
	private IcardPreferences config;
	/** 球洞记分布局信息，如球洞组合布局和对应关系等 */
	private HoleLayout layoutHelper;

	/**
	 * Supplies every text, icon id, total and mode flag shown in the rows; it is read while
	 * binding.
	 */
	private ScoreTable dataProvider;// 记分数据源
	/** 球洞点击监听器 */
	OnHoleClickListener listener;
	/**
	 * 球洞记分点击监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (HoleScoreAdapter.this.listener != null) {
				// Only score TextViews in hole rows get this listener, always together with a
				// CellTag, so the cast holds for them; the reset loop in onBindViewHolder clears
				// both, keeping a recycled cell from reporting a stale hole.
				CellTag tag = (CellTag) v.getTag();
				HoleScoreAdapter.this.listener.onHoleClick(tag.holeIndex);
			}
		}
	};

	/**
	 * 当前记分适配器构造函数
	 * 
	 * @param l
	 *            球洞记分点击监听器
	 * @param d
	 *            当前记分数据源
	 * @param h
	 *            当前球洞布局信息，如球洞组合布局和对应关系等
	 * @param c
	 *            配置项信息
	 */
	public HoleScoreAdapter(OnHoleClickListener l, ScoreTable d,
			HoleLayout h, IcardPreferences c) {
		listener = l;
		dataProvider = d;
		layoutHelper = h;
		config = c;
	}

	@Override
	public final int getItemCount() {
		// Every adapter position, including those bound as OUT, IN or total rows and the points
		// totals table, must fall below this count.
		return layoutHelper.getHoleCount();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		RecyclerView.ViewHolder ret;
		// Type 1 from getItemViewType gets the per-hole score row; any other type gets the points
		// totals table.
		if (viewType == 1) {
			View v = inflater.inflate(R.layout.player_hole_score_item, parent,
					false);
			ret = new HoleViewHolder(v);
		} else {
			View v = inflater.inflate(R.layout.hole_score_total_item, parent,
					false);
			ret = new TotalViewHolder(v);
		}
		return ret;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Recycled holders can carry a previous row's colours, tags, listeners and visibility, so
		// everything is reset first and only then filled for this position.
		if (holder instanceof HoleViewHolder) {
			HoleViewHolder holeHolder = (HoleViewHolder) holder;
			// The row itself takes no clicks; only individual score cells do.
			holeHolder.rowView.setOnClickListener(null);

			Resources res = holeHolder.nameText.getResources();
			// 清除所有的信息
			for (int i = 0, len = holeHolder.holeViews.size(); i < len; i++) {
				// Even and odd positions alternate shades: position 4 gets color_8d8df0 and
				// color_8dcf8d with white cells, position 5 gets color_8787e6 and color_87c687
				// with color_f0f0f0 cells.
				if (position % 2 == 0) {
					holeHolder.nameText.setBackgroundResource(R.color.color_8d8df0);
					holeHolder.parText.setBackgroundResource(R.color.color_8dcf8d);
					holeHolder.holeViews.get(i).setBackgroundResource(
							android.R.color.white);
				} else {
					holeHolder.nameText.setBackgroundResource(R.color.color_8787e6);
					holeHolder.parText.setBackgroundResource(R.color.color_87c687);
					holeHolder.holeViews.get(i).setBackgroundResource(R.color.color_f0f0f0);
				}
				// All four cells are reset to INVISIBLE rather than GONE, so unused player columns
				// keep their width. Cells past the player count stay hidden.
				holeHolder.holeViews.get(i).setVisibility(View.INVISIBLE);
				holeHolder.scoreTexts.get(i).setTextColor(
						res.getColor(android.R.color.black));
				holeHolder.scoreTexts.get(i).setTag(null);
				holeHolder.scoreTexts.get(i).setOnClickListener(null);

				holeHolder.typeIcons.get(i).setBackgroundResource(
						android.R.color.transparent);
				holeHolder.typeIcons.get(i).setVisibility(View.INVISIBLE);
				holeHolder.pointTexts.get(i).setTextColor(
						res.getColor(android.R.color.black));
				holeHolder.pointTexts.get(i).setVisibility(View.INVISIBLE);
				holeHolder.groupIcons.get(i).setVisibility(View.INVISIBLE);
			}
			// GONE rather than INVISIBLE, so the icon takes no space unless hasMoments turns it
			// back on.
			holeHolder.momentIcon.setVisibility(View.GONE);

			// -1 marks a position with no hole behind it, which is bound below as an OUT, IN or
			// total summary row; any other value is the ScoreTable index used for every lookup in
			// this row.
			int indexOfHole = layoutHelper.getDisplayIndex(position);
			if (indexOfHole != -1) {
				String nameStr = dataProvider.getHoleTitle(indexOfHole);
				holeHolder.nameText.setText(nameStr);

				String parStr = dataProvider.getParText(indexOfHole);
				holeHolder.parText.setText(parStr);
				boolean needShowMoment = dataProvider.hasMoments(indexOfHole);

				if (needShowMoment) {
					holeHolder.momentIcon.setVisibility(View.VISIBLE);
				}

				int imgId;
				// The player count (getHoleCount) must not exceed 4, the number of cell containers, or
				// holeViews.get(i) throws.
				for (int i = 0, len = dataProvider.getHoleCount(); i < len; i++) {
					View sv = holeHolder.holeViews.get(i);
					String text = dataProvider.getScoreText(indexOfHole, i);//获取球洞记录
					TextView textView = holeHolder.scoreTexts.get(i);
					// A fresh tag on each bind carries the ScoreTable hole index, not the adapter
					// position, to the click handler.
					CellTag tag = new CellTag();
					tag.holeIndex = indexOfHole;
					textView.setTag(tag);
					textView.setOnClickListener(clickListener);

					textView.setText(text);
					//获取记分符号
					imgId = dataProvider.getScoreType(indexOfHole, i);
					
					// -1 means no score symbol; any other value is passed straight to
					// setImageResource as a drawable id, and the score text is drawn white over
					// the icon.
					if (imgId != -1) {// 显示记分符号
						ImageView img = holeHolder.typeIcons.get(i);
						img.setImageResource(imgId);
						img.setVisibility(View.VISIBLE);
						textView.setTextColor(textView.getResources().getColor(
								android.R.color.white));
					}

					sv.setVisibility(View.VISIBLE);
				}

			} else {//合计行，显示OUT、IN或总计信息
				// If both markers were true, OUT wins; b3 is true only when neither is, so exactly
				// one branch below runs and statText is never left null.
				boolean b1 = layoutHelper.isOutMarker(position);
				boolean b2 = layoutHelper.isInMarker(position);
				boolean b3 = !b1 && !b2;
				String statText = null;
				if (b1) {
					holeHolder.nameText.setText(R.string.score_out);
					statText = dataProvider.getFrontTotalPar();
				} else if (b2) {
					holeHolder.nameText.setText(R.string.score_in);
					statText = dataProvider.getBackTotalPar();
				} else if (b3) {
					holeHolder.nameText.setText(R.string.score_total);
					statText = dataProvider.getTotalPar();
				}

				holeHolder.parText.setText(statText);
				holeHolder.parText.setVisibility(View.VISIBLE);
				holeHolder.nameText.setVisibility(View.VISIBLE);

				for (int i = 0, len = dataProvider.getHoleCount(); i < len; i++) {
					if (b1) {
						statText = dataProvider.getFrontTotal(i);
					} else if (b2) {
						statText = dataProvider.getBackTotal(i);
					} else if (b3) {
						statText = dataProvider.getTotal(i);
					}

					TextView textView = holeHolder.scoreTexts.get(i);
					Resources r = textView.getResources();
					textView.setText(statText);
					// Summary cells take the same shade as the name column for this parity, and
					// the white text and hidden icons override whatever a hole binding left
					// behind.
					if (position % 2 == 0) {
						holeHolder.holeViews.get(i).setBackgroundResource(
								R.color.color_8d8df0);
					} else {
						holeHolder.holeViews.get(i).setBackgroundResource(
								R.color.color_8787e6);
					}
					textView.setTextColor(r.getColor(android.R.color.white));
					textView.setVisibility(View.VISIBLE);

					holeHolder.typeIcons.get(i).setVisibility(View.INVISIBLE);
					holeHolder.groupIcons.get(i).setVisibility(View.INVISIBLE);
					holeHolder.pointTexts.get(i).setVisibility(View.INVISIBLE);
					holeHolder.holeViews.get(i).setVisibility(View.VISIBLE);
				}
			}
		} else if (holder instanceof TotalViewHolder) {//显示合计表
			TotalViewHolder totalHolder = (TotalViewHolder) holder;
			//根据开启的PK类型分别设置合计信息
			boolean pointCard = dataProvider.isPointMode();
			boolean holeCard = dataProvider.isHoleScoreMode();
			String text;
			// The two checks here are complementary: the three-row table when both modes are on,
			// otherwise a single total row. With both on, each column gets getPointSum in row 1,
			// getTotalPoint in row 2 and getTotalWithPoints in row 3.
			if (pointCard && holeCard) {// 两种PK成绩及总积分
				totalHolder.title1.setText(R.string.pk_hole_score);
				totalHolder.title1.setBackgroundResource(R.color.color_6d92ec);
				totalHolder.title2.setText(R.string.pk_par_score);
				totalHolder.title2.setBackgroundResource(R.color.color_6aca97);
				totalHolder.title3.setText(R.string.tot_point);
				totalHolder.title3.setBackgroundResource(R.color.color_6d92ec);

				for (int i = 0, len = dataProvider.getHoleCount(); i < len; i++) {
					text = dataProvider.getPointSum(i);
					TextView cell = totalHolder.cells1.get(i);
					cell.setText(text);
					cell.setBackgroundResource(R.color.color_6d92ec);
					cell.setVisibility(View.VISIBLE);

					text = dataProvider.getTotalPoint(i);
					cell = totalHolder.cells2.get(i);
					cell.setText(text);
					cell.setBackgroundResource(R.color.color_6aca97);
					cell.setVisibility(View.VISIBLE);

					text = dataProvider.getTotalWithPoints(i);
					cell = totalHolder.cells3.get(i);
					cell.setText(text);
					cell.setBackgroundResource(R.color.color_6d92ec);
					cell.setVisibility(View.VISIBLE);
				}
				totalHolder.layout2.setVisibility(View.VISIBLE);
				totalHolder.layout1.setVisibility(View.VISIBLE);
				totalHolder.layout3.setVisibility(View.VISIBLE);
			}

			// Runs whenever the block above did not. With only point mode the cell shows
			// getPointSum, with only hole-score mode getTotalPoint, and with neither an empty
			// string; rows 1 and 2 become GONE so they take no space.
			if (!pointCard || !holeCard) {// 仅显示总积分一行
				totalHolder.title3.setText(R.string.tot_point);
				totalHolder.title3.setBackgroundResource(R.color.color_6d92ec);

				for (int i = 0, len = dataProvider.getHoleCount(); i < len; i++) {
					text = "";
					if (pointCard) {
						text = dataProvider.getPointSum(i);
					}
					if (holeCard) {
						text = dataProvider.getTotalPoint(i);
					}
					TextView cell = totalHolder.cells3.get(i);
					cell.setText(text);
					cell.setBackgroundResource(R.color.color_6d92ec);
					cell.setVisibility(View.VISIBLE);

				}
				totalHolder.layout1.setVisibility(View.GONE);
				totalHolder.layout2.setVisibility(View.GONE);
				totalHolder.layout3.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final int getItemViewType(int position) {
		// Rows where isFrontNine is true use the hole-row layout (type 1); all others use the
		// totals table (type 2).
		return layoutHelper.isFrontNine(position) ? 1 : 2;
	}

	/**
	 * 当前点击标识类
	 */
	private static final class CellTag {
		/**
		 * ScoreTable index of the hole, set anew on every bind.
		 */
		int holeIndex;// 球洞点击下标
	}

	/**
	 * 球洞点击监听器
	 */
	public static interface OnHoleClickListener {
		/**
		 * 记录某个洞
		 * 
		 * @param holeIndex
		 *            球洞下标
		 */
		void onHoleClick(int holeIndex);
	}

	/**
	 * 
	 * <p>
	 * 球洞记分视图持有者
	 * </p>
	 */
	public static final class HoleViewHolder extends RecyclerView.ViewHolder {
		/** 多个行容器ID */
		private static ArrayList<Integer> cellIds;

		static {
			// Order fixes column index: list index i is the container for column i, matching the i
			// passed to ScoreTable getters. The number of ids added here is the column limit for
			// every holder.
			cellIds = new ArrayList<Integer>();

			cellIds.add(R.id.score_card_unit_01);
			cellIds.add(R.id.hole_score_info_02);
			cellIds.add(R.id.hole_score_info_03);
			cellIds.add(R.id.hole_score_info_04);
		}

		/** 球洞信息容器集合 */
		ArrayList<View> holeViews;
		/** 图片成员集合 */
		ArrayList<ImageView> typeIcons;
		/** 文本成员集合 */
		ArrayList<TextView> scoreTexts;
		/** 分组图标集合 */
		ArrayList<ImageView> groupIcons;
		/** 文本点数成员集合 */
		ArrayList<TextView> pointTexts;

		/** 球洞名称视图 */
		TextView nameText;

		/** 球洞杆数视图 */
		TextView parText;

		/** 球洞动态图标 */
		ImageView momentIcon;
		/** 记分布局视图 */
		View rowView;

		/**
		 * 构造球洞记分视图持有者
		 */
		public HoleViewHolder(View itemView) {
			super(itemView);
			holeViews = new ArrayList<View>();
			typeIcons = new ArrayList<ImageView>();
			scoreTexts = new ArrayList<TextView>();
			groupIcons = new ArrayList<ImageView>();
			pointTexts = new ArrayList<TextView>();

			rowView = itemView;
			nameText = itemView.findViewById(R.id.tv_hole_name);
			parText = itemView.findViewById(R.id.tv_hole_par);
			momentIcon = itemView.findViewById(R.id.iv_moment);
			// Each sub-view id is looked up inside its own container, so the same ids repeat
			// across the four cells; the five lists stay index-aligned.
			int len = cellIds.size();
			for (int i = 0; i < len; i++) {
				View unitView = itemView.findViewById(cellIds.get(i));
				holeViews.add(unitView);
				typeIcons
						.add((ImageView) unitView.findViewById(R.id.iv_score_type));
				scoreTexts.add((TextView) unitView.findViewById(R.id.tv_score));
				groupIcons
						.add((ImageView) unitView.findViewById(R.id.iv_group_type));
				pointTexts.add((TextView) unitView.findViewById(R.id.tv_point));

			}
		}
	}

	/**
	 * 记分合计统计表持有者
	 * 
	 */
	public static final class TotalViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The same four ids are looked up in each of the three layouts, so index i in cells1,
		 * cells2 and cells3 is column i.
		 */
		private static int[] cellIds = { R.id.tv_total_01, R.id.tv_total_02,
				R.id.tv_total_03, R.id.tv_total_04 };

		View layout1;
		View layout2;
		View layout3;
		TextView title1;
		TextView title2;
		TextView title3;

		List<TextView> cells1;
		List<TextView> cells2;
		List<TextView> cells3;

		/**
		 * 合计视图表持有者
		 */
		public TotalViewHolder(View tView) {
			super(tView);
			layout1 = tView.findViewById(R.id.total_layout_01);
			layout2 = tView.findViewById(R.id.total_layout_02);
			layout3 = tView.findViewById(R.id.total_layout_03);
			// Lookups are scoped to each layout because all three share the tv_total_title id.
			title1 = layout1.findViewById(R.id.tv_total_title);
			title2 = layout2.findViewById(R.id.tv_total_title);
			title3 = layout3.findViewById(R.id.tv_total_title);

			cells1 = new ArrayList<TextView>();
			cells2 = new ArrayList<TextView>();
			cells3 = new ArrayList<TextView>();
			for (int i = 0; i < cellIds.length; i++) {
				cells1.add((TextView) layout1.findViewById(cellIds[i]));
				cells2.add((TextView) layout2.findViewById(cellIds[i]));
				cells3.add((TextView) layout3.findViewById(cellIds[i]));
			}
		}
	}
}
