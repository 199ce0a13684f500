/*
 * Request body for one page of notices, optionally narrowed by an int type.
 */
package cn.dratavik.icard.net.vo.notice;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class FindNoticesReqVO extends RequestHeadVO {
	int currentPage;
	int type;
	
	public FindNoticesReqVO() {
		super();
	}
	
	public FindNoticesReqVO(int currentPage) {
		super();
		this.currentPage = currentPage;
	}
	
	/**
	 * Takes type first and page second, the reverse of the field order. The one-argument
	 * constructor leaves type at 0.
	 */
	public FindNoticesReqVO(int type,int currentPage) {
		super();
		this.type = type;
		this.currentPage = currentPage;
	}
	
	public int getCurrentPage() {
		return currentPage;
	}

	public int getType() {
		return type;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
