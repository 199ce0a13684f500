/*
 * Shows a finished score in three tabs (detail, summary and achievement), and each tab swaps its
 * fragment into one holder view. start() packs the score info and score result into the intent,
 * and onCreate reads them back under the same keys. onCreate then sets up the views and checks the
 * detail tab, which shows the first fragment. It also starts a share loader and hands this
 * activity to the presenter as its view. A back-stack listener keeps the checked tab in line with
 * whichever fragment Back brings back.
 */
package cn.dratavik.icard.score.history.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.base.activity.BaseMvpActivity;
import cn.dratavik.icard.data.loader.LoaderCallback;
import cn.dratavik.icard.data.loader.LoaderPresenter;
import cn.dratavik.icard.data.model.LoaderParams;
import cn.dratavik.icard.data.request.LoaderRequest;
import cn.dratavik.icard.data.request.ViewHolder;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.score.ScoreDetailResult;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;
import cn.dratavik.icard.score.history.fragment.AchievementFragment;
import cn.dratavik.icard.score.history.fragment.ScoreDetailFragment;
import cn.dratavik.icard.score.history.fragment.ScoreHistoryView;
import cn.dratavik.icard.score.history.fragment.ScoreSummaryFragment;
import cn.dratavik.icard.score.history.presenter.ScoreHistoryPresenter;
import cn.dratavik.icard.score.history.presenter.ScoreHistoryPresenterImpl;
import cn.dratavik.icard.score.history.view.ScoreHistoryPresenterView;
import cn.dratavik.icard.score.share.ScoreShareDialog;
import cn.dratavik.icard.slidingmenu.SlidingMenu;

public class ScoreHistoryActivity extends BaseMvpActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, ScoreHistoryView,
		ScoreHistoryPresenterView {
	private ScoresVO scoresInfo;
	private SlidingMenu slidingMenu;
	private ScoreHistoryPresenter presenter;
	private ViewCourseScoreResultRespVO scoreResult;
	private RadioGroup tabGroup;
	private TextView titleView;
	private TextView subtitleView;
	private UserVO user;

	/**
	 * buildHoleType is called on the score results before the result object is placed in the
	 * intent. The keys "scoreInfo" and "scoreResult" must match the ones read in onCreate.
	 */
	public static void start(Activity activity, ScoresVO scoresInfo, ViewCourseScoreResultRespVO scoreResult) {
		Intent intent = new Intent(activity, ScoreHistoryActivity.class);
		intent.putExtra("scoreInfo", scoresInfo);
		ScoreDetailResult.buildHoleType(scoreResult.getScoreResults());
		intent.putExtra("scoreResult", scoreResult);
		activity.startActivity(intent);
	}

	/**
	 * Writes to a view found in onCreate, so it can only be called after onCreate has run.
	 */
	@Override
	public final void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public final void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
	}

	/**
	 * Called when the summary or award tab is shown; the detail branch calls neither swipe method.
	 */
	@Override
	public final void enableFullscreenSwipe() {
		slidingMenu.setTouchModeAbove(1);
	}

	@Override
	public final void enableMarginSwipe() {
		slidingMenu.setTouchModeAbove(0);
	}

	/**
	 * Each fragment is built on first use and then cached. Going back to a tab reuses the same
	 * instance instead of rebuilding it from the score result.
	 */
	private Fragment detailFragment;
	private Fragment summaryFragment;
	private Fragment achievementFragment;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == tabGroup) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (checkedId == R.id.tab_detail) {
				if (detailFragment == null) {
					// The detail fragment gets the per-hole score results. The summary fragment
					// below gets only user infos and half courses.
					detailFragment = ScoreDetailFragment.newInstance(scoresInfo, scoreResult.getUserInfos(),
							scoreResult.getScoreResults(), scoreResult.getHalfCourseList());
				}
				ft.replace(R.id.fragment_holder, detailFragment);
			} else if (checkedId == R.id.tab_summary) {
				enableFullscreenSwipe();
				if (summaryFragment == null) {
					summaryFragment = ScoreSummaryFragment.newInstance(scoresInfo, scoreResult.getUserInfos(),
							scoreResult.getHalfCourseList());
				}
				ft.replace(R.id.fragment_holder, summaryFragment);

			} else if (checkedId == R.id.tab_award) {
				enableFullscreenSwipe();
				if (achievementFragment == null) {
                    achievementFragment = AchievementFragment.newInstance(scoreResult.getAchievement());
                }
                ft.replace(R.id.fragment_holder, achievementFragment);
			}
			// Every tab change after the first is pushed on the back stack, so Back first pops to the
			// previously shown tab's fragment before the activity finishes.
			if (fm.findFragmentById(R.id.fragment_holder) != null) {
				ft.addToBackStack(null);
			}
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			finish();
		} else if (viewId == R.id.btn_score_share) {
			// The share dialog is keyed by the score's type and id.
			ScoreShareDialog.newInstance(scoresInfo.getType(), scoresInfo.getId()).show(getFragmentManager(),
					null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_history);
		// Keys match those written by start().
		scoreResult = (ViewCourseScoreResultRespVO) getIntent().getSerializableExtra("scoreResult");
		scoresInfo = (ScoresVO) getIntent().getSerializableExtra("scoreInfo");
		this.user = ((ICardApplication) getApplication()).getUserInfo();

		titleView = (TextView) findViewById(R.id.tv_title);
		subtitleView = (TextView) findViewById(R.id.tv_subtitle);
		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		slidingMenu.initMenu();
		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		// The listener must be set before the detail button is checked, because that check is what
		// runs onCheckedChanged and fills the holder. In the other order the screen would open
		// empty.
		tabGroup.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.tab_detail)).setChecked(true);
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				Fragment current = getFragmentManager().findFragmentById(R.id.fragment_holder);
				if (current == null) {
					return;
				}
				// Any fragment that is neither detail nor summary maps to the award tab.
				int tabId = current instanceof ScoreDetailFragment ? R.id.tab_detail
						: current instanceof ScoreSummaryFragment ? R.id.tab_summary : R.id.tab_award;
				// The listener is removed while checking, so check() does not run
				// onCheckedChanged. That would commit a new transaction and push another
				// back-stack entry on every Back.
				tabGroup.setOnCheckedChangeListener(null);
				tabGroup.check(tabId);
				tabGroup.setOnCheckedChangeListener(ScoreHistoryActivity.this);
			}
		});

		// The share loader is built around the share menu view and the score id. Its params carry
		// the current user and the score's name, id and number.
		ViewHolder viewHolder = new ViewHolder(
				findViewById(R.id.share_menu_item));
		LoaderRequest loaderRequest = new LoaderRequest(viewHolder, scoresInfo.getId());
		LoaderCallback loaderPresenter = new LoaderPresenter(loaderRequest);

		LoaderParams shareParams = new LoaderParams();
		shareParams.user = this.user;
		shareParams.scoreName = scoresInfo.getName();
		shareParams.scoreId = scoresInfo.getId();
		shareParams.scoreNo = scoresInfo.getScore_no();
		loaderPresenter.load(getApplicationContext(), shareParams);

		// The presenter receives this activity as its view; the score info is shown before the
		// detail is loaded.
		presenter = new ScoreHistoryPresenterImpl(this);
		presenter.showScoreInfo(scoresInfo);
		presenter.loadScoreDetail(scoresInfo);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_score_share).setOnClickListener(this);
	}
}
