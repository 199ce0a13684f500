/*
 * Runs the launch screen: it gets runtime permissions, then shows a first-run guide, fetches an
 * opening ad and logs the user in again in the background before moving on to the next screen.
 * Background Runnables do the network work on the shared executor and report back through
 * LoginHandler, which runs on the main thread, retries failed logins and picks the next Activity.
 * The fields target, ad, retryCount, guideShown and action are shared between these tasks, the
 * handler and navigateTo. start() runs after the permission step: directly below Android M,
 * otherwise from the permission result callback.
 */
package cn.dratavik.icard.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.a$1;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.dratavik.common.util.CryptoUtils;
import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.common.util.PermissionHelper$1;
import cn.dratavik.common.util.PermissionHelper$2;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.vo.other.ADVO;
import cn.dratavik.icard.ui.helper.ad.AdManager;
import cn.dratavik.icard.util.ThreadPools;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.os.Message;
import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.AppInitializer;
import cn.dratavik.common.util.RetryCallback;
import cn.dratavik.icard.net.vo.RequestVO;
import cn.dratavik.icard.net.vo.other.GetOpenAdRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.user.LoginRespVO;
import cn.dratavik.icard.net.vo.user.WechatCallBackResp;
import cn.dratavik.icard.net.vo.wx.CheckAccessTokenVO;
import cn.dratavik.icard.net.vo.wx.RefreshTokenVO;
import cn.dratavik.icard.net.vo.wx.WXUserInfoVO;
import com.alibaba.fastjson.JSON;

public class LauncherActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LauncherActivity.class.getSimpleName();
	/**
	 * Requested together under request code 10010; onRequestPermissionsResult starts the app only
	 * if every one of them is granted.
	 */
	private static final String[] PERMISSIONS = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };
	/**
	 * Next screen chosen by LoginHandler; stays null until a login attempt finishes, which onClick
	 * covers by falling back to LoginActivity.
	 */
	Class target;
	/**
	 * Opening ad, filled in by OpenAdTask on a worker thread; while it is still null, navigateTo
	 * goes straight to the target.
	 */
	ADVO ad;
	/**
	 * Failed login attempts, shared by the password and WeChat paths; each failure adds one, and
	 * once it reaches 2 LoginHandler stops retrying and routes to LoginActivity.
	 */
	int retryCount = 0;

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		if (requestCode == 10010) {
			boolean granted = true;
			// Stops at the first denied entry; an empty grantResults array leaves granted true, so
			// start() runs.
			for (final int result : grantResults) {
				granted = result == PackageManager.PERMISSION_GRANTED;
				if (!granted) {
					break;
				}
			}
			if (granted) {
				start();
			} else {
				// When anything was denied, a dialog offers quitting or opening settings;
				// StartRetry, whose retry() reruns start(), is handed to the quit-button listener.
				StartRetry retryCallback = new StartRetry(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(cn.dratavik.common.R.string.help);
				builder.setMessage(cn.dratavik.common.R.string.help_content);
				builder.setNegativeButton(cn.dratavik.common.R.string.quit, new PermissionHelper$1(this, retryCallback));
				builder.setPositiveButton(cn.dratavik.common.R.string.settings, new PermissionHelper$2(this));
				builder.show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window format and fullscreen flags are set, and requestWindowFeature must be called
		// before setContentView.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Finds the first permission not yet granted and shows a toast if the platform says a
			// rationale should be given; the loop only decides on that hint and never skips the
			// request below.
			for (final String permission : PERMISSIONS) {
				if (permission == null) {
					throw new IllegalArgumentException("permission is null");
				}
				boolean grant = checkPermission(permission, android.os.Process.myPid(),
						android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
				if (grant) {
					continue;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? shouldShowRequestPermissionRationale(permission) : false) {
					Toast.makeText(this, cn.dratavik.common.R.string.advice_grant_permission, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// 权限请求总会发起，结果在 onRequestPermissionsResult 中处理
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (this instanceof android.support.v4.app.d) {
					((android.support.v4.app.d) this).b_();
				}
				requestPermissions(PERMISSIONS, 10010);
				// Returning here keeps start() from running twice, because the permission callback
				// calls it.
				return;
			}
			if (this instanceof android.support.v4.app.b) {
				new Handler(Looper.getMainLooper()).post(new a$1(PERMISSIONS, this));
			}
			return;
		}
		// Below Android M permissions are granted at install time, so start() runs at once.
		start();
	}

	/**
	 * Reads the stored credentials and takes one login path: phone and password first, else the
	 * two WeChat tokens, else an empty message 3 that LoginHandler turns into a move to
	 * LoginActivity. The guide, ad fetch, analytics settings, app init and ad scheduling run
	 * alongside whichever path is taken.
	 */
	public final void start() {
		// 1 如果用户还是第一次登录则显示一个简单的引导界面
		if (userSession.getInstance().get("new_user_guide", true)) {
			// While the guide is on screen LoginHandler only records the target, and the Enter
			// button on the last page does the navigation.
			guideShown = true;
			ViewPager guidePager = (ViewPager) findViewById(R.id.viewpager);
			guidePager.setVisibility(View.VISIBLE);
			List<View> pages = new ArrayList<View>();
			View page1 = getLayoutInflater().inflate(R.layout.guide_1, null);
			View page2 = getLayoutInflater().inflate(R.layout.guide_2, null);
			View page3 = getLayoutInflater().inflate(R.layout.guide_3, null);
			page3.findViewById(R.id.btnEnter).setOnClickListener(this);
			pages.add(page1);
			pages.add(page2);
			pages.add(page3);
			GuideAdapter adapter = new GuideAdapter(LauncherActivity.this, pages);
			guidePager.setAdapter(adapter);
			// Cleared at once, so the guide shows on the first run only.
			userSession.getInstance().put("new_user_guide", false);

		}

		// 3 异步加载开屏广告，广告信息在此处不一定能加载成功，尽力而为。
		ThreadPools.executor.execute(new OpenAdTask(this));

		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.enableEncrypt(true);
		MobclickAgent.setCatchUncaughtExceptions(false);

		String account = userSession.getInstance().getTelnumber("");
		// The stored password is decrypted before use; if it comes back empty, the token check
		// below decides the path.
		String password = CryptoUtils.decrypt(userSession.getInstance().get("password", ""));
		String accesToken = userSession.getInstance().get("access_token", "");
		String refreshToken = userSession.getInstance().get("refresh_token", "");
		Intent intent = getIntent();
		// An mAction of "iAmCaddie" is carried on by navigateTo and overrides the target in
		// LoginHandler.
		action = intent.getStringExtra("mAction");

		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(account)) {
			// 2 直接碾压，以账号密码登录为主
			loginWithPassword(account, password);
		} else if (!TextUtils.isEmpty(accesToken) && !TextUtils.isEmpty(refreshToken)) {
			// 3 刷新微信token登录
			loginWithToken(refreshToken);
		} else {
			handler.sendEmptyMessage(3);
		}

		// 2 初始化其他数据
		ThreadPools.executor.execute(new InitTask(this));

		// 只启动一次，延迟5秒执行
		AdManager adManager = AdManager.getInstance(this);
		// The started flag keeps the AdManager task from being posted more than once when start()
		// reruns; the first post runs it after 5000 ms.
		if (!adManager.started) {
			adManager.handler.postDelayed(adManager.task, 5000L);
			adManager.started = true;
		}
	}

	/**
	 * 跳转，如果有广告并且距离上次打开已经超过2小时，则显示广告
	 */
	public final void navigateTo(Class target) {
		Intent intent = new Intent();
		if (!StringUtils.isEmpty(action) && action.equals("iAmCaddie")) {
			intent.putExtra("mAction", "iAmCaddie");
		}
		intent.setClass(this, target);
		// Shows the ad when no login time is stored (0) or more than 7,200,000 ms have passed
		// since it; a login 3 hours ago gives 10,800,000 ms, so the ad shows.
		boolean showad = userSession.getInstance().getLoginTime() == 0
				|| System.currentTimeMillis() - userSession.getInstance().getLoginTime() > 7200000L;
		// The ad also needs status 1 and a valid file URL; AdActivity then receives the ad and the
		// real target under "destination".
		if (showad && null != ad && ad.getStatus() == 1 && ImageLoader2.isUrlValid(ad.getFile_url())) {
			intent = new Intent(LauncherActivity.this, AdActivity.class);
			intent.putExtra("ad", ad);
			intent.putExtra("destination", target);
		}
		startActivity(intent);
		// finish() takes the launcher off the back stack whichever screen is started.
		finish();
	}

	/**
	 * Both login helpers only queue a task on the shared executor; results come back to handler as
	 * messages.
	 */
	public final void loginWithToken(final String refreshToken) {
		ThreadPools.executor.execute(new RefreshWxTokenTask(this, refreshToken));
	}

	public final void loginWithPassword(final String account, final String password) {
		ThreadPools.executor.execute(new PasswordLoginTask(this, account, password));
	}

	boolean guideShown = false;
	String action;

	/**
	 * Created on the main thread with the default constructor, so it binds to the main looper and
	 * every message is handled on the UI thread.
	 */
	final Handler handler = new LoginHandler(this);

	/** 跳转 **/
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnEnter) {
			// If login has not finished when Enter is tapped, the user goes to LoginActivity.
			if (null == target) {
				target = LoginActivity.class;
			}
			navigateTo(target);
		}

	}

	@Override
	protected void onDestroy() {
		// Drops delayed retry messages so none of them runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	static final class StartRetry implements RetryCallback {
		final LauncherActivity activity;

		public final void retry()
		{
			activity.start();
		}

		StartRetry(LauncherActivity launcheractivity)
		{
			activity = launcheractivity;
		}
	}

	/**
	 * Runs AppInitializer off the main thread, passing the activity.
	 */
	static final class InitTask implements Runnable {
		final LauncherActivity activity;

		public final void run()
		{
			AppInitializer.init(activity);
		}

		InitTask(LauncherActivity launcheractivity)
		{
			activity = launcheractivity;
		}
	}

	static final class LoginHandler extends Handler {
		final LauncherActivity activity;

		public final void handleMessage(Message message)
		{
			// Message 1 is a failed password login that carries the credentials in its data
			// bundle; it is retried while fewer than two attempts have failed.
			if(message.what == 1 && activity.retryCount < 2)
			{
				Bundle bundle = message.getData();
				if(bundle != null)
				{
					// 1 账号密码登录
					activity.loginWithPassword(bundle.getString("account"), bundle.getString("password"));
				} else
				if(!activity.guideShown)
				{
					// 2 中断登录，跳转
					activity.target = LoginActivity.class;
					activity.navigateTo(activity.target);
				}
			} else
			if(message.what == 4 && activity.retryCount < 2)
			{
				// Message 4 carries the refresh token to try again, either the old one or one just
				// issued.
				String s = (String)message.obj;
				activity.loginWithToken(s);
			} else
			if(message.what == 3 || activity.retryCount == 2)
			{
				// Final step, reached by message 3 or once two attempts have failed. Trace for a
				// wrong password: the first failure sets retryCount to 1 and posts message 1,
				// which retries; the second sets it to 2, so the next message 1 skips the first
				// branch and lands here with no user object, choosing LoginActivity.
				if(message.obj != null && message.what == 3)
				{
					activity.userSession.saveUser((UserVO)message.obj);
					// Both login tasks set origin 1 before sending, so a user arriving here is
					// marked logged in and sent to HomeActivity.
					if(activity.userSession.currentUser().getOrigin() == 1)
					{
						activity.target = HomeActivity.class;
						activity.userSession.getInstance().setLoggedIn(true);
						activity.userSession.save();
					} else
					{
						activity.target = LoginActivity.class;
					}
				} else
				{
					// 未能成功登录
					activity.target = LoginActivity.class;
				}
				// The iAmCaddie action overrides the chosen target, whether login succeeded or
				// not.
				if(!TextUtils.isEmpty(activity.action) && activity.action.equals("iAmCaddie"))
				{
					activity.target = IAmCaddieActivity.class;
				}
				// While the guide is visible, navigation waits for the Enter button, which uses
				// the target set here.
				if(!activity.guideShown)
				{
					activity.navigateTo(activity.target);
				}
			}
		}

		LoginHandler(LauncherActivity launcheractivity)
		{
			super();
			activity = launcheractivity;
		}
	}

	static final class RefreshWxTokenTask implements Runnable {
		final LauncherActivity activity;
		final String token;

		public final void run()
		{
			// Refreshes the WeChat token, checks it, fetches the WeChat profile and registers it
			// with the app server; each step runs only if the one before succeeded.
			RefreshTokenVO refreshtokenvo = activity.apiClient.refreshWxToken("YOUR_WECHAT_APP_ID", token);
			if(refreshtokenvo != null && refreshtokenvo.getErrcode() == 0)
			{
				String s = refreshtokenvo.getAccess_token();
				// New tokens are saved as soon as the refresh succeeds, before the check, so a
				// later launch uses them.
				activity.userSession.getInstance().put("access_token", (Object)refreshtokenvo.getAccess_token());
				activity.userSession.getInstance().put("refresh_token", (Object)refreshtokenvo.getRefresh_token());
				CheckAccessTokenVO checkaccesstokenvo = activity.apiClient.checkWxToken(s, refreshtokenvo.getOpenid());
				if(checkaccesstokenvo != null && checkaccesstokenvo.getErrcode() == 0)
				{
					WXUserInfoVO wxuserinfovo = activity.apiClient.getWxUserInfo(s, refreshtokenvo.getOpenid());
					if(wxuserinfovo != null)
					{
						WechatCallBackResp wechatcallbackresp = activity.apiClient.wechatCallback(refreshtokenvo.getOpenid(), 0, wxuserinfovo.getHeadimgurl(), wxuserinfovo.getNickname(), wxuserinfovo.getUnionid());
						if(wechatcallbackresp != null && wechatcallbackresp.resultStatus())
						{
							wechatcallbackresp.getUser().setOrigin(1);
							activity.userSession.getInstance().setLoginType(0);
							Message message2 = activity.handler.obtainMessage(3);
							message2.obj = wechatcallbackresp.getUser();
							activity.handler.sendMessage(message2);
							return;
						}
					}
					// A missing profile or a failed server callback is not retried: an empty
					// message 3 sends the user to LoginActivity.
					activity.handler.sendEmptyMessage(3);
					return;
				} else
				{
					// A failed token check retries after 1000 ms with the refresh token just
					// issued.
					activity.retryCount = 1 + activity.retryCount;
					Message message1 = new Message();
					message1.what = 4;
					message1.obj = refreshtokenvo.getRefresh_token();
					activity.handler.sendMessageDelayed(message1, 1000L);
					return;
				}
			} else
			{
				// A failed refresh retries after 1000 ms with the same token.
				activity.retryCount = 1 + activity.retryCount;
				Message message = new Message();
				message.what = 4;
				message.obj = token;
				activity.handler.sendMessageDelayed(message, 1000L);
				return;
			}
		}

		RefreshWxTokenTask(LauncherActivity launcheractivity, String s)
		{
			super();
			activity = launcheractivity;
			token = s;
		}
	}

	static final class PasswordLoginTask implements Runnable {
		final LauncherActivity activity;
		final String account;
		final String password;

		public final void run()
		{
			// Credentials go into the message bundle so that LoginHandler can replay a failed
			// attempt.
			Message message = activity.handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("account", account);
			bundle.putString("password", password);
			message.setData(bundle);
			LoginRespVO loginrespvo = null;
			// Empty credentials skip the request and count as a failed attempt.
			if(!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password))
			{
				loginrespvo = activity.apiClient.login(account, password);
			}
			if(loginrespvo != null && loginrespvo.resultStatus())
			{
				// Origin 1 is what LoginHandler checks before sending the user to HomeActivity;
				// message 3 carries the user there.
				loginrespvo.getUser().setOrigin(1);
				activity.userSession.getInstance().setLoginType(0);
				message.what = 3;
				message.obj = loginrespvo.getUser();
				activity.handler.sendMessage(message);
				return;
			} else
			{
				activity.retryCount = 1 + activity.retryCount;
				message.what = 1;
				activity.handler.sendMessageDelayed(message, 1000L);
				return;
			}
		}

		PasswordLoginTask(LauncherActivity launcheractivity, String s, String s1)
		{
			super();
			activity = launcheractivity;
			account = s;
			password = s1;
		}
	}

	static final class OpenAdTask implements Runnable {
		final LauncherActivity activity;

		public final void run()
		{
			// Posts an empty RequestVO as JSON to others/getOpenAd.do; a null or failed reply
			// leaves ad unchanged.
			GetOpenAdRespVO getopenadrespvo = HttpRequester.post(activity.apiClient.buildUrl("others/getOpenAd.do"), JSON.toJSONString(new RequestVO()), GetOpenAdRespVO.class);
			if(getopenadrespvo != null && getopenadrespvo.resultStatus())
			{
				activity.ad = getopenadrespvo.getAd();
				if(activity.ad != null)
				{
					// Starts loading the ad image ahead of navigateTo.
					ImageLoader2.preload(activity.ad.getFile_url());
				}
			}
		}

		OpenAdTask(LauncherActivity launcheractivity)
		{
			super();
			activity = launcheractivity;
		}
	}
}
