/*
 * Receives WeChat SDK callbacks for login and message sending, and turns a successful login into
 * an app session or a WeChat binding for the current user. onCreate shows a loading dialog and
 * hands the launching intent to the SDK, which calls back into onResp. For a successful login,
 * onResp runs three network calls on a worker thread: token exchange, user-info lookup and backend
 * callback. It then reports the outcome to resultHandler, which runs on the main thread and
 * updates the app user, posts RxBus events, shows toasts and finishes the activity.
 */
package cn.dratavik.icard.wxapi;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.user.WechatCallBackResp;
import cn.dratavik.icard.net.vo.wx.AccessTokenVO;
import cn.dratavik.icard.net.vo.wx.WXUserInfoVO;
import cn.dratavik.icard.rx.event.RxEvent;
import cn.dratavik.icard.rx.rxBus.RxBus;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * Message codes for resultHandler: msgSuccess carries a WechatCallBackResp in obj, and
     * msgFailure optionally carries error text.
     */
    final int msgSuccess = 0;
    final int msgFailure = 1;
    ProgressDialog loadingDialog;
    /**
     * Created as a field on the main thread, so this Handler uses the main looper and the worker
     * thread's results are handled on the UI thread.
     */
    final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgSuccess) {
                loadingDialog.cancel();
                WechatCallBackResp vo = (WechatCallBackResp) msg.obj;
                if (vo != null) {
                    UserVO user = vo.getUser();
                    // arg1 202 marks a binding request (state "bindWx"). Binding is kept only if
                    // the returned user's phone number equals the current user's; otherwise the
                    // union id is cleared and a toast is shown. Without a current user nothing
                    // changes.
                    if(msg.arg1==202){
                        if(app.getCurrentUser()!=null){
                            if(user!=null&&app.getCurrentUser().getTelnumber().equals(user.getTelnumber())){
                                app.getCurrentUser().setUnion_id(user.getUnion_id());
                            }else{
                                Toast.makeText(WXEntryActivity.this, getString(R.string.user_wx_accound_be_bound), Toast.LENGTH_LONG).show();
                                app.getCurrentUser().setUnion_id("");
                            }
                        }
                        finish();
                        return;
                    }
                    // Login path: the returned user, possibly null, replaces the app's user, and
                    // event 16 or 17 is posted depending on whether a user came back.
                    app.setUser(user);
                    if (user == null) {
                        RxBus.getDefault().post(new RxEvent(16));
                    } else {
                        RxBus.getDefault().post(new RxEvent(17, vo));
                    }
                }
                finish();
            } else if (msg.what == msgFailure) {
                String text = getString(R.string.action_fail);
                // Uses the server's message when the worker attached one, otherwise the default
                // failure text.
                if (msg.obj != null && msg.obj instanceof String) {
                    text = (String) msg.obj;
                }
                Toast.makeText(WXEntryActivity.this, text, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_entry);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        // handleIntent parses the SDK result in the launching intent and, if it is one, calls
        // onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errCode = baseResp.errCode;
        // Type 1 is the login (SendAuth) response, so the casts below rely on this check.
        if (baseResp.getType() == 1) {//微信授权登录的时候

            if (errCode == BaseResp.ErrCode.ERR_OK) {//微信授权成功
                // state echoes the value sent with the login request and decides below between
                // binding and login.
                final String state = (((SendAuth.Resp) baseResp).state);
                final String code = ((SendAuth.Resp) baseResp).code;
                // The three network calls must run off the main thread; each failure step sends
                // msgFailure so the activity always finishes.
                ThreadPools.commonPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        AccessTokenVO accessToken = NetApi.getWxAccessToken(code);
                        if (accessToken != null && accessToken.getErrcode() == 0) {
                            WXUserInfoVO info = NetApi.getWxUserInfo(accessToken.getAccess_token(), accessToken.getOpenid());
                            if (info != null && info.getErrcode() == 0) {
                                WechatCallBackResp wxVO = NetApi.wechatCallBack(info.getOpenid(), info.getSex(), info.getHeadimgurl(), info.getNickname(),info.getUnionid());
                                if (wxVO != null && wxVO.resultStatus()) {
                                    Message msg = resultHandler.obtainMessage(msgSuccess);
                                    // Only 202 gets its own branch in resultHandler; 201 and the
                                    // default 0 both take the login path.
                                    if (state != null && state.equals("bindWx")) {//绑定微信
                                        msg.arg1 = 202;
                                    } else {
                                        // Login path only: clears the stored password, marks the
                                        // user's origin as 1 and sets login type 1, while binding
                                        // leaves these untouched.
                                        app.getDataStore().setPassword("");
                                        if (state != null && state.equals("iAmCaddie")) {
                                            msg.arg1 = 201;
                                        }
                                        if (wxVO.getUser() != null) {
                                            wxVO.getUser().setOrigin(1);
                                        }
                                        app.getDataStore().setLoginType(1);
                                    }
                                    // Both tokens are stored for binding and login alike, before
                                    // the message is sent.
                                    app.getDataStore().put("access_token", accessToken.getAccess_token());
                                    app.getDataStore().put("refresh_token", accessToken.getRefresh_token());
                                    msg.obj = wxVO;
                                    resultHandler.sendMessage(msg);
                                } else {
                                    Message msg = resultHandler.obtainMessage(msgFailure);
                                    // Server text is forwarded only when it is non-empty.
                                    if (wxVO != null && !TextUtils.isEmpty(wxVO.getText())) {
                                        msg.obj = wxVO.getText();
                                    }
                                    resultHandler.sendMessage(msg);
                                }
                            } else {
                                resultHandler.sendEmptyMessage(msgFailure);
                            }
                        } else {
                            resultHandler.sendEmptyMessage(msgFailure);
                        }
                    }
                });
            } else {
                // -2 is the SDK's user-cancel code and posts event 18; any other error posts event
                // 16.
                if (errCode == -2) {
                    RxBus.getDefault().post(new RxEvent(18));
                    Toast.makeText(this, R.string.errcode_cancel, Toast.LENGTH_LONG).show();
                } else {
                    RxBus.getDefault().post(new RxEvent(16));
                    Toast.makeText(this, R.string.action_fail, Toast.LENGTH_LONG).show();
                }
                finish();
            }
        } else if (baseResp.getType() == 2) {
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(this, R.string.errcode_success, Toast.LENGTH_LONG).show();
            } else if (errCode == -2) {
                Toast.makeText(this, R.string.errcode_cancel, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.action_fail, Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }
}
