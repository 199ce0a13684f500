package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestVO;

public class FindAllCourseScoresReqVO extends RequestVO {

	private static final long serialVersionUID = 8743313161954054967L;

	int currentPage;

	public FindAllCourseScoresReqVO() {
	}

	public FindAllCourseScoresReqVO(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
