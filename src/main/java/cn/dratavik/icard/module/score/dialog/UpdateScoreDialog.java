/*
 * Edits one hole's scores for up to four players. The caller must set `hole`, `players`,
 * `courseScoreId` and `playerId` before showing the dialog. `onCreate` binds the four player
 * slots. `onStart` fills the first `players.size()` slots and builds `playerScores`, which lines
 * up by index with `players` and `hole.getScoreInfos()`. Tapping a player shows that slot's plus
 * and minus buttons, which move the score within 1 to 20. OK sends only the changed scores through
 * `ScorePresenter`. After Clear, OK first sends a clear request and stores the score request in
 * `pendingRequest` instead of sending it.
 */
package cn.dratavik.icard.module.score.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreInfo;
import cn.dratavik.icard.module.score.presenter.ScorePresenter;
import cn.dratavik.icard.net.netty.action.bean.score.ClearHoleReq;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreReq;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新记分对话框
 */
public final class UpdateScoreDialog extends BaseDialog
				implements View.OnClickListener {
	
	/**
	 * There are four fixed slots, so `players` must not hold more than four entries, because every
	 * list here is indexed by player position.
	 */
	private static final int[] playerViewIds = new int[] {R.id.player_01,
		R.id.player_02, R.id.player_03, R.id.player_04};
	
	public HoleScoreInfo hole;
	public List<BaseUserInfo> players;
	public int courseScoreId;
	public int playerId;
	/**
	 * Static, so the request stored after a clear stays reachable after the dialog is gone.
	 */
	public static ScoreReq pendingRequest = null;
	private List<TextView> scoreViews, nameViews;
	private List<ImageView> portraitViews;
	private List<View> playerViews, optionButtons, lessButtons;
	/**
	 * Holds the score being edited for each player. A value of 0 stands for the `-` display.
	 */
	private List<Integer> playerScores;
	private List<ScoreAdjustListener> adjustListeners;
	private TextView holeNameView;
	private boolean holeCleared = false;
	private ActionRouter.ResultCallback resultCallback;
	
	/**
	 * Shows the plus and minus buttons only on the tapped slot. If that slot showed `-`, it starts
	 * at par. For example, with par 4, the slot shows 4 and its `playerScores` entry becomes 4.
	 */
	private View.OnClickListener playerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = playerViews.indexOf(v);
			for (int i = 0; i < playerViewIds.length; i++) {
				View optionButton = optionButtons.get(i),
					less = lessButtons.get(i);
				if (index == i) {
					TextView scoreView = scoreViews.get(index);
					if ("-".equals(scoreView.getText())) {
						int par = hole.getPar();
						scoreView.setText(String.valueOf(par));
						playerScores.set(index, par);
					}
					optionButton.setVisibility(View.VISIBLE);
					less.setVisibility(View.VISIBLE);
				} else {
					optionButton.setVisibility(View.INVISIBLE);
					less.setVisibility(View.INVISIBLE);
				}
			}
		}
	};
	
	public UpdateScoreDialog(Context context, ActionRouter.ResultCallback callback) {
		super(context);
		resultCallback = callback;
		// Tapping outside does not close the dialog, so edits end only through OK or Cancel.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.btn_ok:
			// Stored scores and old scores are set to 0 first, so any non-zero entry below counts
			// as a change. Then the clear request is sent.
			if (holeCleared) {
				int size = players.size();
				List<ScoreInfo> scoreInfos = hole.getScoreInfos();
				for (int i = 0;i < size;i++) {
					ScoreInfo info = scoreInfos.get(i);
					info.setScore(0);
					info.setOldScore(0);
				}
				ActionRouter sender = PushConnector
						.getInstance(getContext()).actionSender;
				ClearHoleReq clearReq = new ClearHoleReq();
				clearReq.setCourse_score_id(courseScoreId);
				clearReq.setHole_id(hole.getId());
				clearReq.setHole_type(hole.getType());
				sender.sendRequest(clearReq, resultCallback);
			}
			ScoreReq req = new ScoreReq();
			req.setCourse_score_id(courseScoreId);
			req.setHole_id(hole.getId());
			req.setHole_type(hole.getType());
			req.setHolename(hole.getName());
			req.setPlayer_id(playerId);
			List<ScoreInfo> scoreInfos = hole.getScoreInfos();
			List<ScoreInfo> changedList = new ArrayList<ScoreInfo>();
			// Only players whose score differs from the stored one are reported. After a clear, a
			// re-entered 5 still counts as a change (0 != 5) and is sent with oldScore 0. One entry
			// per shown player, as playerScores holds.
			for (int i = 0,size = players.size();i < size;i++) {
				ScoreInfo info = scoreInfos.get(i);
				int oldScore = info.getScore(),
					newScore = playerScores.get(i);
				if (oldScore != newScore) {
					if (holeCleared) {
						info.setId(-1);
					}
					info.setScore(newScore);
					info.setOldScore(oldScore);
					changedList.add(info);
				}
			}
			// If nothing changed, no score request is built and the dialog just closes.
			if (changedList.size() > 0) {
				req.setPlayerScores(PlayerScoreBean
					.buildListFromHoleScoreInfo(changedList));
				// Without a clear, the request is sent now. After a clear, it is kept in
				// `pendingRequest` instead, with the clear request already sent just above.
				if (!holeCleared) {
					ScorePresenter scorePresenter = new ScorePresenter(getContext());
					scorePresenter.sendScore(req, resultCallback);
				} else {
					pendingRequest = req;
				}
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			// 取消
			dismiss();
			break;
		case R.id.btn_clear:
			// 清空本洞前面的记分，变成“-”号
			holeCleared = true;
			for (int i = 0, size = players.size();i < size;i++) {
				scoreViews.get(i).setText("-");
				playerScores.set(i, 0);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_score);
		holeNameView = findViewById(R.id.tv_hole_name);
		playerViews = new ArrayList<View>();
		portraitViews = new ArrayList<ImageView>();
		nameViews = new ArrayList<TextView>();
		scoreViews = new ArrayList<TextView>();
		lessButtons = new ArrayList<View>();
		optionButtons = new ArrayList<View>();
		// All four slots are bound even when fewer players are shown. Slots past `players.size()`
		// keep the layout's own visibility.
		for (int i = 0;i < playerViewIds.length;i++) {
			View playerView = findViewById(playerViewIds[i]);
			portraitViews.add((ImageView) playerView.findViewById(R.id.iv_user_portrait));
			nameViews.add((TextView) playerView.findViewById(R.id.tv_user_name));
			scoreViews.add((TextView) playerView.findViewById(R.id.tv_input_score));
			lessButtons.add(playerView.findViewById(R.id.img_btn_less));
			optionButtons.add(playerView.findViewById(R.id.img_btn_options));
			playerViews.add(playerView);
			playerView.setOnClickListener(playerClickListener);
		}
		// 自己该洞的成绩显示加减按钮
		optionButtons.get(0).setVisibility(View.VISIBLE);
		lessButtons.get(0).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		holeNameView.setText(getContext().getString(
				ScoreTextUtils.isBefore(hole.getType())
				? R.string.before_half_course_hole
				: R.string.after_half_course_hole, hole.getName()));
		List<ScoreInfo> scoreInfos = hole.getScoreInfos();
		playerScores = new ArrayList<Integer>();
		adjustListeners = new ArrayList<ScoreAdjustListener>();
		for (int i = 0, size = players.size();i < size;i++) {
			playerViews.get(i).setVisibility(View.VISIBLE);
			BaseUserInfo userInfo = players.get(i);
			ImageView user_portrait = portraitViews.get(i);
			ImageLoader.displayImage(userInfo.getSmall_icon(),
					user_portrait, R.drawable.user_head_portrait, 0);
			nameViews.get(i).setText(userInfo.getNickname());

			ScoreInfo info = scoreInfos.get(i);
			TextView fontView = scoreViews.get(i);
			int score = info.getScore();
			// A stored score of 0 shows par for the first player and `-` for the others. For
			// example, with par 4, the first player's `playerScores` entry becomes 4, so OK
			// reports it as a change from 0 to 4.
			if (score > 0) {
				fontView.setText(String.valueOf(score));
			} else {
				if (i == 0) {
					score = hole.getPar();
					fontView.setText(score + "");
				} else {
					fontView.setText("-");
				}
			}
			playerScores.add(score);
			
			// Each slot gets its own listener, so `indexOf(this)` in the listener finds the slot.
			ScoreAdjustListener adjustListener = new ScoreAdjustListener();
			lessButtons.get(i).setOnClickListener(adjustListener);
			optionButtons.get(i).setOnClickListener(adjustListener);
			adjustListeners.add(adjustListener);
		}
	}
	
	/**
	 * The first tap on a `-` slot sets par, whichever button was tapped. After that, minus stops
	 * at 1 and plus stops at 20. For example, a score of 20 stays 20 when plus is tapped.
	 */
	private final class ScoreAdjustListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			int i = adjustListeners.indexOf(this),
				score = playerScores.get(i);
			TextView fontView = scoreViews.get(i);
			if ("-".equals(fontView.getText())) {
				score = hole.getPar();
			} else {
				switch (v.getId()) {
				case R.id.img_btn_less:
					if (score > 1) {
						score -= 1;
					}
					break;
				case R.id.img_btn_options:
					if (score < 20) {
						score += 1;
					}
					break;
				}
			}
			playerScores.set(i, score);
			fontView.setText(String.valueOf(score));
		}
		
	}
	
}
