/*
 * Shows the user's invite points and invitation code, offers sharing of the code through WeChat
 * chats, Moments or a QR code page, and lets the user submit someone else's invitation code.
 * Submission posts the code on a background executor, then hands the response to a main-thread
 * Handler as message 1. The Handler updates and saves the session user and hides the entry area on
 * success. The Handler and onCreate both read session.getUser() without a null check, so a
 * logged-in user is required.
 */
package cn.dratavik.icard.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.common.http.HttpUtil;
import cn.dratavik.common.util.Utils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.helper.ThreadPools;
import cn.dratavik.icard.net.ApiServer;
import cn.dratavik.icard.net.vo.user.SetInvitationCodeReqVO;
import cn.dratavik.icard.net.vo.user.SetInvitationCodeRespVO;
import cn.dratavik.icard.share.UrlConfig;
import cn.dratavik.icard.share.WeChatUtil;
import cn.dratavik.icard.share.action.InviteShareHelper;
import cn.dratavik.icard.share.bean.ShareBean;
import cn.dratavik.icard.share.listener.ShareListener;
import cn.dratavik.icard.ui.view.gridpasswordview.GridPasswordView;

import com.alibaba.fastjson.JSON;

public class PointActivity extends BaseActivity implements View.OnClickListener, ShareListener {
	ProgressDialog progressDialog;
	GridPasswordView passwordView;
	View codeSettedView;
	TextView pointText;
	TextView invitationCodeText;

	/**
	 * Runs on the main thread, so it can touch the dialog and views that the background Runnable
	 * must not.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				progressDialog.cancel();
				SetInvitationCodeRespVO respVO = (SetInvitationCodeRespVO) msg.obj;
				// A null response and a response with a failed status both show the same toast.
				if (respVO != null) {
					if (respVO.resultStatus()) {
						session.getUser().setCode_setted(true);
						session.getUser().setPoint(respVO.getPoint());
						session.getUser().setPointLog(respVO.getPointLog());
						session.saveUser();

						// Re-checks the flag just set, so on success the code entry area is always
						// hidden.
						if (session.getUser().isCode_setted()) {
							codeSettedView.setVisibility(View.GONE);
						}

						// -1 equals Activity.RESULT_OK, so the caller learns the points changed.
						PointActivity.this.setResult(-1);
					} else {
						Utils.showToast(PointActivity.this, R.string.exception_set_invitation_code);
					}
				} else {
					Utils.showToast(PointActivity.this, R.string.exception_set_invitation_code);
				}
			}
		};
	};

	@Override
	public void onShareWeChat(ShareBean shareBean) {
		WeChatUtil wxUtil = new WeChatUtil();
		wxUtil.shareToSession(getApplicationContext(), shareBean.title, shareBean.description, shareBean.url, shareBean.thumb);
	}

	@Override
	public void onShareWeChatMoments(ShareBean shareBean) {
		WeChatUtil wxUtil = new WeChatUtil();
		wxUtil.shareToTimeline(getApplicationContext(), shareBean.title, shareBean.description, shareBean.url, shareBean.thumb);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.actionbar_back) {
			onBackPressed();

		} else if (id == R.id.share_wechat) {

			InviteShareHelper inviteUser = new InviteShareHelper(this);
			inviteUser.shareToWeChat(getApplicationContext(), session.getUser().getInvitation_code());

		} else if (id == R.id.share_wechat_friends) {
			InviteShareHelper inviteUser = new InviteShareHelper(this);
			inviteUser.shareToMoments(getApplicationContext(), session.getUser().getInvitation_code());

		} else if (id == R.id.share_qr_code) {
			Intent intent = new Intent(this, QRCodeActivity.class);
			// The user id read here is discarded, and the code below dereferences getUser()
			// regardless.
			if (session.getUser() != null) {
				session.getUser().getUser_id();
			}

			intent.putExtra("footerDescription", getString(R.string.invite_user_description));
			intent.putExtra("type", "webUrl");
			intent.putExtra("title", getString(R.string.share_qr_code));
			// Inserts the invitation code into the share page path, e.g. code ABC gives
			// mgolfshare/index.html?code=ABC under the configured base.
			intent.putExtra("url", String.format(UrlConfig.getUrl("mgolfshare/index.html?code=%1$s"), session.getUser().getInvitation_code()));
			startActivity(intent);

		} else if (id == R.id.submit_btn) {
			String pwd = this.passwordView.getPassWord();
			// An empty entry only shows a toast, and no request is sent.
			if (!TextUtils.isEmpty(pwd)) {
				final String user_id = session.getUser().getUser_id();
				progressDialog.show();
				Utils.hideKeyboard(this);
				ThreadPools.BackgroundExecutor.execute(new Runnable() {

					@Override
					public void run() {
						// Runs off the main thread because the HTTP post blocks until the server
						// answers.
						SetInvitationCodeReqVO setInvitationCodeReqVO = new SetInvitationCodeReqVO(user_id, pwd);
						String path = ApiServer.url("point/setInvitationCode.do");
						SetInvitationCodeRespVO resultVO = HttpUtil.post(path, JSON.toJSONString(setInvitationCodeReqVO), SetInvitationCodeRespVO.class);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = resultVO;
						// Message 1 is the only case the Handler acts on.
						handler.sendMessage(msg);
					}
				});

			} else {
				Utils.showToast(this, R.string.exception_password_is_null);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.network_connecting));

		pointText = (TextView) findViewById(R.id.point_text);

		this.passwordView = (GridPasswordView) findViewById(R.id.input_pwd);
		// Flips the view's password visibility to the opposite of its current state.
		this.passwordView.setPasswordVisibility(!this.passwordView.getPassWordVisibility());
		codeSettedView = findViewById(R.id.code_setted_container);
		invitationCodeText = (TextView) findViewById(R.id.invitation_code_text);
		// Users who already set a code never see the entry area.
		if (session.getUser().isCode_setted()) {
			codeSettedView.setVisibility(View.GONE);
		}

		// The point label is filled from the invited point count, not from the total points that
		// the Handler updates.
		pointText.setText(getString(R.string.invite_user_point, session.getUser().getInvited_point()));
		invitationCodeText.setText(session.getUser().getInvitation_code());

		findViewById(R.id.actionbar_back).setOnClickListener(this);

		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_wechat_friends).setOnClickListener(this);
		findViewById(R.id.share_qr_code).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}
}
