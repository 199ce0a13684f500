/*
 * Receives the result of loading chat groups: either the group list response or an error message.
 */
package cn.dratavik.icard.module.live.callback;

import cn.dratavik.icard.net.vo.live.GetChatGroupListRespVO;

/**
 * 聊天群组监听器
 */
public interface ChatGroupListener {

    void showChatGroupList(GetChatGroupListRespVO data);

    void onChatGroupFailed(String errorMsg);
}
