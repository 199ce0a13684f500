/*
 * Response wrapper holding one ShareVO next to the result fields inherited from ResultRespVO.
 */
package cn.dratavik.icard.net.vo.other;

import cn.dratavik.icard.net.vo.ResultRespVO;

/**
 * 获取分享信息
 */
public class GetShareRespVO extends ResultRespVO {

	ShareVO share;

	public ShareVO getShare() {
		return share;
	}

	public void setShare(ShareVO share) {
		this.share = share;
	}

}
