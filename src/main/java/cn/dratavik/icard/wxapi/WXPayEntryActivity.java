/*
 * Receives WeChat Pay results from the SDK and rebroadcasts the result code inside this app, then
 * finishes.
 */
package cn.dratavik.icard.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.dratavik.icard.R;
import cn.dratavik.icard.ui.base.BaseActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxpay_entry);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent() in step with the latest SDK callback delivered to
        // this reused activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //在支付完成后，微信SDK中会通过我们的WXPayEntryActivity类中的onResp回调来返回支付的结果
        int errCode = baseResp.errCode;//0-成功 -1-错误  -2-用户取消
        // Only type 5, the pay response, is handled; other responses leave the activity open.
        if (baseResp.getType() == 5) {//微信支付返回
            Intent intent = new Intent();
            intent.putExtra("wechat_pay_result_broadcast_result", errCode);
            intent.setAction("wechat_pay_result_broadcast_action");
            // Setting the package limits the broadcast to this app's own receivers.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        }
    }
}
