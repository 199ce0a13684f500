/*
 * Binds a phone number in two steps. A tap on the get-code button checks the entered number and
 * asks the server to send a verification code; a tap on the bind button checks the typed code
 * against that number. Each request runs on ThreadPools.backgroundExecutor and posts its reply to
 * handler, tagged MSG_GET_CODE or MSG_BIND_PHONE, so views change only on the handler's thread.
 * The bind step sends the number stored by the code step, so the code must be requested first.
 * When the code is accepted, a set-password fragment is built with that number and placed in the
 * activity's content_layout.
 */
package cn.dratavik.icard.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.ui.activity.BindingTelephoneActivity;
import cn.dratavik.icard.util.ThreadPools;

/**
 * 绑定手机号：获取验证码并校验，成功后进入设置密码页
 */
public class BindingTelephoneFragment extends BaseFragment implements View.OnClickListener {

    View rootView;

    BindingTelephoneActivity activity;

    EditText phoneEdit;

    EditText codeEdit;

    Button getCodeButton;

    Button bindButton;

    TextView hintText;

    /**
     * Message codes that tell the two kinds of reply apart in handler.
     */
    final int MSG_GET_CODE = 1;

    final int MSG_BIND_PHONE = 2;

    /**
     * Last number a code was requested for; null until the first valid request.
     */
    String phoneNumber;

    GetCodeTimer countDownTimer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_binging_telephone, null);
        activity = (BindingTelephoneActivity)getActivity();
        phoneEdit = (EditText)rootView.findViewById(R.id.et_phone_number);
        codeEdit = (EditText)rootView.findViewById(R.id.et_code);
        getCodeButton = (Button)rootView.findViewById(R.id.btn_get_code);
        bindButton = (Button)rootView.findViewById(R.id.btn_binding);
        hintText = (TextView)rootView.findViewById(R.id.tv_hint);
        rootView.findViewById(R.id.btn_title_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_get_code).setOnClickListener(this);
        rootView.findViewById(R.id.btn_binding).setOnClickListener(this);
        countDownTimer = new GetCodeTimer(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_title_back){
            getActivity().onBackPressed();
        }else if(id == R.id.btn_get_code){
            // The number is stored once it is valid. The bind request later sends this field, not
            // the current text of the box.
            String enteredPhone = phoneEdit.getText().toString();
            if(StringUtils.isPhoneNumber(enteredPhone)){
                phoneNumber = enteredPhone;
                // The button is shown pressed and made unclickable, so a second request cannot
                // start while this one runs. The handler restores it if the request fails or
                // returns no reply.
                getCodeButton.setPressed(true);
                getCodeButton.setClickable(false);
                // Copied into a final local so the background task keeps this number even if the
                // field changes later.
                final String phoneNumber = this.phoneNumber;
                ThreadPools.backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The purpose string setTelnumber is the same one passed to
                        // checkVerifyCode below, so both calls name the same kind of code.
                        ResultRespVO respVO = apiClient.sendVerifyCode(phoneNumber, "setTelnumber");
                        Message msg = new Message();
                        if(respVO != null){
                            // The number travels back on the reply, so the hint can name the
                            // number the code was sent to.
                            respVO.setObj(phoneNumber);
                        }
                        msg.what = MSG_GET_CODE;
                        msg.obj = respVO;
                        handler.sendMessage(msg);
                    }
                });
                hintText.setVisibility(View.GONE);
            }else{
                ToastUtil.show(getActivity(), R.string.text_phone_number_is_illegal);
            }
        }else if(id == R.id.btn_binding){
            final String code = codeEdit.getText().toString();
            // Only an empty code is refused here; its format is left to the server.
            if(!StringUtils.isEmpty(code)){
                final String phoneNumber = this.phoneNumber;
                ThreadPools.backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ResultRespVO respVO = apiClient.checkVerifyCode("setTelnumber", phoneNumber, code);
                        Message msg = new Message();
                        msg.what = MSG_BIND_PHONE;
                        msg.obj = respVO;
                        handler.sendMessage(msg);
                    }
                });

            }else{
                ToastUtil.show(activity, R.string.text_enter_the_verification_code);
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment, so the views below are touched
     * there and not on the executor's thread.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if(msg.what == MSG_GET_CODE){
                ResultRespVO respVO = (ResultRespVO)msg.obj;
                if(respVO != null){
                    if(respVO.resultStatus()){
                        // On success the button stays unclickable; this branch only starts the
                        // timer and shows the hint.
                        countDownTimer.start();
                        hintText.setVisibility(View.VISIBLE);
                        hintText.setText(app.getString(R.string.text_code_will_send_to_phone_xxx, respVO.getObj()[0].toString()));
                    }else{
                        getCodeButton.setClickable(true);
                        getCodeButton.setPressed(false);
                        ToastUtil.show(getActivity(), respVO.getText());
                    }
                }else{
                    getCodeButton.setClickable(true);
                    getCodeButton.setPressed(false);
                    ToastUtil.show(app, R.string.text_server_request_fail);
                }
            }else if(msg.what == MSG_BIND_PHONE){
                ResultRespVO respVO = (ResultRespVO)msg.obj;
                if(respVO != null){
                    if(respVO.resultStatus()){
                        // The new fragment gets the number stored when the code was requested, and
                        // the activity keeps a reference to it in setPwdFragment.
                        activity.setPwdFragment = new BindingTelephoneSetPwdFragment(phoneNumber);
                        FragmentTransaction transaction = activity.fragmentManager.a();
                        transaction.a(R.id.content_layout, activity.setPwdFragment);
                        transaction.a();
                    }else{
                        ToastUtil.show(getActivity(), respVO.getText());
                    }
                }else{
                    ToastUtil.show(app, R.string.text_server_request_fail);
                }
            }
        }
    };



}
