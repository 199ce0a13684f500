package cn.dratavik.icard.module.pay.callback;

import cn.dratavik.icard.net.vo.IM.CouponVO;

/**
 * Receives the coupon returned by a successful payment request
 */
public interface CouponCallback {

    void onCouponReceived(CouponVO coupon);
}
