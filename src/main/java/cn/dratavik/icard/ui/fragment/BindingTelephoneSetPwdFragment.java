/*
 * The last step of phone binding: it takes a new password and saves it together with the number
 * verified in the previous step. The save runs on ThreadPools.backgroundExecutor as a JSON post of
 * SetTelnumberReqVO to userInfo/setTelnumber.do, then posts message 1 to handler. On success the
 * session user's number is updated and the activity finishes with RESULT_OK. Otherwise a generic
 * failure toast is shown.
 */
package cn.dratavik.icard.ui.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.SetTelnumberReqVO;
import cn.dratavik.icard.ui.activity.BindingTelephoneActivity;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

/**
 * 绑定手机号后设置密码，成功后结束页面并返回 RESULT_OK
 */
public class BindingTelephoneSetPwdFragment extends BaseFragment implements View.OnClickListener {

    View rootView;

    BindingTelephoneActivity activity;

    EditText pwdEdit;

    /**
     * Number passed in by the verify step; it stays null when the fragment is built with the
     * no-argument constructor.
     */
    String phoneNumber;

    /**
     * For the system, which rebuilds the fragment this way when the screen is recreated; the
     * activity then puts its first step back.
     */
    public BindingTelephoneSetPwdFragment(){
    }

    public BindingTelephoneSetPwdFragment(final String phoneNumber){
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_binging_telephone_update_pwd, null);
        activity = (BindingTelephoneActivity)getActivity();
        pwdEdit = (EditText)rootView.findViewById(R.id.et_pwd);
        rootView.findViewById(R.id.btn_title_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_save_pwd).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_title_back){
            getActivity().onBackPressed();
        }else if(id == R.id.btn_save_pwd){
            final String pwd = pwdEdit.getText().toString();
            // An empty password does nothing and shows no message.
            if(!StringUtils.isEmpty(pwd)){
                // The user id and number are read here on the UI thread and captured as finals for
                // the background task.
                final String userId = appSession.getUser().getUser_id();
                final String phoneNumber = this.phoneNumber;
                ThreadPools.backgroundExecutor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        SetTelnumberReqVO reqVO = new SetTelnumberReqVO(userId, phoneNumber, pwd);
                        ResultRespVO respVO = HttpRequester.post(ApiClient.getUrl("userInfo/setTelnumber.do"),
                                JSON.toJSONString(reqVO), ResultRespVO.class);
                        Message msg = new Message();
                        if(respVO != null){
                            if(respVO.resultStatus()){
                                // The session is updated on the background thread before the
                                // message is sent, so it already holds the new number when the
                                // handler finishes the activity.
                                appSession.getUser().setTelnumber(phoneNumber);
                            }
                        }
                        msg.what = 1;
                        msg.obj = respVO;
                        handler.sendMessage(msg);
                    }
                });
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // 1 is the only message code this fragment sends to its handler.
            if(msg.what == 1){
                ResultRespVO respVO = (ResultRespVO)msg.obj;
                if(respVO != null){
                    if(respVO.resultStatus()){
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }else{
                        // The server's own text is not shown; a refused request and a missing
                        // reply give the same toast.
                        ToastUtil.show(getActivity(), R.string.text_server_request_fail);
                    }
                }else{
                    ToastUtil.show(getActivity(), R.string.text_server_request_fail);
                }
            }
        }
    };
}
