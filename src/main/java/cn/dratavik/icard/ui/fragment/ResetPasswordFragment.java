/*
 * First step of the password reset flow: the user enters a phone number, asks for a verification
 * code and then submits it. Both network calls run on a shared pool and post their result to the
 * handler, which updates the screen on the looper of the thread that built the fragment. A sent
 * code starts a one-minute countdown on the send button and saves the send time, so a rebuilt
 * screen resumes the remaining wait. A code the server accepts swaps this fragment for the
 * new-password step, passing the phone number along.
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
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.CheckVerificationCodeReqVO;
import cn.dratavik.icard.ui.activity.ResetPasswordActivity;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

/**
 * 重置密码，输入手机号
 */
public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener{

	View rootView;
	ResetPasswordActivity activity;

	EditText phoneEditText;
	EditText codeEditText;
	Button sendCodeButton;
	Button submitButton;

	String phoneNumber;

	TextView tipView;
	CountdownTimer countdownTimer;

	/**
	 * Message codes that tell the handler which request a result belongs to; the send task posts
	 * the first and the check task the second.
	 */
	final int MSG_SEND_CODE=1;
	final int MSG_RESET_PASSWORD=2;
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SEND_CODE) {
				ResultRespVO result=(ResultRespVO) msg.obj;
				if (result != null) {
					if (result.resultStatus()) {
						countdownTimer.start();
						// The send time is saved only on success, so a failed request does not
						// block another try; onCreateView reads this same key.
						app.getDataStore().put("reset", System.currentTimeMillis());
						tipView.setVisibility(View.VISIBLE);
						// getObj()[0] is the phone number that the send task attached before
						// posting. The string comes from the app, as the screen may be gone.
						tipView.setText(app.getString(R.string.telephone_alert,
								result.getObj()[0].toString()));
					} else {
						// The button was made unclickable and shown pressed when the request went
						// out; this undoes both so the user can retry.
						sendCodeButton.setClickable(true);
						sendCodeButton.setPressed(false);
						AndroidUtils.showToast(getActivity(),
								result.getText());
					}
				} else {
					sendCodeButton.setClickable(true);
					sendCodeButton.setPressed(false);
					AndroidUtils.showToast(app, R.string.common_failed);
				}
			}else if (msg.what == MSG_RESET_PASSWORD) {
				ResultRespVO result = (ResultRespVO) msg.obj;
				if (result != null) {
					if (result.resultStatus()) {
						// phoneNumber holds the number read by the latest click, and the next step
						// uses it for the reset request.
						activity.resetPasswordSetPwdFragment=new ResetPasswordSetPwdFragment(phoneNumber);
						FragmentTransaction transaction = activity.fragmentManager
								.beginTransaction();
						transaction.replace(R.id.content_reset_pwd, activity.resetPasswordSetPwdFragment);
						// Allowing state loss lets the swap go through even if the activity
						// already saved its state before the reply arrived.
						transaction.commitAllowingStateLoss();
						AndroidUtils.showToast(activity, R.string.common_success);
					} else {
						AndroidUtils.showToast(getActivity(), result.getText());
					}
				} else {
					AndroidUtils.showToast(app, R.string.common_failed);
				}
			}
		}
	};

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		rootView=layoutInflater.inflate(R.layout.fozen_password_first, null);
		activity = (ResetPasswordActivity) getActivity();
		phoneEditText=rootView.findViewById(R.id.phone_edt);
		codeEditText=rootView.findViewById(R.id.code_edt);
		sendCodeButton=rootView.findViewById(R.id.get_code_btn);
		submitButton=rootView.findViewById(R.id.next_btn);
		rootView.findViewById(R.id.fanhui_btn).setOnClickListener(this);
		rootView.findViewById(R.id.get_code_btn).setOnClickListener(this);
		rootView.findViewById(R.id.next_btn).setOnClickListener(this);
		tipView=rootView.findViewById(R.id.alert_tv);
		// A missing timestamp reads as 0, so the elapsed time is huge and the full timer is built
		// but not started.
		long lastSendTime = app.getDataStore().get("reset", 0L);
		long timeElapse = System.currentTimeMillis() - lastSendTime;
		// a code may be requested again one minute after the last request
		if(timeElapse<60000L){
			// Example: a code sent 20 seconds ago gives timeElapse 20000, so the button counts
			// down the remaining 40000 ms.
			countdownTimer = new CountdownTimer(sendCodeButton,60000L-timeElapse);
			countdownTimer.start();
		}else{
			countdownTimer = new CountdownTimer(sendCodeButton,60000L);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.fanhui_btn){
			getActivity().onBackPressed();
			return;
		}

		if(id==R.id.get_code_btn){
			phoneNumber=phoneEditText.getText().toString();
			if(!StringUtils.isPhoneNumber(phoneNumber)){
				AndroidUtils.showToast(getActivity(), R.string.invald_phone);
				return;
			}
			// The button stays disabled until the handler either starts the countdown or sees a
			// failure.
			sendCodeButton.setPressed(true);
			sendCodeButton.setClickable(false);

			final String phone = phoneNumber;
			Runnable task = new Runnable() {
				public void run() {
					ResultRespVO result=NetApi.getVerificationCode(phone, "reset");
					Message msg = new Message();
					// A null result is posted as it is, and the handler treats it as a generic
					// failure.
					if(result!=null)result.setObj(phone);
					msg.what = MSG_SEND_CODE;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			ThreadPools.commonPool.execute(task);
			// The previous hint is hidden while the request is in flight; success shows it again
			// with this number.
			tipView.setVisibility(View.GONE);
			return;
		}

		if(id==R.id.next_btn){
			phoneNumber=phoneEditText.getText().toString();
			if(!StringUtils.isPhoneNumber(phoneNumber)){
				AndroidUtils.showToast(getActivity(), R.string.invald_phone);
				return;
			}
			final String code=codeEditText.getText().toString();
			if(StringUtils.isEmpty(code)){
				AndroidUtils.showToast(activity, R.string.verify_code_not_null);
				return;
			}
			final String phone = phoneNumber;
			Runnable task = new Runnable() {
				public void run() {
					// The server checks the code against the phone under the same "reset" purpose
					// used when sending it; a null result means the call failed.
					ResultRespVO result=HttpHelper.postJson(NetApi.buildUrl("user/checkVerificationCode.do"),
							JSON.toJSONString(new CheckVerificationCodeReqVO("reset", phone, code)), ResultRespVO.class);
					Message msg = new Message();
					msg.what = MSG_RESET_PASSWORD;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			ThreadPools.commonPool.execute(task);
			return;
		}
	}

}
