/*
 * Runs the middle registration step, which registers the account with a password for the phone
 * number verified in RegisterFragment. The request runs on the common pool and comes back as
 * message 1. On success the handler replaces this fragment in content_register with
 * RegisterFinishFragment, carrying the returned user id. Otherwise it shows the server's text, or
 * a generic error when there is no response.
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
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.user.RegistReqVO;
import cn.dratavik.icard.net.vo.user.RegistRespVO;
import cn.dratavik.icard.ui.activity.RegisterActivity;
import cn.dratavik.icard.module.components.PasswordEditText;

import com.alibaba.fastjson.JSON;

/**
 * 注册视图设置密码界面
 */
public class RegisterSetPwdFragment extends BaseFragment implements View.OnClickListener {

	View rootView;
	RegisterActivity activity;

	/**
	 * Set only by the one-argument constructor.
	 */
	String phone;

	PasswordEditText passwordInput;

	/**
	 * For the system, which rebuilds the fragment this way when the screen is recreated; the
	 * activity then puts its first step back.
	 */
	public RegisterSetPwdFragment() {
	}

	/**
	 * Receives the number that RegisterFragment stored when it sent the code.
	 */
	public RegisterSetPwdFragment(String phone) {
		this.phone = phone;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_register_set_pwd, null);
		activity = (RegisterActivity) getActivity();
		passwordInput = rootView.findViewById(R.id.password_input);

		rootView.findViewById(R.id.back).setOnClickListener(this);
		rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.btn_confirm) {
			final String pwd = passwordInput.getText().toString();
			// Only a password that passes isValidPassword and is not empty reaches the request
			// branch.
			if (!(StringUtils.isValidPassword(pwd))) {
				AndroidUtils.showToast(getActivity(), R.string.hint_invalid_password);
			} else if (StringUtils.isEmpty(pwd)) {

			} else {
				// Local copies are captured so the background task uses the values from the moment
				// of the click.
				final String phone = this.phone;
				ThreadPools.commonPool.execute(new Runnable() {
					@Override
					public void run() {
						// Phone and password go together in the JSON body of user/regist.do.
						RegistRespVO regRespVO = HttpHelper.postJson(NetApi.buildUrl("user/regist.do"), JSON.toJSONString(new RegistReqVO(phone,
								pwd)), RegistRespVO.class);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = regRespVO;
						handler.sendMessage(msg);
					}

				});
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				RegistRespVO regRespVO = (RegistRespVO) msg.obj;
				if (regRespVO != null) {
					if (regRespVO.resultStatus()) {
						// The user id from the response is carried into the final step, which
						// sends it with the nickname.
						activity.registerFinishFragment = new RegisterFinishFragment(regRespVO.getUser_id());
						FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
						transaction.replace(R.id.content_register, activity.registerFinishFragment);
						// Commits even if state was already saved, since the response can arrive
						// at any point.
						transaction.commitAllowingStateLoss();
						AndroidUtils.hideSoftInput(activity);						
					} else {
						AndroidUtils.showToast(getActivity(), regRespVO.getText());
					}
				} else {
					AndroidUtils.showToast(app, R.string.server_access_err);
				}
			}
		}
	};

}
