package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestVO;

public class GetOngoingScoreListReqVO extends RequestVO {

	private static final long serialVersionUID = 5191464166732826618L;

	int currentPage;

	public GetOngoingScoreListReqVO() {
	}

	public GetOngoingScoreListReqVO(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
