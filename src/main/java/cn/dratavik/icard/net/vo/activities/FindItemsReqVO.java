package cn.dratavik.icard.net.vo.activities;

import cn.dratavik.icard.net.vo.RequestVO;

public class FindItemsReqVO extends RequestVO {

	private static final long serialVersionUID = 5342238680456677109L;

	int currentPage;

	public FindItemsReqVO() {
	}

	public FindItemsReqVO(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
