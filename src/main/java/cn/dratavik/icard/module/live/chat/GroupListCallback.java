package cn.dratavik.icard.module.live.chat;

/**
 * Implemented by ChatGroupListPresenter, which treats an empty name as no name.
 */
public interface GroupListCallback {
	/**
	 * 获取讨论组列表
	 */
	void onChatGroupsFetched(int playerId, int page, int type, String courseNameOrNickName);
}
