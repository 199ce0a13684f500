/*
 * Entry screen that sets up the app, logs the user back in from stored credentials and routes to
 * the next screen. onCreate checks runtime permissions and then calls ensureDialog, which may show
 * a one-time guide pager, fetches an opening ad in the background, picks account login, WeChat
 * token login or none, and starts background pollers. Login work runs on the shared pool and
 * reports to the main-thread handler, which retries failures and finally picks a destination.
 * startNextActivity opens that destination, or an ad screen in front of it, and finishes this
 * activity; while the guide shows, routing waits for its button.
 */
package cn.dratavik.icard.module.other.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.dratavik.common.util.MediaScanner;
import cn.dratavik.common.util.PermissionDialogListener;
import cn.dratavik.common.util.PermissionHelper;
import cn.dratavik.common.util.PermissionSettingsListener;
import cn.dratavik.common.util.Rc4Cipher;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.moment.sync.MomentUploader;
import cn.dratavik.icard.module.score.presenter.FairwayDownloader;
import cn.dratavik.icard.module.score.presenter.PaperScoreUploader;
import cn.dratavik.icard.module.user.ui.BindingTelephoneActivity;
import cn.dratavik.icard.module.user.ui.LoginActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.other.ADVO;
import cn.dratavik.icard.net.vo.other.GetOpenAdRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.user.LoginReqVO;
import cn.dratavik.icard.net.vo.user.LoginRespVO;
import cn.dratavik.icard.net.vo.user.WechatCallBackResp;
import cn.dratavik.icard.net.vo.wx.CheckAccessTokenVO;
import cn.dratavik.icard.net.vo.wx.RefreshTokenVO;
import cn.dratavik.icard.net.vo.wx.WXUserInfoVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.common.http.HttpHelper;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String tag = LauncherActivity.class.getSimpleName();
	/**
	 * Failure count shared by account and WeChat login; once it reaches 2 the handler stops
	 * retrying and routes instead.
	 */
	int retryCount = 0;

	/**
	 * Filled by a background request in ensureDialog; if it has not arrived when routing happens,
	 * no ad is shown.
	 */
	ADVO adVo;

	/**
	 * Holds views inflated up front; instantiateItem adds the existing view instead of inflating,
	 * and destroyItem removes it, so the same three views are reused.
	 */
	public final class GuidePagerAdapter extends PagerAdapter {
		List<View> pages;

		public GuidePagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public int getCount() {
			return pages == null ? 0 : pages.size();
		}

	}

	/**
	 * Set when the guide is built; while true the handler picks a destination but does not
	 * navigate, leaving that to the guide's button.
	 */
	boolean guideShowing = false;

	/**
	 * 需要进行检测的权限数组
	 */
	private static final String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Copied from the "mAction" extra; "iAmCaddie" overrides any destination and is passed on to
	 * the next screen.
	 */
	String action;
	/**
	 * WeChat token failure; msg.obj carries the refresh token to retry with.
	 */
	private static final int MSG_GET_TOKEN_FAILED = 4;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Account-login failure: with two failures the first branch is skipped. Example: first
			// failure sets retryCount to 1 and retries after 1 s; second failure sets it to 2, so
			// this message falls to the last branch with no obj and routes to LoginActivity.
			if (msg.what == 1 && retryCount < 2) {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					login(bundle.getString("account"),
							bundle.getString("password"));
				} else {
					if (LauncherActivity.this.guideShowing) {
						return;
					}
					destination = LoginActivity.class;
					startNextActivity(destination);
				}

			} else if (msg.what == MSG_GET_TOKEN_FAILED && retryCount < 2) {
				String refreshToken = (String) msg.obj;
				loginWithWechatCode(refreshToken);
			} else if (msg.what == 3 || retryCount == 2) {

				// Only a what-3 message with a user counts as success; exhausted retries and empty
				// what-3 messages go to LoginActivity.
				if (msg.obj != null && msg.what == 3) {
					UserVO user = (UserVO) msg.obj;
					LauncherActivity.this.app.setUser(user);
					if (LauncherActivity.this.app.getCurrentUser().getOrigin() == 1) {
						destination = HomeActivity.class;
						LauncherActivity.this.app.getDataStore().setLoggedIn(true);
						LauncherActivity.this.app.onLoginSuccess();
						// arg1 is the has_check value set by WeChat login; such a user without a
						// phone number must bind one first, and onActivityResult handles request
						// 16.
						if(msg.arg1==1&& StringUtils.isEmpty(LauncherActivity.this.app.getCurrentUser().getTelnumber())){
							BindingTelephoneActivity.start(LauncherActivity.this, 16);
							return;
						}

					} else {
						destination = LoginActivity.class;
					}

				} else {
					destination = LoginActivity.class;
				}
				if (!TextUtils.isEmpty(action) && action.equals("iAmCaddie")) {
					destination = IAmCaddieActivity.class;
				}
				if (LauncherActivity.this.guideShowing) {
					return;
				}
				startNextActivity(destination);

			}

		}

	};
	/**
	 * Chosen by the handler; stays null until routing runs, which is why onClick falls back to
	 * LoginActivity.
	 */
	Class destination;

	public final void startNextActivity(Class destination) {
		Intent intent = new Intent();
		if (!StringUtils.isEmpty(action) && action.equals("iAmCaddie")) {
			intent.putExtra("mAction", "iAmCaddie");
		}
		intent.setClass(this, destination);
		Intent all = intent;

		boolean displayAd = false;
		// 7200000 ms is two hours; a stored time of 0 means no ad has been shown yet. The ad also
		// needs status 1.
		if (app.getDataStore().getAdLastShowTime() == 0 || System.currentTimeMillis() - app.getDataStore().getAdLastShowTime() > 7200000) { //停留2小时以上

			if (adVo!=null && adVo.getStatus() == 1) {
				displayAd = true;
			}

		}
		if (displayAd) {
			// The ad screen receives the ad and the destination class; the "mAction" extra stays
			// only on the replaced intent.
			intent = new Intent(this, AdActivity.class);
			intent.putExtra("ad", adVo);
			intent.putExtra("destination", destination);
			all = intent;
		}
		startActivity(all);
		finish();
	}

	public final void login(final String account, final String password) {
		ThreadPools.commonPool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("account", account);
				b.putString("password", password);
				msg.setData(b);

				LoginRespVO loginRespVO = null;
				// Empty account or password skips the request and counts as a failure, so it
				// retries up to the limit and then routes to login.
				if (!(StringUtils.isEmpty(account) || StringUtils
						.isEmpty(password))) {
					LoginReqVO reqVO = new LoginReqVO(account, password);
					loginRespVO = HttpHelper.postJson(NetApi.buildUrl("user/login.do"),
							JSON.toJSONString(reqVO), LoginRespVO.class);
				}
				if (loginRespVO == null || !loginRespVO.resultStatus()) {
					retryCount++;
					msg.what = 1;
					// Retries after 1 s with the same credentials in the bundle, which the handler
					// reads back.
					handler.sendMessageDelayed(msg, 1000);
				} else {
					
					// Origin 1 is what the handler tests to send the user to HomeActivity.
					loginRespVO.getUser().setOrigin(1);
					app.getDataStore().setLoginType(0);
					msg.what = 3;
					msg.obj = loginRespVO.getUser();
					handler.sendMessage(msg);
				}
			}
		});
	}

	public final void loginWithWechatCode(final String refreshToken) {
		ThreadPools.commonPool.execute(new Runnable() {
			@Override
			public void run() {
				// Chain: refresh token, store the new tokens, check the access token, fetch the
				// user profile, then report it to the server; each step needs the previous one's
				// result.
				RefreshTokenVO vo = networkManager.refreshWxToken("YOUR_WECHAT_APP_ID", refreshToken);
				if (vo == null || vo.getErrcode() != 0) {
					retryCount++;
					Message msg = new Message();
					msg.what = MSG_GET_TOKEN_FAILED;
					msg.obj = refreshToken;
					handler.sendMessageDelayed(msg, 1000);
					return;
				} else {
					String access_token = vo.getAccess_token();
					app.getDataStore().put("access_token", vo.getAccess_token());
					app.getDataStore().put("refresh_token", vo.getRefresh_token());

					CheckAccessTokenVO checkVo = networkManager.checkWxAccessToken(access_token, vo.getOpenid());
					if (checkVo == null || checkVo.getErrcode() != 0) {
						retryCount++;
						Message msg = new Message();
						msg.what = MSG_GET_TOKEN_FAILED;
						// Retries with the newly issued refresh token, since the stored one was
						// just replaced.
						msg.obj = vo.getRefresh_token();
						handler.sendMessageDelayed(msg, 1000);
					} else {
						WXUserInfoVO userVO = networkManager.getWxUserInfo(access_token, vo.getOpenid());
						if (userVO != null) {
							WechatCallBackResp resp = networkManager.wechatCallBack(vo.getOpenid(), 0, userVO.getHeadimgurl(), userVO.getNickname(), userVO.getUnionid());
							if (resp != null && resp.resultStatus()) {
								// 授权回调，登陆成功
								resp.getUser().setOrigin(1);
								LauncherActivity.this.app.getDataStore().setLoginType(0);
								Message message = handler.obtainMessage(3);
								message.obj = resp.getUser();
								message.arg1 = resp.getHas_check();
								handler.sendMessage(message);
								return;
							}
						}
						// A missing profile or failed server callback sends an empty success
						// message, which routes to LoginActivity without retrying.
						handler.sendEmptyMessage(3);
					}
				}
			}
		});
	}

	public final void ensureDialog() {
		// The guide shows once: the flag defaults to true and is written false as soon as the
		// pages are built.
		if (app.getDataStore().get("new_user_guide_v4-1",
				Boolean.valueOf(true))) {
			guideShowing = true;
			ViewPager vpGuide = findViewById(R.id.vp_guide);
			vpGuide.setVisibility(View.VISIBLE);
			List<View> pages = new ArrayList<View>();
			View page = getLayoutInflater().inflate(R.layout.layout_guide_1,
					null);
			pages.add(page);
			page = getLayoutInflater().inflate(R.layout.layout_guide_2,
					null);
			pages.add(page);
			page = getLayoutInflater().inflate(R.layout.layout_guide_3,
					null);
			// Only the last page has the enter button, so leaving the guide needs a swipe to the
			// end.
			page.findViewById(R.id.bt_in_icard).setOnClickListener(this);
			pages.add(page);
			vpGuide.setAdapter(new GuidePagerAdapter(pages));
			app.getDataStore().put(
					"new_user_guide_v4-1", Boolean.valueOf(false));
		}
		ThreadPools.commonPool.execute(new Runnable(){
			@Override
			public void run() {String show="START";
				GetOpenAdRespVO vo = networkManager.getOpenAd(show);
				if (vo != null && vo.resultStatus()) {
					adVo = vo.getAd();
				}
			}});



		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.enableEncrypt(true);
		MobclickAgent.setCatchUncaughtExceptions(false);

		String userName = Rc4Cipher.decrypt(app.getDataStore().get("user_name", ""));
		String password = Rc4Cipher.decrypt(app.getDataStore().get("password", ""));
		String accessToken = app.getDataStore().get("access_token", "");
		String refreshToken = app.getDataStore().get("refresh_token", "");
		action = getIntent().getStringExtra("mAction");
		// Stored account credentials win over WeChat tokens; with neither, an empty message 3
		// routes straight to login.
		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(userName)) {
			login(userName, password);
		} else if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
			loginWithWechatCode(refreshToken);
		} else {
			handler.sendEmptyMessage(3);
		}
		ThreadPools.commonPool.execute(new Runnable() {
			public void run() {
				MediaScanner.scanSdCard(LauncherActivity.this);
			}
		});

		MomentUploader momentUploader = MomentUploader.getInstance(this);
		// Each poller keeps a running flag so launching again does not post a second poll task;
		// each first runs 5 s later.
		if (!momentUploader.running) {
			momentUploader.pollHandler.postDelayed(momentUploader.pollTask, 5000);
			momentUploader.running = true;
		}

		FairwayDownloader downloader = FairwayDownloader.getInstance(this);
		// The fairway downloader starts only on KitKat and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (!downloader.running) {
				downloader.handler.postDelayed(downloader.pollTask, 5000);
				downloader.running = true;
			}
		}


		PaperScoreUploader uploader = PaperScoreUploader.getInstance();
		if (!uploader.running) {
			uploader.handler.postDelayed(uploader.pollTask, 5000);
			uploader.running = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 16 is the phone-binding screen opened by the handler: success goes home, cancel
		// goes to login, and any other result just closes this screen.
		if (requestCode == 16) {
			if (resultCode == Activity.RESULT_OK) {
				HomeActivity.start(this);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				LoginActivity.start(this);
			}
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_in_icard:
				// The button may be pressed before login finishes; then LoginActivity is used.
				if (destination == null) {
					destination = LoginActivity.class;
				}
				startNextActivity(destination);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_launcher);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean hasAllPermission = true;
			// The loop stops at the first missing permission, so the rationale toast can show at
			// most once, but all four are requested together.
			for (String permission : permissions) { //查询权限，允许申请
				int checkSelfPermission = ActivityCompat.checkSelfPermission(this, permission);
				if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
					hasAllPermission = false;
					boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
					if (shouldShowRequestPermissionRationale) {
						Toast.makeText(this, cn.dratavik.common.R.string.advice_grant_permission, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
			if (!hasAllPermission) {
				ActivityCompat.requestPermissions(this, permissions, 10010);
			}
			if (!hasAllPermission) {
				// Setup waits for onRequestPermissionsResult, which calls ensureDialog.
				return;
			}
		}
		ensureDialog();
	}

	@Override
	protected void onDestroy() {
		// Drops delayed retry messages so they cannot log in or navigate after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		if (requestCode == 10010) {
			boolean granted = true;
			// An empty result array leaves granted true and continues setup.
			for (int grantResult : grantResults) {
				granted = grantResult == PackageManager.PERMISSION_GRANTED;
				if (!granted) {
					break;
				}
			}
			if (granted) {
				ensureDialog();
			} else {
				PermissionHelper.Callback callback = new PermissionHelper.Callback() {
					@Override
					public void onQuit() {
						for (int i = 0; i < permissions.length; i++) {
							String permission = permissions[i];
							// Only a denied storage permission ends the app from the quit button;
							// other denials still proceed into ensureDialog.
							if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
								LauncherActivity.this.finish();
								return;
							}
						}
						LauncherActivity.this.ensureDialog();
					}
				};
				new AlertDialog.Builder(this)
						.setTitle(cn.dratavik.common.R.string.help)
						.setMessage(cn.dratavik.common.R.string.help_content)
						.setNegativeButton(cn.dratavik.common.R.string.quit, new PermissionDialogListener(this, callback))
						.setPositiveButton(cn.dratavik.common.R.string.settings, new PermissionSettingsListener(this))
						.show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


}
