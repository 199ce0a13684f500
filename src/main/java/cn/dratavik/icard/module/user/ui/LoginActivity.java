/*
 * Login screen that offers WeChat authorization, a phone-login screen and the user terms, then
 * routes a logged-in user to the caddie screen or home. onCreate registers the WeChat API, reads
 * the "mAction" extra into action and subscribes to RxBus. A WeChat click sends an auth request
 * and shows a spinner, and the result arrives later as an RxEvent in onWeChatLoginReturn. The
 * handler's message 1 processes a phone login response and stores the credentials.
 * onActivityResult closes the screen after a successful phone binding.
 */
package cn.dratavik.icard.module.user.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.other.activity.IAmCaddieActivity;
import cn.dratavik.icard.net.vo.user.LoginRespVO;
import cn.dratavik.icard.rx.event.RxEvent;
import cn.dratavik.icard.rx.rxBus.RxBus;
import cn.dratavik.icard.rx.rxBus.Subscribe;
import cn.dratavik.icard.ui.base.BaseActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }


	/**
	 * iAmCaddie，如果未登录，需要引导回app
	 * 登录成功，则进入iAmCaddie
	 */
    String action;
    /**
     * Shown while waiting for WeChat, then cancelled by the handler or by onWeChatLoginReturn.
     */
    ProgressDialog loadingDialog;
    private IWXAPI wxApi ;
    boolean waitingForWeChat = false;
    /**
     * Captured when the request is sent, because the WeChat result arrives later in
     * onWeChatLoginReturn, which branches on it rather than re-reading action.
     */
    private boolean isCaddieMode;

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views. Message 1 carries a LoginRespVO in obj, or null for a network failure, plus a Bundle
     * holding "telnumber" and "pwd".
     */
    private final Handler handler = new Handler(){
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Cancelled first, so the spinner closes on success, on server rejection and
                    // on network failure alike.
                    loadingDialog.cancel();
                    if (msg.obj != null) {
                        LoginRespVO loginRespVo = (LoginRespVO) msg.obj;
                        if (loginRespVo.resultStatus()) {
                            app.getDataStore().setLoggedIn(true);
                            app.getDataStore().setLoginType(1);
                            loginRespVo.getUser().setOrigin(1);
                            app.setUser(loginRespVo.getUser());

                            // 记录用户登录成功之后的用户名和密码
                            Bundle data = msg.getData();
                            // Reads the keys "telnumber" and "pwd" from the message data; the
                            // sender must put them there, otherwise null is stored.
                            app.getDataStore().setUserName(data.getString("telnumber"));
                            app.getDataStore().setPassword(data.getString("pwd"));

                            Intent intent = new Intent();
                            // Only the exact action "iAmCaddie" leads to the caddie screen; null,
                            // empty or any other value goes home.
                            if (StringUtils.isNotEmpty(action) && action.equals("iAmCaddie")) {
                                intent.setClass(LoginActivity.this, IAmCaddieActivity.class);
                            } else {
                                intent.setClass(LoginActivity.this, HomeActivity.class);
                            }

                            app.onLoginSuccess();

                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so Back from
                            // the next screen does not return here.
                            finish();

                        } else {
                            // On a server rejection the screen stays open for a retry, and the
                            // server's text is shown.
                            AndroidUtils.showToast(LoginActivity.this, loginRespVo.getText());
                        }
                    } else {
                        AndroidUtils.showToast(LoginActivity.this, R.string.network_connect_fail);
                    }
                }
            }
        }
    } ;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		// 0x11 is the request code that onWeChatLoginReturn passes to BindingTelephoneActivity;
		// 0x10 is handled the same way. Any result other than RESULT_OK leaves the user here.
		switch (requestCode) {
			case 0x10:
			case 0x11:
				if (resultCode == RESULT_OK) {
					HomeActivity.start(this);
					finish();
				}
				break;
		}
	}


	@Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.bt_weichat_login: {
                // Without WeChat installed, only a toast appears: no request is sent and no
                // spinner is shown.
                if (wxApi.isWXAppInstalled()) {
                    // 发送到微信
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    if (!TextUtils.isEmpty(action) && action.equals("iAmCaddie")) {
                        isCaddieMode = true;
                    } else {
                        isCaddieMode = false;
                    }
                    // The result does not come back through this call; it arrives later as an
                    // RxEvent handled by onWeChatLoginReturn.
                    wxApi.sendReq(req);

                    loadingDialog.show();

                    waitingForWeChat = true;
                } else {
                    AndroidUtils.showToast(this, R.string.no_wechat);
                }

            } break;
            case R.id.bt_login :
                TelephoneLoginActivity.start(this);
                break;
            case R.id.bt_user_terms :
                startActivity(new Intent(this,UserTermsActivity.class));
                break;
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTranslucentStatusBar();

        // 初始化IWXAPi
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        app.prepareLogin();
        // 获取传入参数
        action = this.getIntent().getStringExtra("mAction");


        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.bt_weichat_login).setOnClickListener(this);
        findViewById(R.id.bt_user_terms).setOnClickListener(this);


        // 输入微信登录时的旋转浮标
        loadingDialog = new ProgressDialog(this);
        // A cancelable spinner lets Back dismiss it if WeChat never answers; a late event still
        // runs onWeChatLoginReturn.
        loadingDialog.setCancelable(true);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.loading));

        // Paired with unregister in onDestroy; between the two, the @Subscribe method receives
        // events.
        RxBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        RxBus.getInstance().unregister(this);
        // Drops pending handler messages so handleMessage cannot touch the dialog or start
        // activities after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onWeChatLoginReturn(RxEvent event) {
        // The dialog may already be closed, for example cancelled with Back, so it is cancelled
        // only while showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        // Only code 0x11 with non-null data counts as success; any other event just closes the
        // spinner. For example, with isCaddieMode false, has_check 1 and an empty telnumber,
        // binding starts with request code 0x11, and this screen stays open until
        // onActivityResult.
        if (event.code == 0X11 && event.data != null) {
            // 登录成功
            app.onLoginSuccess();
            app.getDataStore().setLoggedIn(true);

			if (isCaddieMode) {
				// 球童模式，直接进入球童模式；没有绑定手机要求

				startActivity(new Intent(this, IAmCaddieActivity.class));

				finish();
			} else {
	            // 普通模式
	            // 判断是否绑定手机号
	            if (event.data.getHas_check() == 1 && StringUtils.isEmpty(app.getCurrentUser().getTelnumber())) {
	                // 需要强制绑定
	                BindingTelephoneActivity.start(this, 0x11);
	            } else {
	                // Reached when has_check is not 1 or a phone number is already bound.
	                HomeActivity.start(this);
	                finish();
	            }
			}
        }

    }

}
