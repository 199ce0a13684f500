package cn.dratavik.icard.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.user.RegistReqVO;
import cn.dratavik.icard.net.vo.user.RegistRespVO;
import cn.dratavik.icard.ui.activity.RegisterActivity;
import cn.dratavik.icard.ui.view.PasswordEditText;

import com.alibaba.fastjson.JSON;

/**
 * 注册视图设置密码界面
 */
public class RegisterSetPwdFragment extends BaseFragment implements View.OnClickListener {

	View rootView;
	RegisterActivity activity;

	String phone;

	PasswordEditText passwordInput;

	/**
	 * The phone number has already passed the check-code step.
	 */
	public RegisterSetPwdFragment(String phone) {
		this.phone = phone;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.activity_register_set_pwd, null);
		activity = (RegisterActivity) getActivity();
		passwordInput = (PasswordEditText) rootView.findViewById(R.id.password_input);

		rootView.findViewById(R.id.back).setOnClickListener(this);
		rootView.findViewById(2131624443).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			getActivity().onBackPressed();
		} else if (view.getId() == 2131624443) {
			final String pwd = passwordInput.getText().toString();
			// The format check runs first, so only passwords accepted by isValidPassword reach the
			// request.
			if (!(StringUtils.isValidPassword(pwd))) {
				ToastUtil.showMessage(getActivity(), R.string.hint_invalid_password);
			} else if (StringUtils.isEmpty(pwd)) {

			} else {
				final String phone = this.phone;
				ThreadPools.BackgroundExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// Phone and password are posted together as the registration body.
						RegistRespVO regRespVO = HttpRequester.post(ApiClient
								.getUrl("user/regist.do"), JSON.toJSONString(new RegistReqVO(phone,
								pwd)), RegistRespVO.class);
						Message msg = new Message();
						// 1 is the only message code the handler below handles.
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
						// The new user's id from this response is what the finish step uses to
						// save the profile.
						activity.finishFragment = new RegisterFinishFragment(regRespVO.getUser_id());
						FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
						transaction.a(2131624268, activity.finishFragment);
						transaction.a();
						// The keyboard is hidden after the fragment switch is issued.
						ToastUtil.hideKeyboard(activity);						
					} else {
						ToastUtil.showText(getActivity(), regRespVO.getText());
					}
				} else {
					ToastUtil.showMessage(getActivity(), R.string.server_access_err);
				}
			}
		}
	};

}
