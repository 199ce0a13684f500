/*
 * Payment response that can carry both a coupon and the WeChat payment data, next to the result
 * fields inherited from ResultRespVO.
 */
package cn.dratavik.icard.net.vo.pay;

import cn.dratavik.icard.net.vo.IM.CouponVO;
import cn.dratavik.icard.net.vo.ResultRespVO;

public class PayWechatRespVO extends ResultRespVO {

	/** 返回的优惠券信息vo */
	CouponVO coupon;

	PayWechatVO payWechat;

	public CouponVO getCoupon() {
		return coupon;
	}

	public PayWechatVO getPayWechat() {
		return payWechat;
	}

	public void setCoupon(CouponVO coupon) {
		this.coupon = coupon;
	}

	public void setPayWechat(PayWechatVO payWechat) {
		this.payWechat = payWechat;
	}

}
