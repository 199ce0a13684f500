package cn.dratavik.icard.net.vo.home;

import cn.dratavik.icard.net.vo.RequestVO;

public class FindMatchsReqVO extends RequestVO {

	private static final long serialVersionUID = 2439004365073455801L;

	int currentPage;

	public FindMatchsReqVO() {
	}

	public FindMatchsReqVO(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
