/*
 * Shows whether the current user has a phone number and WeChat bound, and lets the user bind or
 * unbind each. refreshBindState reads the current user into the labels and the telBound and
 * wechatBound flags, and onClick uses those flags to start BindingTelephoneActivity, send a WeChat
 * auth request, open a confirm dialog whose OK calls UnbindPresenter.unbind, or refuse. Unbinding
 * is offered only while the other account is also bound, so one of the two always stays. A single
 * MessageDialog is reused for every prompt and reconfigured before each show.
 */
package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.user.presenter.UnbindPresenter;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.dialog.MessageDialog;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 绑定手机和微信号界面
 */
public class BindAccountActivity extends BaseActivity implements View.OnClickListener,UserView {

    private TextView tvHint;
    private RelativeLayout layoutAccountId, layoutTelNum, layoutWx;
    private TextView tvAccountId, tvTel, tvWechat;

    private UnbindPresenter presenter;
    private IWXAPI wxApi;
    private MessageDialog dialog;
    /**
     * wxAuthPending is true only between sending a WeChat auth request and the next onResume or
     * refusal prompt; the two bound flags mirror the last refreshBindState.
     */
    private boolean wxAuthPending, telBound, wechatBound;
    private ICardApplication app2;

    /**
     * Opens this screen with a scale-up animation starting from the bounds of the tapped view.
     */
    public static void start(Activity activity, View view) {
        android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                view.getWidth(), view.getHeight());
        ActivityCompat.startActivity(activity, new Intent(activity, BindAccountActivity.class), options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        setTitleText(getString(R.string.user_bind_account));
        tvHint = findViewById(R.id.tv_add_player_for_radar_msg);
        layoutAccountId = findViewById(R.id.rl_account_id);
        tvAccountId = findViewById(R.id.tv_account_id);
        layoutTelNum = findViewById(R.id.rl_tel_num);
        tvTel = findViewById(R.id.tv_tel);
        layoutWx = findViewById(R.id.rl_wx);
        tvWechat = findViewById(R.id.tv_wechat);
        // Created once with empty text and two-button mode; the button labels set here stay for
        // every later prompt, while title, content and mode are rewritten by each prompt method.
        dialog = new MessageDialog(this, "", "", false);
        dialog.leftButtonText = getString(R.string.cancel);
        dialog.rightButtonText = getString(R.string.confirm);
        dialog.singleButtonText = getString(R.string.ok);
        layoutTelNum.setOnClickListener(this);
        layoutWx.setOnClickListener(this);

        app2 = (ICardApplication) getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        presenter = new UnbindPresenter(this, NetApi.getInstance(), app.getDataStore());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the WeChat auth flow: the loading shown in onClick is hidden, and a
        // success toast appears only if the current user now has a union id.
        if (wxAuthPending) {
            hideLoading();
            wxAuthPending = false;
            if (!TextUtils.isEmpty(app2.getCurrentUser().getUnion_id())) {
                AndroidUtils.showToast(this,R.string.user_bind_success);
            }
        }

        // Runs on every resume, including after BindingTelephoneActivity returns, so labels and
        // flags follow the current user.
        refreshBindState();
    }

    private void refreshBindState() {
        String tel = "";
        String unionId = "";
        String invitation_code = "";
        // With no current user all three values stay empty, so both accounts show as unbound and
        // the account id is blank.
        if (app2.getCurrentUser()!=null) {
            tel = app2.getCurrentUser().getTelnumber();
            unionId = app2.getCurrentUser().getUnion_id();
            invitation_code = app2.getCurrentUser().getInvitation_code();
        }
        if (!TextUtils.isEmpty(tel)) {
            tvTel.setText(app2.getCurrentUser().getTelnumber());
            tvTel.setTextColor(getResources().getColor(R.color.main_color));
            telBound = true;
        } else {
            tvTel.setText(getString(R.string.user_no_binding));
            tvTel.setTextColor(getResources().getColor(R.color.dark_gray));
            telBound = false;
        }

        if (!TextUtils.isEmpty(unionId)) {
            tvWechat.setText(getString(R.string.user_already_binding));
            tvWechat.setTextColor(getResources().getColor(R.color.main_color));
            wechatBound = true;
        } else {
            tvWechat.setText(getString(R.string.user_no_binding));
            tvWechat.setTextColor(getResources().getColor(R.color.dark_gray));
            wechatBound = false;
        }
        // The invitation code is shown as the account id.
        tvAccountId.setText(invitation_code);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 matches ensureDialog; BindingTelephoneActivity sets RESULT_OK only
            // after a successful bind, and onResume then refreshes the labels.
            case 1:
                if (resultCode == RESULT_OK) {
                    AndroidUtils.showToast(this,R.string.user_bind_success);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wx:
                if (wxApi.isWXAppInstalled()) {
                    UnbindPresenter presenter = this.presenter;
                    boolean bindTel = telBound;
                    boolean bindWx = wechatBound;
                    // Not bound: send the auth request and show loading until onResume. Bound with
                    // a phone also bound: confirm unbinding WeChat. Bound without a phone: refuse.
                    if (!bindWx) {
                        presenter.view.onLogin();
                        presenter.view.showLoading();
                    } else if (bindTel) {
                        presenter.view.onFailure();
                    } else {
                        presenter.view.onLogout();
                    }
                    // Set only when an auth request was just sent, so onResume hides loading only
                    // in that case.
                    wxAuthPending = !bindWx;
                } else {
                    AndroidUtils.showToast(this,getString(R.string.no_wechat));
                }
                break;
            case R.id.rl_tel_num: {
                UnbindPresenter presenter = this.presenter;
                boolean bindTel = telBound;
                boolean bindWx = wechatBound;
                // Not bound: open the binding screen. Bound with WeChat also bound: confirm
                // unbinding the phone. Bound without WeChat: refuse.
                if (!bindTel) {
                    presenter.view.ensureDialog();
                } else if (bindWx) {
                    presenter.view.onSuccess();
                } else {
                    presenter.view.onLogout();
                }
                break;
            }
        }
    }

    @Override
    public final void onTypeChanged(int unbindType) {
        Toast.makeText(this, getString(R.string.user_unbind_success), Toast.LENGTH_SHORT).show();
        // Type 1 clears the phone number locally; any other type clears the union id, then the
        // user is saved and the flags recomputed so the next tap picks the right branch.
        if (unbindType == 1) {
            app2.getCurrentUser().setTelnumber("");
        } else {
            app2.getCurrentUser().setUnion_id("");
        }
        app2.saveUser();
        refreshBindState();
    }

    @Override
    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showMessage(String message) {
        // An empty error falls back to the generic unbind-failed text.
        AndroidUtils.showToast(this, TextUtils.isEmpty(message) ? getString(R.string.user_unbind_fail) : message);
    }

    @Override
    public final void ensureDialog() {
        // Request code 1 is what onActivityResult checks for the bind result.
        startActivityForResult(new Intent(BindAccountActivity.this, BindingTelephoneActivity.class), 1);
    }

    @Override
    public final void onLogin() {
        // The snsapi_userinfo scope asks WeChat for access to user info; the state value is
        // returned with the auth response.
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "bindWx";
        wxApi.sendReq(request);
    }

    @Override
    public final void onLogout() {
        // A prompt already on screen is closed before the shared dialog is reconfigured and shown
        // again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.title = getString(R.string.prompt);
        dialog.content = getString(R.string.user_unbind_reject);
        // Single-button mode shows only the OK button, so this refusal has no confirm action; it
        // also clears wxAuthPending so onResume skips the auth handling.
        dialog.singleMode = true;
        dialog.show();
        wxAuthPending = false;
    }

    @Override
    public final void onSuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.singleMode = false;
        dialog.title = getString(R.string.user_check_unbind);
        dialog.content = getString(R.string.user_check_unbind_tel_num);
        // OK closes the dialog and unbinds type 1, the phone number.
        dialog.rightClickListener = (new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                BindAccountActivity.this.dialog.dismiss();
                presenter.unbind(1);
            }
        });
        dialog.show();
    }

    @Override
    public final void onFailure() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.singleMode = false;
        dialog.title = getString(R.string.user_check_unbind);
        dialog.content = getString(R.string.user_check_unbind_wx);
        // OK closes the dialog and unbinds type 2, WeChat.
        dialog.rightClickListener = (new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                BindAccountActivity.this.dialog.dismiss();
                presenter.unbind(2);
            }
        });
        dialog.show();
    }
}
