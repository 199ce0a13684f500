/*
 * Points screen that shows the invited-points message and the user's own invitation code, shares
 * that code to a WeChat chat, to Moments or as a QR-code page, and accepts another user's
 * invitation code while none is set. Submitting a code posts JSON to point/setInvitationCode.do on
 * the shared thread pool and returns the response to the main-thread handler as message 1. On
 * success the current user's code flag, points and point log are updated and saved, the input
 * section is hidden and RESULT_OK is set. The activity is the ShareListener for
 * LinkShareSenderImpl, and its share callbacks pass the prepared info to ShareHelper.
 */
package cn.dratavik.icard.module.user.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.components.gridpasswordview.GridPasswordView;
import cn.dratavik.icard.module.share.ShareHelper;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.module.share.model.ShareImageInfo;
import cn.dratavik.icard.module.share.sender.LinkShareSenderImpl;
import cn.dratavik.icard.module.share.ui.ShareListener;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.user.SetInvitationCodeReqVO;
import cn.dratavik.icard.net.vo.user.SetInvitationCodeRespVO;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

/**
 *
 * 我的积分页面
 */
@Deprecated
public class PointActivity extends LegacyActivity implements View.OnClickListener, ShareListener {

	/**
	 * Shown when a code is submitted and cancelled in the handler for every response, including
	 * null.
	 */
	ProgressDialog progressDialog ;
    TextView inviteMsgView;
    GridPasswordView passwordInput ;
    TextView invitationCodeView ;
    /**
     * Input section for entering a code; hidden at creation if a code is already set, and after a
     * successful submit.
     */
    View inviteLayout ;

    /**
     * Created on the main thread, so handleMessage may update views; the worker sends what 1 with
     * the response, or null, in obj.
     */
    Handler handler = new Handler(){
        @Override
        public final void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1: {
                    progressDialog.cancel();

                    SetInvitationCodeRespVO setInvitationCodeRespVO = (SetInvitationCodeRespVO) msg.obj;
                    if (setInvitationCodeRespVO != null) {
                        if (setInvitationCodeRespVO.resultStatus()) {
                            // 设置更新user对象
                            app.getCurrentUser().setCode_setted(true);
                            app.getCurrentUser().setPoint(setInvitationCodeRespVO.getPoint());
                            app.getCurrentUser().setPointLog(setInvitationCodeRespVO.getPointLog());

                            // Saved after the points and point log are copied, so the stored user
                            // includes them.
                            app.saveUser();

                            // 更新页面
                            if (app.getCurrentUser().isCode_setted()) {
                                inviteLayout.setVisibility(View.GONE);
                            }

                            // Sets the result without finishing, so the user stays on the updated
                            // screen and the caller later receives RESULT_OK.
                            PointActivity.this.setResult(RESULT_OK);
                        } else {
                            AndroidUtils.showToast(PointActivity.this, R.string.action_fail);
                        }

                    } else {
                        // A null response gets the same toast as a rejected one.
                        AndroidUtils.showToast(PointActivity.this, R.string.action_fail);
                    }

                } break;
            }
        }
    } ;

    /**
     * Shares the prepared title, description, URL and image as a webpage to a WeChat chat, using
     * the application context.
     */
    @Override
    public final void onWechatShare(final ShareImageInfo shareInfo) {
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.shareWebpageToSession(getApplicationContext(), shareInfo.title, shareInfo.description, shareInfo.url, shareInfo.imageUrl);
    }

    @Override
    public final void onMomentShare(final ShareImageInfo shareInfo) {
        ShareHelper shareHelper = new ShareHelper();
        // Same as onWechatShare, but the target is Moments.
        shareHelper.shareWebpageToMomentsByUrl(getApplicationContext(), shareInfo.title, shareInfo.description, shareInfo.url, shareInfo.imageUrl);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back_but: {
                this.onBackPressed();
            } break;

            case R.id.btn_wechat: {
                // Each click builds a new sender with this activity as its ShareListener and
                // passes it the user's invitation code.
                LinkShareSenderImpl shareSender = new LinkShareSenderImpl(this);
                shareSender.shareSession(getApplicationContext(), app.getCurrentUser().getInvitation_code());

            } break;
            case R.id.btn_friend: {
                LinkShareSenderImpl shareSender = new LinkShareSenderImpl(this);
                shareSender.shareTimeline(getApplicationContext(), app.getCurrentUser().getInvitation_code());

            } break;
            case R.id.btn_qr_code: {
                Intent intent = new Intent(this, QRCodeActivity.class);
                if (app.getCurrentUser() != null) {
                    app.getCurrentUser().getUser_id();
                }

                intent.putExtra("footerDescription", getString(R.string.msg_my_code_download));
                intent.putExtra("type", "webUrl");
                intent.putExtra("title", getString(R.string.tv_my_code));
                // The whole URL from buildShareUrl is the format string, so %1$s becomes the code:
                // code "AB12" ends in "mgolfshare/index.html?code=AB12".
                intent.putExtra("url", String.format(ShareUrls.buildShareUrl("mgolfshare/index.html?code=%1$s"),
                		app.getCurrentUser().getInvitation_code()));
                startActivity(intent);
            } break;

            case R.id.bt_set_invitation_code: {
                // An empty grid value only shows msg_invite_error. user_id is read on the main
                // thread before the worker starts.
                final String invitationCode = passwordInput.getPassWord();
                if (!TextUtils.isEmpty(invitationCode)) {
                    final String user_id = app.getCurrentUser().getUser_id();
                    progressDialog.show();
                    // Hides the keyboard so the progress dialog is not covered.
                    AndroidUtils.hideSoftInputIfFocused(this);
                    ThreadPools.commonPool.execute(new Runnable(){
                        @Override
                        public final void run() {
                            SetInvitationCodeReqVO vo = new SetInvitationCodeReqVO(user_id, invitationCode);
                            // fastjson turns the request into the JSON body, and HttpHelper parses
                            // the reply into SetInvitationCodeRespVO.
                            SetInvitationCodeRespVO resultVo = HttpHelper.postJson(NetApi.buildUrl("point/setInvitationCode.do"),
                            		JSON.toJSONString(vo), SetInvitationCodeRespVO.class);


                            Message msg = new Message();
                            // what 1 is the only case the handler processes.
                            msg.what = 1;
                            msg.obj = resultVo;
                            handler.sendMessage(msg);


                        }
                    });
                } else {
                    AndroidUtils.showToast(this,R.string.msg_invite_error);
                }
            } break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        inviteMsgView = findViewById(R.id.tv_point_invite_msg);
        passwordInput = findViewById(R.id.et_point_input_invite);
        // Flips whatever visibility the grid starts with.
        passwordInput.setPasswordVisibility(!passwordInput.getPassWordVisibility());

        inviteLayout = findViewById(R.id.ll_input_invite);
        invitationCodeView = findViewById(R.id.my_invitation_code);

        if (app.getCurrentUser().isCode_setted()) {
            inviteLayout.setVisibility(View.GONE);
        }

        // The string resource is formatted with the user's invited-point value.
        inviteMsgView.setText(getString(R.string.tv_point_invite_msg, app.getCurrentUser().getInvited_point()));
        invitationCodeView.setText(app.getCurrentUser().getInvitation_code());

        findViewById(R.id.back_but).setOnClickListener(this);

        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.btn_friend).setOnClickListener(this);
        findViewById(R.id.btn_qr_code).setOnClickListener(this);
        findViewById(R.id.bt_set_invitation_code).setOnClickListener(this);
    }
}
