package cn.dratavik.icard.net.vo.other;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 开屏广告 (others/getOpenAd.do), type 为广告位, 如 "INDEX"
 */
public class GetOpenAdReqVO extends RequestVO {

	private static final long serialVersionUID = 6672664757352528147L;

	String type;

	public GetOpenAdReqVO() {
	}

	public GetOpenAdReqVO(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
