/*
 * Holds the parameters of a paged ad lookup, an ad type and a page number, set through the
 * two-argument constructor or the setters.
 */
package cn.dratavik.icard.net.vo.other;

import cn.dratavik.icard.net.vo.RequestVO;

public class FindAdsReqVO extends RequestVO {

	/** 直播 */
	public static final int AD_TYPE_LIVE = 1;

	/**
	 * A plain int; nothing here limits it to constants such as AD_TYPE_LIVE.
	 */
	private int ad_type;

	private int currentPage;

	public FindAdsReqVO() {
	}

	public FindAdsReqVO(int ad_type, int currentPage) {
		this.ad_type = ad_type;
		this.currentPage = currentPage;
	}

	public int getAd_type() {
		return ad_type;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
