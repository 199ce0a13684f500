/*
 * Edits one profile field chosen by the "option" extra: nickname, signature, password or sex. A
 * missing or unknown option makes the screen go back at once. The save button checks the input,
 * then runs the matching request on ThreadPools.commonPool. On success the worker thread updates
 * app's current user, or the stored password, before posting message 1. messageHandler then
 * finishes with RESULT_OK or shows a toast with the server's text, or action_fail when there was
 * no response.
 */
package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.EditTextCountable;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.PasswordEditText;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.ChangePwdReqVO;
import cn.dratavik.icard.net.vo.user.EditInfoReqVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

/**
 * 个人信息更改界面
 *
 */

public class InformationUpdateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set once from the intent in onCreate; it decides which editor is visible and which request
	 * the save button sends.
	 */
	String option;

	EditTextCountable nicknameEdit;
	EditTextCountable signatureEdit;
	PasswordEditText originalPasswordEdit;
	PasswordEditText newPasswordEdit;
	RadioButton manRadio;
	RadioButton womanRadio;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resize mode makes the keyboard shrink the window instead of covering the edit fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_information_update);

		nicknameEdit = findViewById(R.id.et_nickname);
		signatureEdit = findViewById(R.id.et_signature);
		originalPasswordEdit = findViewById(R.id.et_original_password);
		newPasswordEdit = findViewById(R.id.et_new_password);
		manRadio = findViewById(R.id.rb_man);
		womanRadio = findViewById(R.id.rb_woman);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

		findViewById(R.id.bt_save).setOnClickListener(this);

		Intent intent = getIntent();
		option = intent.getStringExtra("option");
		if (option != null) {
			if (option.equals("nickname")) {
				setTitleText(getString(R.string.lv_update_nickname_text));
				nicknameEdit.setVisibility(View.VISIBLE);
				// The nickname field is prefilled with the current value and given focus.
				nicknameEdit.setText(app.getCurrentUser().getNickname());
				nicknameEdit.setFocusable(true);
				nicknameEdit.setFocusableInTouchMode(true);
				nicknameEdit.requestFocus();
			} else if (option.equals("signature")) {
				setTitleText(getString(R.string.lv_update_signature_text));
				signatureEdit.setVisibility(View.VISIBLE);
				signatureEdit.setText(app.getCurrentUser().getSignature());
				signatureEdit.setFocusable(true);
			} else if (option.equals("password")) {
				setTitleText(getString(R.string.lv_update_password_text));
				// Both password rows start empty; the old password is sent so the server can check
				// it.
				originalPasswordEdit.setFocusable(true);
				findViewById(R.id.ll_original_password).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_new_password).setVisibility(View.VISIBLE);
			} else if (option.equals("sex")) {
				setTitleText(getString(R.string.lv_update_sex_text));
				findViewById(R.id.ll_update_sex).setVisibility(View.VISIBLE);
				// Sex 1 pre-checks man and 2 pre-checks woman; any other stored value leaves both
				// unchecked.
				if (app.getCurrentUser().getSex() == 1) {
					manRadio.setChecked(true);
				} else if (app.getCurrentUser().getSex() == 2) {
					womanRadio.setChecked(true);
				}
			} else {
				// An unrecognised option has no editor to show, so the screen goes back.
				onBackPressed();
			}
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		final int vid = view.getId();
		if (R.id.bt_save == vid) {
			if (option.equals("nickname")) {
                // The text is trimmed and emoji are filtered out before the length check; for
                // example, "  Tom  " becomes "Tom" (length 3) and is sent, while an all-space
                // entry gives length 0 and shows msg_nickname_error.
                final String nickname = StringUtils.filterEmoji(nicknameEdit.getText().toString().trim());
				if (nickname.length() > 0 && nickname.length() <= 20) {
                    // editInfo always sends nickname, sex and signature together, so the fields
                    // not being edited are copied from the current user.
                    updateUserInfo(app.getCurrentUser().getUser_id(), nickname, app.getCurrentUser().getSex(),
                            app.getCurrentUser().getSignature());
				} else {
					AndroidUtils.showToast(this, R.string.msg_nickname_error);
				}
            } else if (option.equals("signature")) {
				// The signature is sent as typed, with no trimming or length check.
				final String signature = signatureEdit.getText().toString();
                updateUserInfo(app.getCurrentUser().getUser_id(), app.getCurrentUser().getNickname(), app.getCurrentUser().getSex(),
						signature);
			} else if (option.equals("password")) {
				final String oldPassword = originalPasswordEdit.getText().toString();
				final String newPassword = newPasswordEdit.getText().toString();
				// Only the new password is checked locally; whether the old one is correct is
				// decided by the server.
				if (!StringUtils.isValidPassword(newPassword)) {
					AndroidUtils.showToast(this, R.string.msg_password_error);
				} else {
					// 更新密码
					final String user_id = app.getCurrentUser().getUser_id();
					progressDialog.show();
					ThreadPools.commonPool.execute(new Runnable() {
						@Override
						public void run() {
							ChangePwdReqVO reqVO = new ChangePwdReqVO(user_id, oldPassword, newPassword);
							ResultRespVO respVO = HttpHelper.postJson(NetApi.buildUrl("userInfo/changePwd.do"),
									JSON.toJSONString(reqVO), ResultRespVO.class);
							if (respVO != null && respVO.resultStatus()) {
								// The stored password changes only after the server confirms, and
								// this happens on the worker thread before the message is posted.
								app.getDataStore().setPassword(newPassword);
							}
							Message message = new Message();
							message.what = 1;
							message.obj = respVO;
							messageHandler.sendMessage(message);
						}
					});
				}
            } else if (option.equals("sex")) {
                // If neither radio button is checked, sex 0 is sent.
                int sex = 0;
                if (manRadio.isChecked()) {
                    sex = 1;
                } else if (womanRadio.isChecked()) {
                    sex = 2;
                }
                updateUserInfo(app.getCurrentUser().getUser_id(), app.getCurrentUser().getNickname(), sex,
						app.getCurrentUser().getSignature());
			}
		} else if (R.id.back_but == vid) {
			onBackPressed();
		}
	}

	/**
	 * Shows progress and posts the edit in the background; the current user is changed and saved
	 * only after the server reports success, so a failed request leaves local data untouched.
	 */
	private void updateUserInfo(final String userId, final String nickname, final int sex, final String signature) {
		progressDialog.show();
		ThreadPools.commonPool.execute(new Runnable() {
			@Override
			public void run() {
				EditInfoReqVO reqVO = new EditInfoReqVO(userId, nickname, sex, signature);
				ResultRespVO respVO = HttpHelper.postJson(NetApi.buildUrl("userInfo/editInfo.do"),
						JSON.toJSONString(reqVO), ResultRespVO.class);
				if (respVO != null && respVO.resultStatus()) {
					app.getCurrentUser().setNickname(nickname);
					app.getCurrentUser().setSex(sex);
					app.getCurrentUser().setSignature(signature);
					app.saveUser();
				}
				Message message = new Message();
				message.what = 1;
				message.obj = respVO;
				messageHandler.sendMessage(message);
			}
		});
	}

	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 is used by both the password path and the profile-edit path, so a single
			// branch handles every result.
			if (msg.what == 1) {
				progressDialog.cancel();
				ResultRespVO resultRespVO = (ResultRespVO) msg.obj;
				if (resultRespVO != null) {
					if (resultRespVO.resultStatus()) {
						// RESULT_OK tells the caller to re-read the updated value from the current
						// user.
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						// A response with a failed status shows the server's own message; a null
						// response shows the generic action_fail text.
						AndroidUtils.showToast(InformationUpdateActivity.this, resultRespVO.getText());
					}
				} else {
					AndroidUtils.showToast(InformationUpdateActivity.this, R.string.action_fail);
				}
			}
		}
	};
}
