/*
 * Response for a paged ad lookup: one page of ADVO entries plus the total page count, next to the
 * result fields inherited from ResultRespVO.
 */
package cn.dratavik.icard.net.vo.other;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.ArrayList;

public class FindAdsRespVO extends ResultRespVO {

	private ArrayList<ADVO> ads;

	/** 总页数 */
	private int totalPage;

	public ArrayList<ADVO> getAds() {
		return ads;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setAds(ArrayList<ADVO> ads) {
		this.ads = ads;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
