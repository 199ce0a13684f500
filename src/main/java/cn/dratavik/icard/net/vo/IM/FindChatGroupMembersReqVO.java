/*
 * Paged request for a chat group's members, with an optional query key; the header comes from
 * RequestHeadVO.
 */
package cn.dratavik.icard.net.vo.IM;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class FindChatGroupMembersReqVO extends RequestHeadVO {

	int group_id;

	int currentPage;

	String querykey;

	public FindChatGroupMembersReqVO() {
		super();
	}

	/**
	 * querykey stays null unless setQuerykey is called.
	 */
	public FindChatGroupMembersReqVO(int group_id, int currentPage) {
		super();
		this.group_id = group_id;
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getGroup_id() {
		return group_id;
	}

	public String getQuerykey() {
		return querykey;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public void setQuerykey(String querykey) {
		this.querykey = querykey;
	}

}
