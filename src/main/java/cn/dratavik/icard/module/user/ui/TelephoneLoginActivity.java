/*
 * Logs in with a phone number and an SMS code. The get-code button validates the number and
 * requests a code on a pool thread. When the send succeeds, the handler starts a 60 s countdown
 * and records the send time in preferences, so reopening the screen resumes the countdown. The
 * next button has the server check the code. On success the phone and token are saved as
 * credentials and the user is stored with origin 1. A flag of 1 then routes through
 * SetUserInitialInfoActivity, whose RESULT_OK under request 16 completes the login.
 */
package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.CheckVerificationCodeReqVO;
import cn.dratavik.icard.net.vo.user.CheckVerificationCodeResp;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;

public class TelephoneLoginActivity extends BaseActivity implements View.OnClickListener {

	EditText phoneInput;
	EditText codeInput;
	Button getCodeButton;
	Button nextButton;
	TextView sentTipView;

	/**
	 * Set only when a valid number is submitted for a code. The code check sends this stored
	 * number, not whatever is currently in the input.
	 */
	String phoneNumber;
	CodeCountDownTimer codeTimer;
	TelephoneLoginActivity context;

	/**
	 * Message codes that tell the handler which worker posted the response.
	 */
	final int sendCodeWhat = 1, checkCodeWhat = 2;
	

	public static void start(Activity context) {
		Intent intent = new Intent(context, TelephoneLoginActivity.class);
		context.startActivityForResult(intent, 16);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled profile screen leaves this activity open, so the user can retry.
		if (requestCode == 16) {
			if (resultCode == RESULT_OK) {
				app.onLoginSuccess();
				this.setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.back_but) {
			onBackPressed();
		} else if (vId == R.id.bt_get_verification_code) {
			String enteredPhone = phoneInput.getText().toString();
			if (StringUtils.isPhoneNumber(enteredPhone)) {
				phoneNumber = enteredPhone;
				// The button is disabled at once to block repeat requests. It is re-enabled by the
				// handler on failure, or by the timer's onFinish after a success.
				getCodeButton.setPressed(true);
				getCodeButton.setClickable(false);

				final String phone = phoneNumber;
				ThreadPools.commonPool.execute(new Runnable() {
					@Override
					public void run() {
						ResultRespVO resp = NetApi.getVerificationCode(phone, "login");
						if (resp != null) {
							// Attaches the phone number so the handler can show which number the
							// code was sent to.
							resp.setObj(phone);
						}
						Message msg = new Message();
						msg.what = sendCodeWhat;
						msg.obj = resp;
						handler.sendMessage(msg);
					}
				});
				// The old "sent" tip is hidden until this new send succeeds.
				sentTipView.setVisibility(View.GONE);
			} else {
				AndroidUtils.showToast(this, R.string.msg_phone_error);
			}
		} else if (vId == R.id.bt_register_next) {
			final String code = codeInput.getText().toString();
			if (StringUtils.isEmpty(code)) {
				AndroidUtils.showToast(context, R.string.msg_verification_code_error);
				return;
			}

			final String phone = phoneNumber;
			ThreadPools.commonPool.execute(new Runnable() {
				@Override
				public void run() {
					CheckVerificationCodeReqVO req = new CheckVerificationCodeReqVO("login", phone, code);
					CheckVerificationCodeResp resp = HttpHelper.postJson(
							NetApi.buildUrl("user/checkVerificationCode.do"), JSON.toJSONString(req),
							CheckVerificationCodeResp.class);
					if (resp != null) {
						resp.setTelephone(phone);
					}
					Message msg = new Message();
					msg.what = checkCodeWhat;
					msg.obj = resp;
					handler.sendMessage(msg);
				}
			});

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_telephone_login);

		phoneInput = findViewById(R.id.et_phone_number);
		codeInput = findViewById(R.id.et_verification_code);
		getCodeButton = findViewById(R.id.bt_get_verification_code);
		nextButton = findViewById(R.id.bt_register_next);
		sentTipView = findViewById(R.id.tv_mms_send);

		findViewById(R.id.back_but).setOnClickListener(this);
		findViewById(R.id.bt_get_verification_code).setOnClickListener(this);
		findViewById(R.id.bt_register_next).setOnClickListener(this);

		// With no stored time, the default 0 makes the gap far over a minute, so a full timer is
		// created but not started.
		long lastSentTime = app.getDataStore().get(
				"login" + "_last_get_code_time", 0L);
		long currentTime = System.currentTimeMillis();
		long between = currentTime - lastSentTime;
		// resume the countdown if a code was requested less than a minute ago
		if (between < 60000L) {
			// Example: a code sent 15 s ago gives a gap of 15000, so the timer runs 45000 ms and
			// the button counts down from about 45 s.
			codeTimer = new CodeCountDownTimer(
					60000L - between);
			codeTimer.start();
		} else {
			codeTimer = new CodeCountDownTimer(
					60000L);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == sendCodeWhat) {
				ResultRespVO resp = (ResultRespVO) msg.obj;
				if (resp != null) {
					if (resp.resultStatus()) {
						// The countdown starts only once the server confirms the send, and the
						// send time is stored under the same key onCreate reads.
						codeTimer.start();

						IcardPreferences prefs = app.getDataStore();
						long currTimeMillis = System.currentTimeMillis();
						prefs.put("login"
								+ "_last_get_code_time",
								currTimeMillis);

						sentTipView.setVisibility(View.VISIBLE);
						// The tip text uses the first element of the response's obj, which the
						// worker set to the phone number.
						sentTipView.setText(getString(R.string.msg_send_mms, resp.getObj()[0].toString()));
					} else {
						getCodeButton.setClickable(true);
						getCodeButton.setPressed(false);

						AndroidUtils.showToast(TelephoneLoginActivity.this, resp.getText());
					}
				} else {
					getCodeButton.setClickable(true);
					getCodeButton.setPressed(false);
					AndroidUtils.showToast(TelephoneLoginActivity.this, R.string.action_fail);
				}
			} else if (msg.what == checkCodeWhat) {
				CheckVerificationCodeResp resp = (CheckVerificationCodeResp) msg.obj;
				if (resp != null) {
					if (resp.resultStatus()) {
						// The phone is stored as the user name and the token as the password in
						// the data store.
						app.getDataStore().setUserName(resp.getTelephone());
						app.getDataStore().setPassword(resp.getToken());
						resp.getUser().setOrigin(1);
						app.setUser(resp.getUser());
						// flag 1: the user still has to complete the initial profile
						if (resp.getFlag() == 1) {
							SetUserInitialInfoActivity.start(TelephoneLoginActivity.this);
						} else {
							app.onLoginSuccess();
							setResult(RESULT_OK);
							finish();
						}
					} else {
						AndroidUtils.showToast(TelephoneLoginActivity.this, resp.getText());
					}
				} else {
					AndroidUtils.showToast(TelephoneLoginActivity.this, R.string.action_fail);
				}
			}
		}
	};

	/**
	 * Ticks every 1000 ms. onTick keeps the button disabled and shows whole seconds left; onFinish
	 * re-enables it with the re-get text. onFinish then swaps codeTimer for a fresh, unstarted 60
	 * s timer, ready for the handler's next successful send.
	 */
	final class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture) {
			super(millisInFuture, 1000);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText(R.string.bt_register_re_get_code_text);
			getCodeButton.setClickable(true);
			getCodeButton.setPressed(false);
			codeTimer = new CodeCountDownTimer(
					60000L);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setPressed(true);
			getCodeButton.setClickable(false);
			// Integer division truncates the remaining time, so 45300 ms shows as "45s".
			getCodeButton.setText(millisUntilFinished / 1000 + "s");
		}
	}

}
