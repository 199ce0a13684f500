/*
 * Starts a WeChat payment. It posts an order request to the pay endpoint on a background task,
 * hands any returned coupon to the callback, and passes the signed order fields from the response
 * to the WeChat SDK to open the payment. The constructor creates the WeChat API object and
 * registers the app id once per helper, and each startPay call runs its own independent task.
 */
package cn.dratavik.icard.module.pay.helper;

import android.content.Context;
import android.os.AsyncTask;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.pay.callback.CouponCallback;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.endpoints.ApiEndpoints;
import cn.dratavik.icard.net.vo.pay.PayWechatReqVO;
import cn.dratavik.icard.net.vo.pay.PayWechatRespVO;
import cn.dratavik.icard.net.vo.pay.PayWechatVO;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WechatPayHelper {

    NetApi netClient = NetApi.getInstance();
    CouponCallback callback = null;
    Context context = null;
    IWXAPI wxApi;

    public WechatPayHelper(Context context, CouponCallback callback) {
        this.callback = callback;
        this.context = context;

        // Uses the application context, so the API object does not keep the activity that was
        // passed in.
        wxApi = WXAPIFactory.createWXAPI(ICardApplication.getAppContext(),
                "YOUR_WECHAT_APP_ID",
                false);

        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void startPay(int itemType, int payType, int couponSkuId) {

        new AsyncTask<Integer, Void, PayWechatRespVO>() {

            @Override
            protected PayWechatRespVO doInBackground(Integer... params) {
                // The arguments arrive in execute order (itemType, payType, couponSkuId, then the
                // constant 1) and fill the request's four fields by position.
                int payAmount = params[0];
                int couponNum = params[1];
                int couponSku = params[2];
                int appType = params[3];

                PayWechatReqVO payInfo = new PayWechatReqVO(payAmount, couponNum, couponSku, appType);
                return HttpHelper.postJson(NetApi.buildUrl(ApiEndpoints.payWechatPath), JSON.toJSONString(payInfo),
                        PayWechatRespVO.class);
            }

            @Override
            protected void onPostExecute(PayWechatRespVO result) {
                // A null result or a false status shows the failure toast instead.
                if (result != null && result.resultStatus()) {

                    // Called on every successful response, before the payment data is checked and
                    // whether or not it is present.
                    callback.onCouponReceived(result.getCoupon());

                    PayWechatVO wechatInfo = result.getPayWechat();
                    // Without payment data, nothing is sent to WeChat.
                    if (wechatInfo != null) {
                        PayReq req = new PayReq();
                        req.appId = wechatInfo.getAppid();
                        req.partnerId = wechatInfo.getPartnerid();
                        req.prepayId = wechatInfo.getPrepayid();
                        req.packageValue = wechatInfo.getPackageStr();
                        req.nonceStr = wechatInfo.getNoncestr();
                        req.timeStamp = wechatInfo.getTimestamp();
                        req.sign = wechatInfo.getSign();

                        // sendReq hands the order to WeChat; the payment result comes back through
                        // the SDK's response handling, not to this class.
                        wxApi.sendReq(req);
                    }
                } else {
                    AndroidUtils.showToast(context, R.string.action_fail);
                }
            }

        }.execute(itemType, payType, couponSkuId, 1);
    }
}
