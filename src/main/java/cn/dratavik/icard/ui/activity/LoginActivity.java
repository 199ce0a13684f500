/*
 * Handles manual sign-in: phone and password login, WeChat authorisation, guest entry, and links
 * to registration, password reset and terms. A password login runs LoginTask on the shared
 * executor, which always posts message 1 to LoginHandler on the main thread; the handler saves the
 * user and moves to HomeActivity or IAmCaddieActivity. WeChat login only sends an authorisation
 * request and sets waitingWechat; onResume later closes the spinner and finishes the screen if the
 * session now holds a user with origin 1. The "iAmCaddie" action from the launching intent sets
 * the WeChat state and picks the screen after a password login.
 */
package cn.dratavik.icard.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.util.ThreadPools;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import android.os.Message;
import cn.dratavik.icard.net.vo.user.LoginRespVO;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = LoginActivity.class.getSimpleName();
	private IWXAPI wxApi;
	private EditText phoneInput;
	private EditText passwordInput;
	/**
	 * Set after a WeChat request is sent and checked in onResume when the user comes back.
	 */
	boolean waitingWechat = false;
    ProgressDialog progressDialog;
    String action;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The API is created and registered before any WeChat request can be sent from onClick.
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
		// 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");   
        
		//获取启动方传过来的参数
        Intent intent = getIntent();
		action = intent.getStringExtra("mAction");
		phoneInput = (EditText) findViewById(R.id.tvPhoneNumber);
		passwordInput = (EditText) findViewById(R.id.tvPassword);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		
		avatar = (CircleImageView) findViewById(R.id.avatar);

		findViewById(R.id.btnSignUp).setOnClickListener(this);
		findViewById(R.id.vLoginWechat).setOnClickListener(this);
		findViewById(R.id.btnSignUp).setOnClickListener(this);
		findViewById(R.id.resetPassword).setOnClickListener(this);
		findViewById(R.id.guestMode).setOnClickListener(this);
		findViewById(R.id.termsOfUse).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.logging));
		// Prefills the phone field from the saved phone number, falling back to the saved user's
		// own number.
		if (null != userSession.getInstance().getUser())
		{
			UserVO user = userSession.getInstance().getUser();
			ImageLoader2.display(user.getSmall_icon(), avatar, R.drawable.blank_avatar);
			String account = userSession.getInstance().getTelnumber("");
			if (!TextUtils.isEmpty(account))
			{
				phoneInput.setText(account);
			}
			else if (!StringUtils.isEmpty(user.getTelnumber()))
			{
				phoneInput.setText(user.getTelnumber());
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		if (id == R.id.vLoginWechat)
		{
			if (!wxApi.isWXAppInstalled())
			{
				ToastUtil.show(LoginActivity.this, R.string.not_installed_wechat);
			}
			else
			{
				final SendAuth.Req req = new SendAuth.Req();
				// Asks for the user-info scope; the state string records whether the login came
				// from the iAmCaddie flow.
				req.scope = "snsapi_userinfo";	
				 if(!TextUtils.isEmpty(action) && action.equals("iAmCaddie")){	
				    req.state = "iAmCaddie";
			     }else{  
				    req.state = "wechat_sdk_demo_test";
			     }			
				wxApi.sendReq(req);
				progressDialog.show();
				waitingWechat = true;
			}
		}
		else if (id == R.id.btnSignUp)
		{
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
		}
		else if (id == R.id.resetPassword)
		{
			Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
			startActivity(intent);
		}
		else if (id == R.id.guestMode)
		{
			// Guest mode needs a saved user with a user_id; it opens HomeActivity but marks the
			// session as not logged in.
			if (null != userSession.currentUser() && null != userSession.currentUser().getUser_id())
			{
				startActivity(new Intent(LoginActivity.this, HomeActivity.class));
				userSession.getInstance().setLoggedIn(false);
				finish();
			}
			else
			{
				ToastUtil.show(this, R.string.no_guest_mode);
			}

		}
		else if (id == R.id.btnLogin)
		{
			final String account = phoneInput.getText().toString();
			final String password = passwordInput.getText().toString();
			// Both fields must be non-empty before the request is made; the spinner stays up until
			// LoginHandler cancels it.
			if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password))
			{
				ToastUtil.show(LoginActivity.this, R.string.no_account_or_password);
			}
			else
			{
				progressDialog.show();
		        ThreadPools.executor.execute(new LoginTask(this, account, password));				
			}
		}else if(id == R.id.termsOfUse){
			Intent intent = new Intent(LoginActivity.this, UserTermsActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Created on the main thread, so LoginTask's messages are handled on the UI thread.
	 */
	final Handler handler = new LoginHandler(this);//接受登录响应后

    /** 用户头像 */
	CircleImageView avatar;

	@Override
	protected void onDestroy()
	{
		// Drops pending messages so a late login reply is not handled after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(waitingWechat)
		{
			// Closes the spinner on return from WeChat, whether or not the login succeeded.
			if (null != progressDialog && progressDialog.isShowing())
			{
				progressDialog.cancel();
			}
			// Origin 1 is the value set on a successful login, so the screen closes only once such
			// a user is stored.
			if (null != userSession.currentUser() && userSession.currentUser().getOrigin() == 1)
			{
				finish();
			}
		}
	}

	static final class LoginHandler extends Handler {
		final LoginActivity activity;

		public final void handleMessage(Message message)
		{
			if (message.what == 1)
			{
				activity.progressDialog.cancel();
				// A null reply from login() shows the no_guest_mode string and keeps the screen
				// open.
				if (message.obj != null)
				{
					LoginRespVO loginrespvo = (LoginRespVO)message.obj;
					if (loginrespvo.resultStatus())
					{
						// On success the session is marked logged in with login type 1 and the
						// user is saved with origin 1. The phone number and password from the
						// bundle are stored before the session is saved and the next screen
						// starts.
						activity.userSession.getInstance().setLoggedIn(true);
						activity.userSession.getInstance().setLoginType(1);
						loginrespvo.getUser().setOrigin(1);
						activity.userSession.saveUser(loginrespvo.getUser());
						Bundle bundle = message.getData();
						activity.userSession.getInstance().setTelnumber(bundle.getString("telnumber"));
						activity.userSession.getInstance().setPassword(bundle.getString("pwd"));
						Intent intent = new Intent();
						if (StringUtils.isNotEmpty(activity.action) && activity.action.equals("iAmCaddie"))
						{
							intent.setClass(activity, IAmCaddieActivity.class);
						} else
						{
							intent.setClass(activity, HomeActivity.class);
						}
						activity.userSession.save();
						activity.startActivity(intent);
						activity.finish();
						return;
					} else
					{
						// A rejected login shows the server's text and leaves the screen open.
						ToastUtil.show(activity, loginrespvo.getText());
						return;
					}
				} else
				{
					ToastUtil.show(activity, R.string.no_guest_mode);
					return;
				}
			} else
			{
				return;
			}
		}

		LoginHandler(LoginActivity loginactivity)
		{
			super();
			activity = loginactivity;
		}
	}

	static final class LoginTask implements Runnable {
		final LoginActivity activity;
		final String account;
		final String password;

		public final void run()
		{
			// Always posts message 1, even when login() returns null, so the handler can cancel
			// the spinner; the credentials go along in the bundle to be stored on success.
			LoginRespVO loginrespvo = activity.apiClient.login(account, password);
			Message message = activity.handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("telnumber", account);
			bundle.putString("pwd", password);
			message.setData(bundle);
			message.what = 1;
			message.obj = loginrespvo;
			activity.handler.sendMessage(message);
		}

		LoginTask(LoginActivity loginactivity, String s, String s1)
		{
			super();
			activity = loginactivity;
			account = s;
			password = s1;
		}
	}
}
