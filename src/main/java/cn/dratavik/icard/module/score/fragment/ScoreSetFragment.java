/*
 * Shows a read-only summary of a scoring round's settings. newInstance packs the round, its
 * players and its half courses into the argument Bundle, and onCreate unpacks them into the fields
 * that onCreateView reads, so the fragment must be created through newInstance. onCreateView fills
 * in the half-course names, the elapsed time and a PK description assembled from the round's type
 * and config. The player panel and per-player bar values are filled only when
 * ScoreTextUtils.isYieldedPk accepts the round; otherwise the whole settings block is hidden.
 */
package cn.dratavik.icard.module.score.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.fragment.BaseFragment2;
import cn.dratavik.icard.module.score.view.PlayerInfoPanel;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.util.DateFormatter;
import cn.dratavik.icard.util.PkTypeUtils;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ScoreSetFragment extends BaseFragment2 {

	/**
	 * Set in onCreate from the arguments, then read by onCreateView and both update helpers.
	 */
	private ScoresVO scores;
	private List<BaseUserInfo> playerInfos;
	private List<HalfCourseVO> halfCourses;

	// Views
	private TextView halfCourseText;
	private TextView intervalText;
	private TextView pkSetText;
	private PlayerInfoPanel scoreBoard;

	private TextView settingText;
	private View totalLayout;
	/**
	 * Each row list holds one TextView per player column in column order, and index i is filled
	 * from playerInfos.get(i).
	 */
	private List<TextView> totalTexts;
	private View threeLayout;
	private List<TextView> threeBarTexts;
	private View fourLayout;
	private List<TextView> fourBarTexts;
	private View fiveLayout;
	private List<TextView> fiveBarTexts;

	/**
	 * The lists are cast to Serializable before going into the Bundle, so the List implementations
	 * passed in must implement Serializable or the cast throws ClassCastException.
	 */
	public static BaseFragment2 newInstance(final ScoresVO scoresVo,
	                                        final List<BaseUserInfo> playerInfos, final List<HalfCourseVO> halfCourses) {
		final ScoreSetFragment fragment = new ScoreSetFragment();

		final Bundle bundle = new Bundle();
		bundle.putSerializable("scoreVo", scoresVo);
		bundle.putSerializable("playerInfo", (Serializable) playerInfos);
		bundle.putSerializable("halfCourseInfo", (Serializable) halfCourses);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle bundle = getArguments();
		// Keys must match those written in newInstance; getArguments() returns null if the
		// fragment was built without setArguments.
		scores = (ScoresVO) bundle.getSerializable("scoreVo");
		playerInfos = (List<BaseUserInfo>) bundle.getSerializable("playerInfo");
		halfCourses = (List<HalfCourseVO>) bundle.getSerializable("halfCourseInfo");
	}

	@Override public View onCreateView(final LayoutInflater inflater,
	                                   final ViewGroup container, final Bundle savedInstanceState) {
		// init content view
		final View view = inflater.inflate(R.layout.fragment_score_set, null);

		// init score board
		halfCourseText = view.findViewById(R.id.tv_half_course);
		intervalText = view.findViewById(R.id.tv_interval);
		pkSetText = view.findViewById(R.id.tv_pk_set);
		scoreBoard = new PlayerInfoPanel(view);

		// init score details
		settingText = view.findViewById(R.id.tv_layout_setting);
		// total
		totalLayout = view.findViewById(R.id.layout_total);
		// Each row has four TextViews, so at most four players can be shown; a fifth would make
		// get(i) in updateScoreBars throw IndexOutOfBoundsException.
		totalTexts = new ArrayList<TextView>();
		totalTexts.add((TextView) view.findViewById(R.id.tv_total_01));
		totalTexts.add((TextView) view.findViewById(R.id.tv_total_02));
		totalTexts.add((TextView) view.findViewById(R.id.tv_total_03));
		totalTexts.add((TextView) view.findViewById(R.id.tv_total_04));
		// three
		threeLayout = view.findViewById(R.id.layout_three);
		threeBarTexts = new ArrayList<TextView>();
		threeBarTexts.add((TextView) view.findViewById(R.id.tv_three_bar_1));
		threeBarTexts.add((TextView) view.findViewById(R.id.tv_three_bar_2));
		threeBarTexts.add((TextView) view.findViewById(R.id.tv_three_bar_3));
		threeBarTexts.add((TextView) view.findViewById(R.id.tv_three_bar_4));
		// four
		fourLayout = view.findViewById(R.id.layout_four);
		fourBarTexts = new ArrayList<TextView>();
		fourBarTexts.add((TextView) view.findViewById(R.id.tv_four_bar_1));
		fourBarTexts.add((TextView) view.findViewById(R.id.tv_four_bar_2));
		fourBarTexts.add((TextView) view.findViewById(R.id.tv_four_bar_3));
		fourBarTexts.add((TextView) view.findViewById(R.id.tv_four_bar_4));
		// five
		fiveLayout = view.findViewById(R.id.layout_five);
		fiveBarTexts = new ArrayList<TextView>();
		fiveBarTexts.add((TextView) view.findViewById(R.id.tv_five_bar_1));
		fiveBarTexts.add((TextView) view.findViewById(R.id.tv_five_bar_2));
		fiveBarTexts.add((TextView) view.findViewById(R.id.tv_five_bar_3));
		fiveBarTexts.add((TextView) view.findViewById(R.id.tv_five_bar_4));

		// init data: half course
		final String halfCourseInfo = getString(R.string.half_course_info_format,
				halfCourses.get(0).getName(), halfCourses.get(1).getName());
		// The format call above needs at least two half courses and uses only the names of the
		// first two.
		halfCourseText.setText(halfCourseInfo);

		// interval time
		final String timeDiffStr = DateFormatter.formatInterval(getResources(),
				scores.getCreate_time(), scores.getEnd_time());
		intervalText.setText(getString(R.string.interval_format, timeDiffStr));

		// pk info
		String pkType = "";
		// Starts as the no-PK label and keeps it for an empty type, NON_PK, or a type not matched
		// below.
		int pkTypeResId = R.string.tv_no_pk;
		final String type = scores.getType();
		if (!TextUtils.isEmpty(type) && !type.equals(TypeEnum.NON_PK.toString())) {
			if (TypeEnum.PK_TOT.toString().equals(type))
				pkTypeResId = R.string.tv_pk_clubs;
			else if (TypeEnum.PK_HOLE.toString().equals(type))
				pkTypeResId = R.string.tv_pk_hole;
			else if (TypeEnum.PK_TOT_HOLE.toString().equals(type))
				pkTypeResId = R.string.tv_pk_clubs_and_hole;
			else if (TypeEnum.PK_LANDLORD.toString().equals(type))
				pkTypeResId = R.string.tv_pk_landlords;
			else if (TypeEnum.PK_LAS.toString().equals(type))
				pkTypeResId = R.string.tv_pk_las_vegas;
			else if (TypeEnum.PK_BEST.toString().equals(type))
				pkTypeResId = R.string.tv_pk_bests;
			else if (TypeEnum.PK_MULTIPLE.toString().equals(type))
				pkTypeResId = R.string.tv_pk_8421;
		}
		if (pkTypeResId != -1)
			pkType = getString(pkTypeResId) + "   ";
		// Further labels are appended after the type label, each followed by three spaces as a
		// separator.
		if (PkTypeUtils.isOtherPk(scores.getType())) {
			int tempResId = ScoreTextUtils.concedeTextRes(scores.getConfig());
			pkType = pkType + getString(tempResId) + "   ";
		}
		if (PkTypeUtils.isNotTot(scores.getType())) {
			// replaceTextRes also depends on the player count; a result of -1 means there is no
			// label to add.
			int tempResId = ScoreTextUtils.replaceTextRes(scores.getType(), playerInfos.size(), scores.getConfig());
			if (tempResId != -1)
				pkType = pkType + getString(tempResId) + "   ";
		}
		// Only landlord and Las Vegas rounds get the fixation label derived from their config.
		if (!TextUtils.isEmpty(scores.getType())
				&& (scores.getType().equals(TypeEnum.PK_LANDLORD.toString())
				|| scores.getType().equals(TypeEnum.PK_LAS.toString())))
			pkType = pkType + getString(ScoreTextUtils.fixationTextRes(scores.getType(), scores.getConfig())) + "   ";
		pkSetText.setText(getString(R.string.pk_format, pkType));

		// judge whether show the score info
		if (ScoreTextUtils.isYieldedPk(scores.getType(), scores.getConfig())) {
			updatePlayerView(playerInfos);
			updateScoreBars();
		} else {
			view.findViewById(R.id.layout_setting).setVisibility(View.GONE);
			return view;
		}

		return view;
	}

	private void updateScoreBars() {
		boolean isPkTot = false;
		boolean isPkHole = false;

		final String type = scores.getType();
		// The two flags are independent. When both are true, every row shows and the second
		// background set below overrides the hole-only one.
		isPkTot = PkTypeUtils.isTotOrTotHole(type);
		isPkHole = PkTypeUtils.isPkHole(type);

		if (isPkHole) {
			settingText.setBackgroundResource(R.color.color_6d92ec);
			threeLayout.setVisibility(View.VISIBLE);
			fourLayout.setVisibility(View.VISIBLE);
			fiveLayout.setVisibility(View.VISIBLE);
		}
		if (isPkTot) {
			totalLayout.setVisibility(View.VISIBLE);
		}

		if (isPkHole && isPkTot) {
			settingText.setBackgroundResource(R.color.color_6aca97);
		}

		// update scores text
		TextView textView = null;
		int size = playerInfos.size();
		// Column i of each enabled row gets player i's value through ScoreTextUtils.formatScore;
		// rows whose flag is false are not filled.
		for (int i = 0; i < size; i++) {
			final BaseUserInfo playerInfo = playerInfos.get(i);

			if (isPkTot) {
				textView = totalTexts.get(i);
				final String text = ScoreTextUtils.formatScore(playerInfo.getTot_bar());
				textView.setText(text);
				textView.setVisibility(View.VISIBLE);
			}

			if (isPkHole) {
				textView = threeBarTexts.get(i);
				final String text = ScoreTextUtils.formatScore(playerInfo.getThree_bar());
				textView.setText(text);
				textView.setVisibility(View.VISIBLE);

				textView = fourBarTexts.get(i);
				final String text2 = ScoreTextUtils.formatScore(playerInfo.getFour_bar());
				textView.setText(text2);
				textView.setVisibility(View.VISIBLE);

				textView = fiveBarTexts.get(i);
				final String text3 = ScoreTextUtils.formatScore(playerInfo.getFive_bar());
				textView.setText(text3);
				textView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Collects nicknames and small icon URLs in player order, so the panel's columns line up with
	 * the bar columns filled by updateScoreBars.
	 */
	private void updatePlayerView(final List<BaseUserInfo> players) {
		final List<String> names = new ArrayList<String>();
		final List<String> avatarUrls = new ArrayList<String>();

		int size = players.size();
		for (int i = 0; i < size; i++) {
			final BaseUserInfo playerInfo = players.get(i);
			names.add(playerInfo.getNickname());
			avatarUrls.add(playerInfo.getSmall_icon());
		}

		// The count goes first, followed by the name and portrait lists, which have that same
		// length.
		scoreBoard.setPlayerCount(size);
		scoreBoard.setNicknames(names);
		scoreBoard.setPortraits(avatarUrls);
	}
}
