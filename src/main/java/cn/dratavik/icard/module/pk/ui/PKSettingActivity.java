/*
 * Sets up a PK game for one scoring session, based on the values the previous screen puts into the
 * intent: the score parameters, the current hole position, the PK type and the selected players.
 * onCreate clears each player's settings and sets pkBonus to zero, removes the record player, and
 * places the fragment that matches the type into the pk_setting container. That fragment then
 * changes pkBonus, lasVegasModel and the shared keyboard through public members. The start button
 * copies the current settings and posts them to addPk on a pool thread. The handler then closes
 * the screen with result 1000 or shows an error. A help panel loads a rules page into a WebView,
 * and that WebView shares the progress dialog with the request.
 */
package cn.dratavik.icard.module.pk.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppContext;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.deprecated.LegacyFragmentActivity;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.dialog.MessageDialog;
import cn.dratavik.icard.module.components.PKConfigSwitch;
import cn.dratavik.icard.module.components.PKEditText;
import cn.dratavik.icard.module.components.PKKeyboardView;
import cn.dratavik.icard.module.score.activity.SelectHoleActivity;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.HoleSelectParams;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.PK.AddPKReqVO;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.net.vo.score.FindPkListRespVO;
import cn.dratavik.icard.util.ScoreTextUtils;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class PKSettingActivity extends LegacyFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = PKSettingActivity.class.getSimpleName();

	/**
	 * Filled from the intent in onCreate with the record player removed, and read by the fragments
	 * to build their settings views.
	 */
	public List<PlayerVO> playerList;

	/**
	 * Sent with the addPk request but never assigned in this activity.
	 */
	public List<Integer> playerIds;
	public List<Integer> groupIds;
	PlayerVO recordPlayer = null;
	/**
	 * Replaced in onCreate by the intent's pk_type. It selects the fragment and the title, and its
	 * name is sent to the server and used in the rules URL.
	 */
	TypeEnum pkType = TypeEnum.NON_PK;
	/**
	 * Running sum of the values of the switches that are on, in the fragment and through
	 * BonusSwitchListener. It is set to zero in resetPlayers before any fragment listener runs.
	 */
	public int pkBonus;
	public int pkLevel = 1;
	/**
	 * Defaults to 1 and is overwritten when the Las Vegas fragment's dialog reports a selection.
	 */
	public int lasVegasModel = 1;

	private int oldCourseScoreId = -1;
	ScoreParams scoreParams;
	private FragmentManager fragmentManager;// Fragment的管理器
	public PKKeyboardView keyboardView;
	TextView positionText;
	/**
	 * Set by loadHoleInfo from the chosen hole, and sent as the starting hole of the game.
	 */
	int holeId;
	String holeType;

    View helpLayout;
    String ruleUrl;
    WebView webView;

	private LoadingDialog loadingDialog;

	MessageDialog resultDialog;

	ProgressDialog progressDialog;

	/**
	 * Created with the activity, so it runs on the main thread. The worker posts the addPk result
	 * with what == 1. On success it returns 1000 to the caller and closes. A failure shows the
	 * server text, and a null result shows the default error message set in onCreate. The progress
	 * dialog is dismissed in every case. A result that arrives after the screen is left is dropped.
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			if (message.what == 1 && !isFinishing()) {
                if (message.obj != null) {
                    ResultRespVO result = (ResultRespVO) message.obj;
                    if (result.resultStatus()) {
                        AndroidUtils.showToast(PKSettingActivity.this,
                                result.getText());
                        PKSettingActivity.this.setResult(1000);
                        PKSettingActivity.this.finish();
                    } else {
                        resultDialog.content = result.getText();
                        resultDialog.show();
                    }
                } else {
                    resultDialog.show();
                }
                progressDialog.dismiss();
            }
		}
	};

	/**
	 * Requires scoreParams to be loaded already. Positions 0 to 8 take the first half-course name
	 * and any higher position takes the second. Example: position 10 gives the second half-course
	 * name, followed by the hole name with its letters removed, followed by the hole suffix.
	 */
	private void loadHoleInfo(int holePosition) {
        HoleScoreInfo holeVO = this.scoreParams.getHoleScoreInfos().get(holePosition);
		List<HalfCourseVO> courseVOList = this.scoreParams.getCourseVO().getHalfCourseList();

		String prefix = "";
		if (holePosition < 9)
			prefix = courseVOList.get(0).getName();
		else
			prefix = courseVOList.get(1).getName();

		positionText.setText(prefix
				+ ScoreTextUtils.stripLetters(holeVO.getName()) + getString(R.string.hole_name_suffix));

		holeId = holeVO.getId();
		holeType = holeVO.getType();
	}

	/**
	 * Clears the group and the three, four and five bar values, and sets the total bar to 0 for
	 * every player passed in. It also sets pkBonus to zero, so the fragment's switches add to a
	 * clean total.
	 */
	private void resetPlayers() {
		for (PlayerVO playerVO : this.playerList) {
			playerVO.setGroupEnum(null);
			playerVO.setTot_bar(0);
			playerVO.setThree_bar(0);
			playerVO.setFour_bar(0);
			playerVO.setFive_bar(0);
		}

		pkBonus = 0;
	}

	/**
	 * The fragments call this so that the shared keyboard types into the edit fields that their
	 * views currently show.
	 */
	public final void setEditTextList(List<PKEditText> editTextList) {
        this.keyboardView.setPkEditTextList(editTextList);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 2023 is the request code used when bt_begin_hole launches SelectHoleActivity. The chosen
		// position comes back as selectPosition and defaults to 0.
		if (requestCode == 2023
				&& resultCode == 1000) {
			int holePosition = data.getIntExtra("selectPosition", 0);

			loadHoleInfo(holePosition);
		}
	}

	/**
	 * An inner class, so each instance changes this activity's pkBonus. Fragments create it
	 * through an activity instance with the amount that their switch is worth.
	 */
	public final class BonusSwitchListener implements PKConfigSwitch.CheckedListener {
		int bonus = 0;
		public BonusSwitchListener(int bonus){
			this.bonus = bonus;
		}

		@Override
		public final void notifyChecked(boolean isChecked) {
			if (isChecked)
                pkBonus += bonus;
            else
                pkBonus -= bonus;
		}
	}

	@Override
	public void onBackPressed() {
        // An open help panel is closed first, with the start button shown again; only a second
        // back press leaves the screen.
        if( helpLayout.getVisibility() == View.VISIBLE
                ){
            helpLayout.setVisibility(View.GONE);
            findViewById(R.id.bt_start_but).setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }
    }

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back_but) {
            // Behaves like the system back key: an open help panel is closed first.
            if( helpLayout.getVisibility() == View.VISIBLE
                    ){
                helpLayout.setVisibility(View.GONE);
                findViewById(R.id.bt_start_but).setVisibility(View.VISIBLE);
            }else{
                onBackPressed();
            }
        } else if (id == R.id.pk_setting || id == R.id.sv_pk_setting) {
            // Taps on the settings container or its scroll view close the keyboard.
            keyboardView.hide();
        } else if (id == R.id.bt_start_but) {
            // The settings are copied into final locals on the main thread before the worker
            // starts. A change made while the request is running therefore does not alter what is
            // sent. playerIds and groupIds are read from the fields inside run.
            final int courseScoreId = scoreParams.getCourseScoreId();
            final List<PlayerVO> finalPlayerList = playerList;
            final String pkTypeName = pkType.toString();
            final int finalPkBonus = pkBonus;
            final int finalHoleId = holeId;
            final String finalHoleType = holeType;
            final int finalPkLevel = pkLevel;
            final int finalLasVegasModel = lasVegasModel;
            progressDialog.show();
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public final void run() {
                    AddPKReqVO reqVO = new AddPKReqVO(courseScoreId, finalPlayerList, pkTypeName, finalPkBonus, finalHoleId,
                            finalHoleType, finalPkLevel, finalLasVegasModel, playerIds, groupIds);

                    // Blocking POST of the request as JSON. The result, which may be null, is
                    // handed to the handler with what = 1, where the main thread deals with it.
                    ResultRespVO result = HttpHelper.postJson(NetApi.buildUrl("pk/addPk.do"), JSON.toJSONString(reqVO),
                            FindPkListRespVO.class);
                    Message message = handler.obtainMessage();
                    message.obj = result;
                    message.what = 1;
                    handler.sendMessage(message);
                }
            });
        } else if (id == R.id.bt_help) {
            // The start button is hidden while the rules page is open. It is shown again when the
            // panel closes through back_but, bt_help, cancel_but or the system back key.
            if( helpLayout.getVisibility() == View.VISIBLE
                    ){
                helpLayout.setVisibility(View.GONE);
                findViewById(R.id.bt_start_but).setVisibility(View.VISIBLE);
            }else{
                helpLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.bt_start_but).setVisibility(View.INVISIBLE);
                webView.loadUrl(ruleUrl);
            }
        } else if (id == R.id.cancel_but) {
            helpLayout.setVisibility(View.GONE);
            findViewById(R.id.bt_start_but).setVisibility(View.VISIBLE);
        } else if (id == R.id.img_guide_group) {
            // The flag stays in the data store, so onCreate does not show the guide image again on
            // later visits.
            app.getDataStore().put("guide_group", true);
            findViewById(R.id.img_guide_group).setVisibility(View.GONE);
        } else if (id == R.id.bt_begin_hole) {
            // Request code 2023 must match the check in onActivityResult.
            SelectHoleActivity.launch(this, new HoleSelectParams(scoreParams.getHoleScoreInfos(), scoreParams.getHalfCourseNames()),
                    2023);
        }
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_pk_setting);

        oldCourseScoreId = getIntent().getIntExtra("oldCourseScoreId", -1);

        // Also used by ProgressChromeClient, so it opens both for the addPk request and for page
        // loads of the rules page.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));

		// Holds the default error text that the handler shows when addPk returns null. A failure
		// message from the server replaces its content.
		resultDialog = new MessageDialog(this, getString(R.string.tv_add_pk_err),
                getString(R.string.tv_add_pk_err_msg), true);

		keyboardView = findViewById(R.id.keyboard_view);
		positionText = findViewById(R.id.tv_current_position);

		// Cancelling this dialog closes the whole screen.
		loadingDialog = new LoadingDialog(this, R.string.create_game_loading);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(DialogInterface dialog) {
				finish();
			}
		});

        scoreParams = (ScoreParams) getIntent().getSerializableExtra(
                "scoreRecordParams");

        // Runs after scoreParams is set, because loadHoleInfo reads holes and half-courses from
        // it.
        loadHoleInfo(getIntent().getIntExtra("current_position", -1));
		
		pkType = (TypeEnum) getIntent().getSerializableExtra("pk_type");
		playerList = (List<PlayerVO>) getIntent().getSerializableExtra(
				"mSelectPlayerList");
		// Runs before the fragment is committed, so pkBonus starts at zero when the fragment's
		// switches begin adding to it.
		resetPlayers();

		// If more than one player is marked as record, the last one in list order is kept and
		// removed.
		for (PlayerVO playerVO : playerList) {
			if (playerVO.isRecord())
				recordPlayer = playerVO;
		}

		if (recordPlayer != null) {
            playerList.remove(recordPlayer);
        }

		helpLayout = findViewById(R.id.ll_help);
		findViewById(R.id.back_but).setOnClickListener(this);
		findViewById(R.id.bt_start_but).setOnClickListener(this);
		findViewById(R.id.pk_setting).setOnClickListener(this);
		findViewById(R.id.sv_pk_setting).setOnClickListener(this);
		findViewById(R.id.bt_help).setOnClickListener(this);
		findViewById(R.id.cancel_but).setOnClickListener(this);
		findViewById(R.id.bt_begin_hole).setOnClickListener(this);

		TextView titleText = findViewById(R.id.tv_pk_title);
		fragmentManager = getSupportFragmentManager();
		// Each PK type maps to one fragment and one title string. The fragment replaces whatever
		// is in the pk_setting container.
		if (this.pkType != null) {
			BaseFragment fragment = null;
			if (pkType.equals(TypeEnum.PK_TOT)) {
				fragment = new PKClubsFragment();
				titleText.setText(R.string.tv_pk_clubs);
			} else if (pkType.equals(TypeEnum.PK_HOLE)) {
				fragment = new PKHoleFragment();
				titleText.setText(R.string.tv_pk_hole);
			} else if (pkType.equals(TypeEnum.PK_TOT_HOLE)) {
				fragment = new PKClubsAndHoleFragment();
				titleText.setText(R.string.tv_pk_clubs_and_hole);
			} else if (pkType.equals(TypeEnum.PK_LAS)) {
				fragment = new PKLasVegasFragment();
				titleText.setText(R.string.tv_pk_las_vegas);
			} else if (pkType.equals(TypeEnum.PK_BEST)) {
				fragment = new PKBestsFragment();
				titleText.setText(R.string.tv_pk_bests);
			} else if (pkType.equals(TypeEnum.PK_LANDLORD)) {
				fragment = new PKLandlordsFragment();
				titleText.setText(R.string.tv_pk_landlords);
			}else if (pkType.equals(TypeEnum.PK_MULTIPLE)) {
				fragment = new PK8421Fragment();
				titleText.setText(R.string.tv_pk_8421);
			}

			fragment.setArguments(new Bundle());
			FragmentTransaction transaction = this.fragmentManager.beginTransaction();

			transaction.replace(R.id.pk_setting, fragment);
			transaction.commit();

			// When the keyboard hides, focus moves to the help layout, so it leaves the edit field
			// that was being typed into.
			keyboardView
					.setkeyboardListener(new PKKeyboardView.VisibilityListener() {
						@Override
						public final void onVisibilityChanged(boolean visible) {
							if (!visible) {
                                helpLayout.setFocusable(true);
                                helpLayout.setFocusableInTouchMode(true);
                                helpLayout.requestFocus();
                            }
						}
					});
		}


        // The rules page uses JavaScript and is scaled to the screen width with zoom enabled.
        webView = findViewById(R.id.wv_help);
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置适应屏幕大小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置缩放比例
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setBlockNetworkImage(false);

        webView.setWebChromeClient(new ProgressChromeClient());

        //禁用密码保存
        webView.getSettings().setSavePassword(false);

        // The share URL template gets the PK type name as its first argument and the app's locale
        // code as its second.
        ruleUrl = ShareUrls.buildShareUrl("rule.html?type=%1$s&lang=%2$s");
        ruleUrl = String.format(ruleUrl, pkType.toString(), AppContext.getInstance(this).getLocaleCode()) ;


		// The guide image is shown only while the stored guide_group flag is false, and a tap on
		// it sets the flag.
		if (!app.getDataStore().get("guide_group", false)) {
			findViewById(R.id.img_guide_group).setVisibility(View.VISIBLE);
			findViewById(R.id.img_guide_group).setOnClickListener(this);
		}
	}

	/**
	 * At 100 the shared progress dialog is cancelled. Before that, it is shown if it is not
	 * already on screen, so a page load can reopen it.
	 */
	final class ProgressChromeClient extends WebChromeClient {
		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
                progressDialog.cancel();
            } else {
				if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
			}
		}
	}

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs, releasing it with the activity.
        if( webView != null ){
            webView.destroy();
        }
        super.onDestroy();
    }
}
