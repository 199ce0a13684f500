/*
 * Response carrying a single ADVO next to the inherited result fields.
 */
package cn.dratavik.icard.net.vo.other;

import cn.dratavik.icard.net.vo.ResultRespVO;

/**
 * 获取开屏广告
 */
public class GetOpenAdRespVO extends ResultRespVO {

	ADVO ad;

	public ADVO getAd() {
		return ad;
	}

	public void setAd(ADVO ad) {
		this.ad = ad;
	}
}
