package cn.dratavik.icard.module.live.chat;

import cn.dratavik.icard.module.live.callback.LiveScoreListener;

import com.tencent.TIMConversationType;

/**
 * Live-score flavour of the chat conversation; keeps the listener with its LiveScoreListener type,
 * while the superclass receives the same object.
 */
public final class LiveChatConversation extends cn.dratavik.im.conversation.ChatConversation {
    LiveScoreListener view;

    public LiveChatConversation(LiveScoreListener view, String peer, TIMConversationType type) {
        super(view, peer, type);
        this.view = view;
    }
}
