/*
 * Response holding one page of NoticeVO entries, the total number of pages and the count of unread
 * notices.
 */
package cn.dratavik.icard.net.vo.notice;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindNoticesRespVO extends ResultRespVO {
	int notReadCount;
	int totalPage;
	/**
	 * Null until setNotices is called, and the getter returns this same list reference.
	 */
	List<NoticeVO> notices;

	public int getNotReadCount() {
		return notReadCount;
	}

	public List<NoticeVO> getNotices() {
		return notices;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}

	public void setNotices(List<NoticeVO> notices) {
		this.notices = notices;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
