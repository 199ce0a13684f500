/*
 * Second step of the password reset flow: checks the new password, sends it with the phone number
 * from the first step on a shared pool, and on success replaces itself with the finish step. The
 * worker posts its result as message 1 to the handler, which runs on the looper of the thread that
 * built the fragment; a null result means the request failed.
 */
package cn.dratavik.icard.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.ResetPwdReqVO;
import cn.dratavik.icard.ui.activity.ResetPasswordActivity;
import cn.dratavik.icard.module.components.PasswordEditText;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

/**
 * 重置密码，设置新密码
 */
public class ResetPasswordSetPwdFragment extends BaseFragment implements View.OnClickListener{

	View rootView;
	String phone;
	ResetPasswordActivity activity;

	PasswordEditText passwordEditText;

	/**
	 * For the system, which rebuilds the fragment this way when the screen is recreated; the
	 * activity then puts its first step back.
	 */
	public ResetPasswordSetPwdFragment(){
	}

	/**
	 * Built by the first step once the code is verified; the phone given here is the account whose
	 * password is reset.
	 */
	public ResetPasswordSetPwdFragment(String phone){
		this.phone=phone;
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		rootView=layoutInflater.inflate(R.layout.fozen_password_sec, null);
		activity = (ResetPasswordActivity) getActivity();
		passwordEditText=rootView.findViewById(R.id.password_edt);
		rootView.findViewById(R.id.fanhui_btn).setOnClickListener(this);
		rootView.findViewById(R.id.complete_btn).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.fanhui_btn){
			getActivity().onBackPressed();
			return;
		}

		if(id==R.id.complete_btn){
			final String pwd=passwordEditText.getText().toString();
			// isValidPassword decides the allowed form; a rejected password shows the rule text
			// and sends nothing.
			if(!StringUtils.isValidPassword(pwd)){
				AndroidUtils.showToast(getActivity(), R.string.password_valid_tips);
				return;
			}
			if(StringUtils.isEmpty(pwd)){
				return;
			}
			// Copied to a final local so the worker reads the value as it stood at the click.
			final String phone=this.phone;
			Runnable task = new Runnable() {
				public void run() {
					ResultRespVO result = null;
					ResetPwdReqVO obj = new ResetPwdReqVO(phone, pwd);
					String url = NetApi.buildUrl("userInfo/resetPwd.do");
					result = HttpHelper.postJson(url, JSON.toJSONString(obj),
							ResultRespVO.class);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			ThreadPools.commonPool.execute(task);
			return;
		}
	}

	/**
	 * Shows the server's text when the reset is refused, and a generic failure toast when no
	 * response came back.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				ResultRespVO result=(ResultRespVO) msg.obj;
				if (result != null) {
					if (result.resultStatus()) {
						activity.resetPasswordFinishFragment=new ResetPasswordFinishFragment();
						FragmentTransaction transaction = activity.fragmentManager
								.beginTransaction();
						transaction.replace(R.id.content_reset_pwd, activity.resetPasswordFinishFragment);
						// Allowing state loss lets the swap happen even if the activity saved its
						// state before the reply arrived.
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

}
