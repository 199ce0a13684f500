/*
 * Runs the first registration step. It checks a phone number's format, requests an SMS code for
 * the "regist" purpose, and verifies the typed code with the server before moving to
 * RegisterSetPwdFragment. A 60-second resend cooldown survives recreating the view because the
 * send time is stored under "regist" in the app's data store and onCreateView resumes the
 * countdown from what remains. Network calls run on the common pool and report back to the handler
 * as MSG_CODE_SENT or MSG_VERIFY_CODE. The handler updates the send button and hint, or swaps in
 * the password fragment.
 */
package cn.dratavik.icard.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.CheckVerificationCodeReqVO;

import com.alibaba.fastjson.JSON;
import cn.dratavik.icard.ui.activity.RegisterActivity;

/**
 * 注册视图视图
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	RegisterActivity activity;
	String phone;
	TextView hintText;
	Button sendCodeButton;
	Button nextButton;
	EditText phoneInput;
	EditText codeInput;
	/**
	 * Countdown on the send button, built in onCreateView and started either there or after a
	 * successful send.
	 */
	CountdownTimer timer;

	final int MSG_CODE_SENT = 1;
	final int MSG_VERIFY_CODE = 2;

	View rootView;

	public RegisterFragment() {

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_register_phone, null);
		activity = (RegisterActivity) getActivity();
		phoneInput = rootView.findViewById(R.id.phone_input);
		codeInput = rootView.findViewById(R.id.check_code_input);
		sendCodeButton = rootView.findViewById(R.id.btn_send_validate);
		nextButton = rootView.findViewById(R.id.btn_next);
		hintText = rootView.findViewById(R.id.text_hint);

		rootView.findViewById(R.id.back).setOnClickListener(this);
		rootView.findViewById(R.id.btn_send_validate).setOnClickListener(this);
		rootView.findViewById(R.id.btn_next).setOnClickListener(this);
		// 0 when no code was ever sent, which makes the elapsed time far above 60 seconds.
		long sentT = app.getDataStore().get("regist", 0L);
		long restT = System.currentTimeMillis() - sentT;
		// Example: a code sent 15 s ago gives restT 15000, so the timer starts at once with 45000
		// ms left; past 60 s it is only prepared for the next send.
		if (restT < 60 * 1000) {
			timer = new CountdownTimer(sendCodeButton, 60 * 1000 - restT);
			timer.start();
		} else {
			timer = new CountdownTimer(sendCodeButton, 60 * 1000);
		}
		return rootView;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.btn_send_validate) {
			// this.phone is set here once the format check passes, and the verify step later reuses
			// this value, not the current input.
			String input = phoneInput.getText().toString();
			if (!StringUtils.isPhoneNumber(input)) {
				AndroidUtils.showToast(getActivity(), R.string.hint_invalid_phone);
				return;
			}
			phone = input;
			// The button stays disabled while the request runs; the handler re-enables it only on
			// failure, and on success the timer takes over.
			sendCodeButton.setPressed(true);
			sendCodeButton.setClickable(false);
			/**请求网络发送短信*/
			final String phone = this.phone;
			ThreadPools.commonPool.execute(new Runnable() {
				@Override
				public void run() {
					ResultRespVO obj = NetApi.getVerificationCode(phone, "regist");
					if (obj != null) {
						// Stored on the response so the hint can show the number the code went to,
						// read back as getObj()[0].
						obj.setObj(phone);
					}
					Message msg = new Message();
					msg.what = MSG_CODE_SENT;
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			});
			// The hint stays hidden until a new send succeeds.
			hintText.setVisibility(View.GONE);
		} else if (view.getId() == R.id.btn_next) {
			final String code = codeInput.getText().toString();
			// An empty code is rejected locally without a request.
			if (StringUtils.isEmpty(code)) {
				AndroidUtils.showToast(activity, R.string.hint_null_check_code);
			} else {
				/**验证手机号以及验证码是否合法*/
				final String phone = this.phone;
				ThreadPools.commonPool.execute(new Runnable() {
					@Override
					public void run() {
						ResultRespVO verifyCodeRespVO = HttpHelper.postJson(NetApi.buildUrl("user/checkVerificationCode.do"),
							JSON.toJSONString(new CheckVerificationCodeReqVO("regist", phone, code)), ResultRespVO.class);
						Message msg = new Message();
						msg.what = MSG_VERIFY_CODE;
						msg.obj = verifyCodeRespVO;
						handler.sendMessage(msg);
					}
				});
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CODE_SENT) {
				ResultRespVO resultRespVO = (ResultRespVO) msg.obj;
				if (resultRespVO != null) {
					if (resultRespVO.resultStatus()) {
						// The cooldown starts and its time is saved only after the server confirms
						// the send.
						timer.start();
						app.getDataStore().put("regist", System.currentTimeMillis());
						hintText.setVisibility(View.VISIBLE);
						hintText.setText(app.getString(R.string.hint_code_sent,
								resultRespVO.getObj()[0].toString()));
					} else {
						sendCodeButton.setClickable(true);
						sendCodeButton.setPressed(false);
						AndroidUtils.showToast(getActivity(), resultRespVO.getText());
					}
				} else {
					sendCodeButton.setClickable(true);
					sendCodeButton.setPressed(false);
					AndroidUtils.showToast(app, R.string.server_access_err);
				}
			} else if (msg.what == MSG_VERIFY_CODE) {
				ResultRespVO verifyCodeRespVO = (ResultRespVO) msg.obj;
				if (verifyCodeRespVO != null) {
					if (verifyCodeRespVO.resultStatus()) {
						// The new fragment gets this.phone and is kept on the activity's
						// registerSetPwdFragment field before being swapped in.
						activity.registerSetPwdFragment = new RegisterSetPwdFragment(phone);
						FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
						transaction.replace(R.id.content_register, activity.registerSetPwdFragment);
						// Allowing state loss lets the swap go through even if the response
						// arrives after the activity saved its state.
						transaction.commitAllowingStateLoss();
						AndroidUtils.hideSoftInput(activity);	
					} else {
						AndroidUtils.showToast(getActivity(), verifyCodeRespVO.getText());
					}
				} else {
					AndroidUtils.showToast(app, R.string.server_access_err);
				}
			}
		};
	};

}
