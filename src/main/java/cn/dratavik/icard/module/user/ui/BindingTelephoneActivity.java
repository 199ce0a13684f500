/*
 * Binds a phone number to the current user in two steps: request a verification code for the typed
 * number, then submit the code. Both network calls run on the common thread pool and post their
 * results as messages to the handler, which updates the UI on the main thread. A sent code starts
 * a 60-second countdown on the button. A bind result either stores the number and finishes with
 * RESULT_OK, or, when the server reports the number already exists, shows BindPromptDialog, whose
 * continue choice repeats the bind with force 1.
 */
package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.user.dialog.BindPromptDialog;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.BoundTelnumberReqVO;
import cn.dratavik.icard.net.vo.user.BoundTelnumberRespVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

/**
 * 绑定手机号(手机编辑)
 */
public class BindingTelephoneActivity extends BaseActivity implements View.OnClickListener {
    EditText etPhone, etCode;
    Button btnGetCode, btnNext;
    TextView tvMmsSend;
    CodeCountDownTimer countDownTimer;
    BindingTelephoneActivity activity;
    /**
     * Message codes that tell the handler which response type msg.obj holds.
     */
    final int MSG_SEND_CODE = 1;
    final int MSG_BIND_RESULT = 2;
    /**
     * Set only when a valid number is accepted for a code request; later bind calls use this
     * stored number, not what is in the field at that time.
     */
    String phone;
    String code;
    BindPromptDialog bindPromptDialog;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BindingTelephoneActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_binding_telephone);
        setTitleText(getString(R.string.lv_binding_telephone));
        etPhone = findViewById(R.id.et_phone_number);
        etCode = findViewById(R.id.et_verification_code);
        btnGetCode = findViewById(R.id.bt_get_verification_code);
        btnNext = findViewById(R.id.bt_register_next);
        tvMmsSend = findViewById(R.id.tv_mms_send);

        findViewById(R.id.bt_get_verification_code).setOnClickListener(this);
        findViewById(R.id.bt_register_next).setOnClickListener(this);

        countDownTimer = new CodeCountDownTimer();
        bindPromptDialog = new BindPromptDialog(this);

        // Choice 1 repeats the bind with force 1 using the stored phone and the last entered code;
        // choice 2 only lets the dialog close.
        bindPromptDialog.listener = new BindPromptDialog.ChoiceListener() {
            @Override
            public final void onChoose(int dialogBtn) {
                if (dialogBtn == 1) {
                    bindTelnumber(app.getCurrentUser().getUser_id(), BindingTelephoneActivity.this.phone, code, 1);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back also clears the stored tokens.
        app.getDataStore().clearTokens();
        setResult(RESULT_CANCELED);
    }

    /**
     * Called with force 0 from the next button and with force 1 after the user confirms in
     * BindPromptDialog.
     */
    public final void bindTelnumber(final String userId, final String phone, final String code, final int force) {
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public final void run() {
                BoundTelnumberReqVO reqVO = new BoundTelnumberReqVO(userId, phone, code, force);
                BoundTelnumberRespVO response = HttpHelper.postJson(NetApi.buildUrl("userInfo/boundTelnumber.do"), JSON.toJSONString(reqVO), BoundTelnumberRespVO.class);

                // The response, possibly null, goes to the handler, which was created on the main
                // thread, so all UI changes happen there.
                Message msg = new Message();
                msg.what = MSG_BIND_RESULT;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Routes the back button through onBackPressed so tokens are cleared the same way as
            // with the system back key.
            case R.id.back_but:
                onBackPressed();
                break;
            //获取验证码
            case R.id.bt_get_verification_code:
                String enteredPhone = etPhone.getText().toString();

                if (StringUtils.isPhoneValid(enteredPhone)) {
                    phone = enteredPhone;
                    // The button stays disabled while the request runs; the handler re-enables it
                    // on failure, and the countdown re-enables it when it ends.
                    btnGetCode.setPressed(true);
                    btnGetCode.setClickable(false);
                    final String phoneNumber = phone;
                    ThreadPools.commonPool.execute(new Runnable() {
                        @Override
                        public final void run() {
                            ResultRespVO response = NetApi.getVerificationCode(phoneNumber, "login");

                            Message msg = new Message();
                            if (response != null) {
                                // The number is attached to the response so the handler can show
                                // it in the sent notice via getObj()[0].
                                response.setObj(phoneNumber);
                            }
                            msg.what = MSG_SEND_CODE;
                            msg.obj = response;
                            handler.sendMessage(msg);
                        }
                    });
                    // Hides any earlier sent notice while the new request is pending.
                    tvMmsSend.setVisibility(View.GONE);
                } else {
                    AndroidUtils.showToast(this, R.string.msg_phone_error);
                }
                break;
            //下一步
            case R.id.bt_register_next:
                code = etCode.getText().toString();
                if (StringUtils.isCodeInvalid(code)) {
                    AndroidUtils.showToast(activity, R.string.msg_verification_code_error);
                } else {
                    // The first attempt uses force 0; a reply with a non-zero exist flag leads to
                    // the prompt instead.
                    bindTelnumber(app.getCurrentUser().getUser_id(), phone, code, 0);
                }
                break;
        }
    }

    /**
     * 获取验证码倒计时
     */
    final class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer() {
            // Counts down 60000 ms in 1000 ms steps.
            super(60000, 1000);
        }

        public final void onFinish() {
            btnGetCode.setText(R.string.bt_register_re_get_code_text);
            btnGetCode.setClickable(true);
            btnGetCode.setPressed(false);
        }

        public final void onTick(long millisUntilFinished) {
            btnGetCode.setPressed(true);
            btnGetCode.setClickable(false);
            // Integer division truncates, so 42300 ms remaining shows "42s".
            btnGetCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    Handler handler = new Handler() {
        public final void handleMessage(Message msg) {

            //请求验证码返回结果处理
            if (msg.what == MSG_SEND_CODE) {
                ResultRespVO resultRespVO = (ResultRespVO) msg.obj;

                if (resultRespVO != null) {
                    // Only a successful response starts the countdown; every failure path below
                    // re-enables the button at once.
                    if (resultRespVO.resultStatus()) {
                        countDownTimer.start();
                        tvMmsSend.setVisibility(View.VISIBLE);
                        tvMmsSend.setText(getString(R.string.msg_send_mms, resultRespVO.getObj()[0].toString()));
                    } else {
                        btnGetCode.setClickable(true);
                        btnGetCode.setPressed(false);

                        AndroidUtils.showToast(BindingTelephoneActivity.this, resultRespVO.getText());
                    }
                } else {
                    btnGetCode.setClickable(true);
                    btnGetCode.setPressed(false);
                    AndroidUtils.showToast(BindingTelephoneActivity.this, R.string.action_fail);
                }

                //绑定请求返回结果处理
            } else if (msg.what == MSG_BIND_RESULT) {
                BoundTelnumberRespVO response = (BoundTelnumberRespVO) msg.obj;

                if (response != null) {
                    if (response.resultStatus()) {
                        // An exist flag of 0 means the bind succeeded. Store the number as the
                        // user name, keep the token as the password, and report RESULT_OK.
                        // Any other value asks whether to force the bind.
                        if (response.getExist() == 0) {
                            app.getCurrentUser().setTelnumber(phone + "");
                            app.getDataStore().setUserName(phone);
                            app.getDataStore().setPassword(response.getToken());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            bindPromptDialog.show();
                        }
                    } else {
                        // The server's own text is shown when the bind is refused.
                        AndroidUtils.showToast(BindingTelephoneActivity.this,response.getText());
                    }
                } else {
                    // A null response means the request itself failed, so a generic failure
                    // message is shown.
                    AndroidUtils.showToast(BindingTelephoneActivity.this, R.string.action_fail);
                }
            }
        }
    };
}
