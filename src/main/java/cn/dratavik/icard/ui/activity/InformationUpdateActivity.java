/*
 * Edits one profile field, chosen by the option extra (nickname, signature, password or sex), and
 * sends it to the server. onCreate shows only the views for that option, and onClick checks the
 * input on submit and hands the request to a pool thread. Nickname, signature and sex go through
 * submitInfo, which sends all three fields, taking the unedited ones from the application user;
 * the password change calls its own endpoint. Both paths save locally on the pool thread before
 * posting what 1 to handler, which finishes with RESULT_OK on success so the calling screen can
 * read the saved values back.
 */
package cn.dratavik.icard.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.view.EditTextCountable;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.ChangePwdReqVO;
import cn.dratavik.icard.net.vo.user.EditInfoReqVO;
import cn.dratavik.icard.ui.view.PasswordEditText;

import com.alibaba.fastjson.JSON;

public class InformationUpdateActivity extends BaseActivity implements View.OnClickListener { 
	

	TextView titleText;
	ProgressDialog progressDialog;
	String option;
	EditTextCountable nicknameInput;
	EditTextCountable signatureInput;

	PasswordEditText oldPasswordInput;
	PasswordEditText newPasswordInput;

	RadioButton maleButton;
	RadioButton femaleButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resizes the window when the soft keyboard opens, so the layout shrinks above the
		// keyboard instead of being panned under it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setContentView(R.layout.activity_information_update);

		this.nicknameInput = (EditTextCountable) findViewById(R.id.information_update_edit_nickname);
		this.signatureInput = (EditTextCountable) findViewById(R.id.information_update_edit_signature);
		this.oldPasswordInput = (PasswordEditText) findViewById(R.id.information_update_edit_old_password);
		this.newPasswordInput = (PasswordEditText) findViewById(R.id.information_update_edit_new_password);
		this.titleText = (TextView) findViewById(R.id.title_text);
		this.maleButton = (RadioButton) findViewById(R.id.information_update_male);
		this.femaleButton = (RadioButton) findViewById(R.id.information_update_female);

		progressDialog = new ProgressDialog(InformationUpdateActivity.this);
		progressDialog.setMessage(InformationUpdateActivity.this.getString(R.string.common_information_uploading_message));

		findViewById(R.id.information_btn_back).setOnClickListener(this);
		findViewById(R.id.information_update_btn_submit).setOnClickListener(this);

		// A missing option, or one other than the four known values, closes the screen at once
		// through onBackPressed.
		option = this.getIntent().getStringExtra("option");
		if (option != null) {
			if (option.equals("nickname")){
				this.nicknameInput.setVisibility(View.VISIBLE);
				this.titleText.setText(R.string.information_update_title_nickname);
				this.nicknameInput.setText(application.getUser().getNickname());
				this.nicknameInput.setFocusable(true);
				this.nicknameInput.setFocusableInTouchMode(true);
				this.nicknameInput.requestFocus();
			} else if (option.equals("signature")){
				this.signatureInput.setVisibility(View.VISIBLE);
				this.titleText.setText(R.string.information_update_title_signature);
				this.signatureInput.setText(application.getUser().getSignature());
				this.signatureInput.setFocusable(true);
			} else if (option.equals("password")){
				this.oldPasswordInput.setFocusable(true);
				findViewById(R.id.information_update_old_password_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.information_update_new_password_layout).setVisibility(View.VISIBLE);
				this.titleText.setText(R.string.information_update_title_password);
			} else if (option.equals("sex")){
				this.titleText.setText(R.string.information_update_title_sex);
				findViewById(R.id.information_update_sex_layout).setVisibility(View.VISIBLE);
				// Sex 1 checks the male button and 2 the female one; any other value checks
				// neither here.
				if (application.getUser().getSex() == 1){
					maleButton.setChecked(true);
				} else if (application.getUser().getSex() == 2){
					femaleButton.setChecked(true);
				}
			} else {
				this.onBackPressed();
			}
		} else {
			this.onBackPressed();
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.information_btn_back){
			this.onBackPressed();
		} else if (id == R.id.information_update_btn_submit){
			if (this.option.equals("nickname")){
				// The nickname is trimmed and passed through StringUtils.filterText, and the
				// result must be 1 to 20 characters. For example, an empty result or a
				// 21-character one is rejected with the same toast and nothing is sent.
				final String nickName = StringUtils.filterText(nicknameInput.getText().toString().trim());
				if (nickName.length() <= 0 || nickName.length() > 20){
					ToastUtil.show(InformationUpdateActivity.this, R.string.common_information_nickname_length_too_long);
				} else {
					int sex = application.getUser().getSex();
					String signature = application.getUser().getSignature();
					submitInfo(application.getUser().getUser_id(), nickName, sex, signature);
				}
			} else if (this.option.equals("signature")){
				// The signature is sent untrimmed and without a length check, so an empty
				// signature is accepted.
				String signature = signatureInput.getText().toString();
				String nickname = application.getUser().getNickname();
				int sex = application.getUser().getSex();
				submitInfo(application.getUser().getUser_id(), nickname, sex, signature);
			} else if (this.option.equals("password")){
				final String oldPassword = oldPasswordInput.getText().toString();
				final String newPassword = newPasswordInput.getText().toString();
				// Only the new password is checked with StringUtils.isValidPassword; the old one
				// goes to the server as typed.
				if (!StringUtils.isValidPassword(newPassword)){
					ToastUtil.show(this, R.string.common_information_password_alert);
				} else {
					final String user_id = application.getUser().getUser_id();
					progressDialog.show();
					ThreadPools.executor.execute(new Runnable() {
						@Override
						public void run() {
							ChangePwdReqVO reqVO = new ChangePwdReqVO(user_id, oldPassword, newPassword);
							ResultRespVO respVO = HttpRequester.post(ApiClient.getJSONUrl("userInfo/changePwd.do"), JSON.toJSONString(reqVO), ResultRespVO.class);
							if (respVO!=null && respVO.resultStatus()){
								// The stored account password changes only after a successful
								// response, on the pool thread, and before the message is posted.
								application.getAccount().setPassword(newPassword);
							}
							Message message = new Message();
							message.what = 1;
							message.obj = respVO;
							handler.sendMessage(message);
						}
					});
				}
			} else if (this.option.equals("sex")){
				// Sex stays 0 when neither radio button is checked, and that 0 is submitted as is.
				int sex = 0;
				if (maleButton.isChecked()){
					sex = 1;
				} else if (femaleButton.isChecked()){
					sex = 2;
				}
				String signature = application.getUser().getSignature();
				String nickname = application.getUser().getNickname();
				submitInfo(application.getUser().getUser_id(), nickname, sex, signature);
			}
		}

	}

	/**
	 * Sends the edited profile and stores it locally when the server accepts it.
	 */
	private void submitInfo(final String user_id, final String nickname, final int sex, final String signature) {
		// Sends all three fields together, so callers pass the stored values for the fields not
		// being edited. The application user is changed and saved only after a successful
		// response, on the pool thread and before handler is told. This order lets
		// InformationActivity read the new values as soon as it gets RESULT_OK.
		progressDialog.show();
		ThreadPools.executor.execute(new Runnable() {
			@Override
			public void run() {
				EditInfoReqVO reqVO = new EditInfoReqVO(user_id, nickname, sex, signature);
				ResultRespVO respVO = HttpRequester.post(ApiClient.getJSONUrl("userInfo/editInfo.do"), JSON.toJSONString(reqVO), ResultRespVO.class);
				if (respVO != null && respVO.resultStatus()){
					application.getUser().setNickname(nickname);
					application.getUser().setSex(sex);
					application.getUser().setSignature(signature);
					application.saveUser();
				}
				Message message = new Message();
				message.what = 1;
				message.obj = respVO;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Both request kinds report here as what 1. On success, the activity sets RESULT_OK and
	 * finishes. A false status shows the server's text, and a null response shows the generic
	 * upload-failure toast.
	 */
	Handler handler = new Handler() { 
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				progressDialog.cancel();
				ResultRespVO respVO = (ResultRespVO) msg.obj;
				if (respVO!=null){
					if (respVO.resultStatus()){
						InformationUpdateActivity.this.setResult(RESULT_OK);
						InformationUpdateActivity.this.finish();
					} else {
						ToastUtil.show(InformationUpdateActivity.this, respVO.getText());
					}
				} else {
					ToastUtil.show(InformationUpdateActivity.this, R.string.common_information_upload_failure);
				}
			}
		}
	};
}
