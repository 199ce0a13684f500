/*
 * Paged reply that lists chat group members as ChatGroupMemberVO entries and gives the total page
 * count, alongside ResultRespVO's result fields; the list is null until it is set.
 */
package cn.dratavik.icard.net.vo.IM;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindChatGroupMembersRespVO extends ResultRespVO {

	List<ChatGroupMemberVO> chatGroupMembers;

	int totalPage;

	public List<ChatGroupMemberVO> getChatGroupMembers() {
		return chatGroupMembers;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setChatGroupMembers(List<ChatGroupMemberVO> chatGroupMembers) {
		this.chatGroupMembers = chatGroupMembers;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
