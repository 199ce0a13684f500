/*
 * Drives the home screen: a sliding side menu with the user's avatar, nickname and signature, a
 * spinning radar icon, a notice list, badges for ongoing scores, unread notices and new
 * activities, and a pop-up for an unread activity. Network calls run on
 * ThreadPools.backgroundExecutor. Their results reach the main-thread handler as message 1
 * (ongoing score count), 2 (notice list) or 3 (first page of activities), and the handler updates
 * the views. onCreate wires the views and click targets and starts the first fetches. onResume
 * refreshes the user info and activities again and runs a date-gated update check, and onClick
 * routes taps to other screens or toggles the menu and pop-up.
 */
package cn.dratavik.icard.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.AppInfoUtils;
import cn.dratavik.common.util.DateUtils;
import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.config.UrlConfig;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;
import cn.dratavik.icard.net.vo.activities.FindItemsResp;
import cn.dratavik.icard.net.vo.notice.FindNoticesRespVO;
import cn.dratavik.icard.net.vo.notice.NoticeVO;
import cn.dratavik.icard.net.vo.score.GetOngoingScoreListRespVO;
import cn.dratavik.icard.slidingmenu.SlidingMenu;
import cn.dratavik.icard.ui.adapter.NoticeAdapter;
import cn.dratavik.icard.ui.view.ScrollListView;
import cn.dratavik.icard.util.ActivitiesCache;
import cn.dratavik.icard.util.FlashAnimator;
import cn.dratavik.icard.util.ShareHelper;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.widget.dialog.ConfirmDialog;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Static handle to the live home instance; it is set first thing in onCreate and cleared in
	 * onDestroy.
	 */
	private static Activity currentActivity = null;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	View rootView;
	ScrollListView noticeList;
	ImageView noticeDot, messageDot, ongoingBadge, newActivityBadge;

	TextView nicknameView, signatureView;
	CircleImageView avatarView, secondAvatarView;
	SlidingMenu slidingMenu;
	Button radarButton;
	ImageView rotatingIcon;
	private View inPlayScoreButton, qrCodeButton, scoreListButton;
	private ShareHelper updateChecker;
	RotateAnimation spinAnimation;
	AlphaAnimation fadeOutAnimation, fadeInAnimation;
	NoticeAdapter noticeAdapter;
	ConfirmDialog ongoingScoreDialog;
	FlashAnimator flashAnimator;
	CircleImageView activityImage;
	View popupView;
	ImageView popupImage;
	TextView popupTitleView;
	TextView beginTimeView;
	TextView endTimeView;
	/**
	 * Unread activity count taken from the last message 3; it drops by one on the main thread each
	 * time marking a pop-up activity read succeeds.
	 */
	int unreadCount = 0;

	/**
	 * Created while the activity is constructed on the main thread, so it runs on the main looper;
	 * background fetches post their results here, which keeps the view updates below on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Message 1 carries in arg1 the number of ongoing scores fetched by refreshUserInfo.
			// Any positive count shows and flashes the badge, and zero stops the flash.
			if (msg.what == 1) {
				if (msg.arg1 > 0) {
					// 显示
					ongoingBadge.setVisibility(View.VISIBLE);

					// Each positive count points the animator at the badge again and restarts its
					// animation, with running set and the counter back at 0.
					flashAnimator.targetView = ongoingBadge;
					if (flashAnimator.targetView != null) {
						flashAnimator.targetView
								.startAnimation(flashAnimator.animation);
						flashAnimator.running = true;
						flashAnimator.counter = 0;
					}
					// The reminder dialog needs both origin 1 and a true
					// show_my_ongoing_score_dialog flag in the stored preferences; if either is
					// missing, only the badge flashes.
					if (userSession.getUserInfo().getOrigin() == 1
							&& userSession.getPreferences().getValue(
									"show_my_ongoing_score_dialog",
									false)) {
						ongoingScoreDialog.show();
						userSession.getPreferences()
								.setShowOngoingScoreDialog(false);
					}
				} else {
					// 隐藏
					flashAnimator.running = false;
					if (flashAnimator.targetView != null) {
						flashAnimator.targetView.clearAnimation();
					}
				}
			} else if (msg.what == 2) {
				// Message 2 holds the notice page fetched in onCreate. The adapter's list is
				// replaced wholesale, and this branch can turn the menu dot on but never off.
				if (msg.obj != null) {
					FindNoticesRespVO notices = (FindNoticesRespVO) msg.obj;
					List<NoticeVO> notices1 = notices.getNotices();
					noticeAdapter.notices = notices1;
					noticeAdapter.notifyDataSetChanged();
					if (notices.getNotReadCount() > 0) {
						messageDot.setVisibility(View.VISIBLE);
					}
				}
			} else if (msg.what == 3) {
				// Message 3 holds the first page of activities from loadActivities. The unread
				// count drives the badge, and only the first item decides what the menu thumbnail
				// and the pop-up show.
				FindItemsResp items = (FindItemsResp) msg.obj;
				if (items != null && items.resultStatus()) {
					unreadCount = items.getNotReadCount();
					if (null != items.getItems()
							&& items.getItems().size() > 0) {
						final ActivitiesVO vo = (ActivitiesVO) items.getItems()
								.get(0);
						if (unreadCount > 0) {
							newActivityBadge.setVisibility(View.VISIBLE);
						} else {
							newActivityBadge.setVisibility(View.GONE);
						}
						if (null != vo) {
							// An unread first activity shows its image in the menu. If it is also
							// flagged as a pop-up, the overlay is filled with its image, title,
							// and begin and end days as yyyy-MM-dd, and the activity is marked
							// read in the background.
							if (!vo.getIs_read()) {
								activityImage.setVisibility(View.VISIBLE);
								ImageLoader2.displayImage(vo.getFile_url(),
										activityImage,
										R.drawable.feed_item_default_icon);
								if (vo.getIs_pop_up()) {
									popupView.setVisibility(View.VISIBLE);
									ImageLoader2.displayImage(vo.getFile_url(),
											popupImage, R.drawable.default_big);
									popupTitleView.setText(vo.getTitle());
									beginTimeView.setText(DateUtils.format(
											new Timestamp(vo.getBegin_time()),
											"yyyy-MM-dd"));
									endTimeView.setText(DateUtils.format(
											new Timestamp(vo.getEnd_time()),
											"yyyy-MM-dd"));

									ThreadPools.backgroundExecutor
											.execute(new Runnable() {
												@Override
												public void run() {
													// The local item is flagged read before the request,
													// whatever the server answers. Only a successful
													// response lowers unreadCount, and that change is
													// posted back to the main thread so the field is
													// written only there.
													vo.setIs_read(true);
													ResultRespVO resp = ApiClient
															.getInstance()
															.markActivityRead(vo.getId());
													if (resp != null
															&& resp.resultStatus()) {
														handler.post(new Runnable() {
															@Override
															public void run() {
																unreadCount = unreadCount - 1;
															}
														});
													}
												}
											});

								}
							} else {
								// 已经读过了，就不需要显示通知
								activityImage.setVisibility(View.GONE);
							}

						} else {
							// Reached only when the first item itself is null.
							popupView.setVisibility(View.GONE);
						}
					}
				}
			}
		};
	};

	/**
	 * Resets the ongoing badge, fills the menu header from the session user, and starts a
	 * background fetch of page 1 of that user's ongoing scores, whose size comes back as message
	 * 1. Without a user nothing else happens, and a failed fetch posts no message, so the badge
	 * stays as reset here.
	 */
	private void refreshUserInfo() {
		if (ongoingBadge.getVisibility() == View.VISIBLE) {
			ongoingBadge.setVisibility(View.INVISIBLE);
		}
		if (userSession.getUserInfo() != null) {
			ImageLoader2
					.displayImage(userSession.getUserInfo().getSmall_icon(), avatarView, R.drawable.avatar);
			ImageLoader2.displayImage(userSession.getUserInfo().getSmall_icon(),
					secondAvatarView, R.drawable.avatar);
			nicknameView.setText(userSession.getUserInfo().getNickname());
			// Origin 0 users see a create-point prompt instead of a signature, and the test-point
			// menu entry is hidden; any other origin shows the signature and the entry.
			if (userSession.getUserInfo().getOrigin() == 0) {
				signatureView.setText(R.string.home_lab_create_point);
				findViewById(R.id.left_manu_test_point_layout).setVisibility(
						View.GONE);
			} else {
				signatureView.setText(userSession.getUserInfo().getSignature());
				findViewById(R.id.left_manu_test_point_layout).setVisibility(
						View.VISIBLE);
			}
			// Copied into a final local so the background runnable uses the id read now rather
			// than reading the session later.
			final String user_id = userSession.getUserInfo().getUser_id();
			ThreadPools.backgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					GetOngoingScoreListRespVO rv = ApiClient.getOngoingScoreList(
							user_id, 1);
					if (rv != null && rv.resultStatus()) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						// A null score list counts as 0, which takes the hide branch in the
						// handler.
						msg.arg1 = rv.getScoreList() != null ? rv
								.getScoreList().size() : 0;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * 载入赛事的内容，只能载入第一页
	 */
	private void loadActivities() {
		// Skipped without a session user. On success the response is sent as message 3 and then
		// cached under the user's id. Called from both onCreate and every onResume, so a fresh
		// start fetches twice.
		if (userSession.getUserInfo() != null) {
			ThreadPools.backgroundExecutor.execute(new Runnable() {

				@Override
				public void run() {
					FindItemsResp res = ApiClient.findActivities(1);
					if (res != null && res.resultStatus()) {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.obj = res;
						handler.sendMessage(msg);
						// The cache write happens on the background thread after the message is
						// queued, so the UI can update before the save finishes.
						ActivitiesCache.save(res, userSession
								.getUserInfo().getUser_id());
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code used when the profile screen is opened from the menu. A result
		// whose action is logout swaps to the login screen and closes home; any other result,
		// including one with no data, refreshes the header.
		if (requestCode == 1001) {
			if (data != null && data.getStringExtra("action") != null
					&& data.getStringExtra("action").equals("logout")) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				refreshUserInfo();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing, so this activity and
		// its state are kept.
		moveTaskToBack(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Starting the radar needs a signed-in user; without one a login error toast shows and
		// nothing opens.
		if (id == R.id.radar_contenror) {
			if (userSession.getUserInfo() != null) {
				Bundle options3 = android.support.v4.app.e.a(v, v.getWidth(),
						v.getHeight()).a();
				ActivityCompat.startActivity(this,
						new Intent(this, AddPlayerForRadarActivity.class),
						options3);
			} else {
				ToastUtil.showToast(this, R.string.homepage_error_login);
			}
		} else if (id == R.id.radar_ready_portal_qr_code) {
			Intent it = new Intent(this, QRCodeActivity.class);
			// Without a session user, both the id and the invitation code are replaced by empty
			// strings instead of failing.
			String user_id = userSession.getUserInfo() == null ? ""
					: userSession.getUserInfo().getUser_id();
			it.putExtra("footerDescription", getString(2131165438));
			it.putExtra("type", "userInfo");
			it.putExtra("title", getString(2131165641));
			// The template's %1$s takes the invitation code, and the user id is appended after it;
			// for example, code AB12 and id 7 give index.html?code=AB12&user_id=7 under the
			// UrlConfig base.
			it.putExtra("url", String.format(
					UrlConfig.getUrl("mgolfshare/index.html?code=%1$s"),
					userSession.getUserInfo() == null ? ""
							: userSession.getUserInfo().getInvitation_code())
					+ "&user_id=" + user_id);
			Bundle options = android.support.v4.app.e.a(v, v.getWidth(),
					v.getHeight()).a();
			ActivityCompat.startActivity(this, it, options);
		} else if (id == R.id.radar_ready_button_record_scores) {
			Bundle options1 = android.support.v4.app.e.a(v, v.getWidth(),
					v.getHeight()).a();
			Intent it = new Intent(this, MyCourseScoresListActivity.class);
			ActivityCompat.startActivity(this, it, options1);
		} else if (id == R.id.radar_ready_button_singlescore) {
			Intent it = new Intent(this, InPlayScoreActivity.class);
			Bundle options2 = android.support.v4.app.e.a(v, v.getWidth(),
					v.getHeight()).a();
			ActivityCompat.startActivity(this, it, options2);
		} else if (id == 2131624526 || id == R.id.header_manu) {
			if (userSession.getUserInfo() != null) {
				Intent it = new Intent(this, InformationActivity.class);
				Bundle options2 = android.support.v4.app.e.a(v, v.getWidth(),
						v.getHeight()).a();
				ActivityCompat.startActivityForResult(this, it, 1001,
						options2);
				slidingMenu.showContent(false);
			} else {
				ToastUtil.showToast(this, R.string.homepage_error_login);
			}
		} else if (id == R.id.home_page_avatar_small) {
			// Pages 0 and 2 of the menu's pager count as the menu being open, so a tap then
			// returns to the content; on any other page the tap opens the menu. Either way the
			// message dot is cleared.
			boolean isMenuOpen = slidingMenu.viewPager.getCurrentItem() == 0
					|| slidingMenu.viewPager.getCurrentItem() == 2;
			if (isMenuOpen) {
				slidingMenu.showContent(true);
			} else {
				slidingMenu.showMenu();
			}
			messageDot.setVisibility(View.GONE);
		} else if (id == R.id.left_manu_test_point_layout) {
			Bundle options1 = android.support.v4.app.e.a(v, v.getWidth(),
					v.getHeight()).a();
			Intent it = new Intent(this, PointActivity.class);
			ActivityCompat.startActivity(this, it, options1);
		} else if (id == R.id.left_manu_about) {
			Bundle options1 = android.support.v4.app.e.a(v, v.getWidth(),
					v.getHeight()).a();
			Intent it = new Intent(this, AboutActivity.class);
			ActivityCompat.startActivity(this, it, options1);
		} else if (id == R.id.left_manu_message_center) {
			// Notices are marked read in the background while the message center opens at once.
			// The dots clear only if that call succeeds, and a failure leaves them as they were.
			new AsyncTask<Void, Void, ResultRespVO>() {
				@Override
				protected ResultRespVO doInBackground(Void... params) {
					ResultRespVO rv = ApiClient.markNoticesRead(1, 0);
					return rv;
				}

				@Override
				protected void onPostExecute(ResultRespVO result) {
					if (result != null && result.resultStatus()) {
						noticeDot.setVisibility(View.GONE);
						messageDot.setVisibility(View.GONE);
					} else {
						super.onPostExecute(result);
					}
				}
			}.executeOnExecutor(ThreadPools.backgroundExecutor);

			Bundle options1 = android.support.v4.app.e.a(v, v.getWidth(),
					v.getHeight()).a();
			Intent it = new Intent(this, MessageCenterActivity.class);
			ActivityCompat.startActivity(this, it, options1);
		} else if (id == R.id.radar_contenror) {
			if (userSession.getUserInfo() != null) {
				Bundle ba1 = android.support.v4.app.e.a(v, v.getWidth(),
						v.getHeight()).a();
				ActivityCompat.startActivity(this,
						new Intent(this, AddPlayerForRadarActivity.class), ba1);
			} else {
				ToastUtil.showToast(this, R.string.homepage_error_login);
			}
		} else if (id == R.id.quick_list_activity) {
			if (userSession.getUserInfo() != null) {
				Bundle ba1 = android.support.v4.app.e.a(v, v.getWidth(),
						v.getHeight()).a();
				ActivityCompat.startActivity(this,
						new Intent(this, EventAndActivitiesActivity.class),
						ba1);
			} else {
				ToastUtil.showToast(this, R.string.homepage_error_login);
			}

		} else if (id == R.id.common_new_activityview_linear) {
			if (userSession.getUserInfo() != null) {
				Bundle ba1 = android.support.v4.app.e.a(v, v.getWidth(),
						v.getHeight()).a();
				ActivityCompat.startActivity(this,
						new Intent(this, EventAndActivitiesActivity.class),
						ba1);
			} else {
				ToastUtil.showToast(this, R.string.homepage_error_login);
			}
			// Opening activities from the pop-up also dismisses it.
			popupView.setVisibility(View.GONE);
		} else if (id == R.id.common_new_activityview_close_linear
				|| id == R.id.common_new_activityview_close) {
			// popupView is the close_linear container itself, so tapping it or its close button
			// only hides the pop-up.
			popupView.setVisibility(View.GONE);
		} else if (id == R.id.left_manu_medals) {
			Bundle ba1 = android.support.v4.app.e.a(v, v.getWidth(), v.getHeight())
					.a();
			ActivityCompat.startActivity(this, new Intent(this, MyMedalActivity.class), ba1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the static handle exists from the earliest point of
		// creation.
		currentActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// The update helper shares the session preferences, which onResume also uses to pace
		// checks; autoCheck is set on and showNoUpdateTip off.
		updateChecker = new ShareHelper(this, apiClient);
		updateChecker.preferences = userSession.getPreferences();
		updateChecker.autoCheck = true;
		updateChecker.showNoUpdateTip = false;

		rootView = findViewById(R.id.main);
		rotatingIcon = (ImageView) findViewById(R.id.radar_ready_rotating_icon);
		messageDot = (ImageView) findViewById(R.id.messageIndicator);
		noticeDot = (ImageView) findViewById(R.id.noticeIndicator);
		noticeList = (ScrollListView) findViewById(R.id.notice_list_view);

		noticeAdapter = new NoticeAdapter(this);
		noticeList.setAdapter(noticeAdapter);

		// Rotates from 360 to 0 degrees around the icon's centre at constant speed, one turn every
		// 8000 ms, repeating forever, so the radar icon spins counter-clockwise from creation on.
		spinAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setDuration(8000);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.1f);
		fadeOutAnimation.setDuration(300);
		fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
		fadeInAnimation.setDuration(300);
		rotatingIcon.startAnimation(spinAnimation);
		nicknameView = (TextView) findViewById(R.id.left_manu_nickname);
		signatureView = (TextView) findViewById(R.id.left_manu_signature);
		avatarView = (CircleImageView) findViewById(R.id.home_page_avatar_small);
		secondAvatarView = (CircleImageView) findViewById(2131624526);

		ongoingBadge = (ImageView) findViewById(R.id.radar_ready_ongoing_point_count_icon);
		newActivityBadge = (ImageView) findViewById(R.id.left_home_menu_bottom_bar_activity_view_imageview);
		activityImage = (CircleImageView) findViewById(R.id.left_home_menu_bottom_bar_activity_imageview);
		popupView = findViewById(R.id.common_new_activityview_close_linear);
		popupImage = (ImageView) findViewById(2131624145);
		popupTitleView = (TextView) findViewById(R.id.left_home_menu_bottom_bar_activity_view_title);
		beginTimeView = (TextView) findViewById(R.id.left_home_menu_bottom_bar_activity_view_begin_date_time);
		endTimeView = (TextView) findViewById(R.id.left_home_menu_bottom_bar_activity_view_end_date_time);

		radarButton = (Button) findViewById(R.id.radar_contenror);
		radarButton.setOnClickListener(this);
		qrCodeButton = findViewById(R.id.radar_ready_portal_qr_code);
		qrCodeButton.setOnClickListener(this);
		scoreListButton = findViewById(R.id.radar_ready_button_record_scores);
		scoreListButton.setOnClickListener(this);
		inPlayScoreButton = findViewById(R.id.radar_ready_button_singlescore);
		inPlayScoreButton.setOnClickListener(this);

		findViewById(R.id.home_page_avatar_small).setOnClickListener(this);
		findViewById(2131624526).setOnClickListener(this);
		findViewById(R.id.header_manu).setOnClickListener(this);
		findViewById(R.id.left_manu_test_point_layout).setOnClickListener(this);
		findViewById(R.id.left_manu_about).setOnClickListener(this);
		findViewById(R.id.left_manu_message_center).setOnClickListener(this);
		findViewById(R.id.quick_list_activity).setOnClickListener(this);
		findViewById(R.id.common_new_activityview_linear).setOnClickListener(
				this);
		findViewById(R.id.common_new_activityview_close).setOnClickListener(
				this);
		findViewById(R.id.left_manu_medals).setOnClickListener(this);

		popupView.setOnClickListener(this);

		// The dialog's right button opens the live scoring screen; the left button only gets a
		// label here.
		String message = getString(R.string.dialog_msg_for_my_ongoing_score);
		ongoingScoreDialog = new ConfirmDialog(this, null, message);
		ongoingScoreDialog.leftButtonText = getString(R.string.i_know); // 左边钮
		ongoingScoreDialog.rightButtonText = getString(R.string.view_now); // 右边钮
		ongoingScoreDialog.rightButtonListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查看
				Intent inPlay = new Intent(HomeActivity.this,
						InPlayScoreActivity.class);
				startActivity(inPlay);
			}
		};

		// This runs before flashAnimator is assigned below. That works because message 1 is
		// handled on the main thread only after onCreate returns.
		refreshUserInfo();

		// There are two notice queries: the one with first argument 2 fills the notice list
		// through message 2, and the one with 1 below only sets the unread dots.
		ThreadPools.backgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				FindNoticesRespVO rv = ApiClient.findNotices(2, 1);
				if (rv != null && rv.resultStatus()) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = rv;
					handler.sendMessage(msg);
				}
			}
		});
		new AsyncTask<Void, Void, FindNoticesRespVO>() {
			@Override
			protected FindNoticesRespVO doInBackground(Void... params) {
				FindNoticesRespVO rv = ApiClient.findNotices(1, 1);
				return rv;
			}

			@Override
			protected void onPostExecute(FindNoticesRespVO result) {
				// Unread notices turn on both dots. Zero unread hides only the notice dot and
				// leaves the menu dot alone, and a failed call changes neither.
				if (result != null && result.resultStatus()) {
					if (result.getNotReadCount() > 0) {
						messageDot.setVisibility(View.VISIBLE);
						noticeDot.setVisibility(View.VISIBLE);
					} else {
						noticeDot.setVisibility(View.GONE);
					}
				} else {
					super.onPostExecute(result);
				}
			}
		}.executeOnExecutor(ThreadPools.backgroundExecutor);

		AppInfoUtils.init(this);
		int r = AppInfoUtils.dpToPx(10f);
		// FlashAnimator gets 10 dp converted to pixels, after AppInfoUtils has been initialised
		// with this context.
		flashAnimator = new FlashAnimator(r);

		slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu1);
		loadActivities();
	}

	@Override
	protected void onDestroy() {
		// Cleared on destroy so the static getter stops returning this instance.
		currentActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The header and ongoing count are refreshed on every return to this screen, for example
		// after the profile screen closes.
		refreshUserInfo();
		super.onResume();
		if (updateChecker.preferences != null) {
			// Days are packed as yyyyMMdd numbers. A full check runs and today's number is saved
			// when the stored number is more than 1 below today's, and the stored default of 0
			// makes the first resume check. Otherwise a check still runs when
			// ToastUtil.isOlderVersion reports the installed version name older than the stored
			// force_update_version.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			long today = Long.parseLong(sdf.format(new Date()));
			long lastDate = updateChecker.preferences.getValue(
					"detected_version_time", 0L);
			if ((today - lastDate) > 1) {
				updateChecker.checkUpdate();
				updateChecker.preferences.putValue(
						"detected_version_time", today);
			} else {
				String forceUpdatedVersion = updateChecker.preferences
						.getValue("force_update_version",
								"");
				if (ToastUtil.isOlderVersion(
						ToastUtil.getVersionName((Context) updateChecker.context),
						forceUpdatedVersion)) {
					updateChecker.checkUpdate();
				}
			}
		}
		// Activities are reloaded on every resume, so the badge and pop-up follow the latest first
		// page.
		loadActivities();
	}
}
