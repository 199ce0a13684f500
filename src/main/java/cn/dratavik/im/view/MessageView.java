package cn.dratavik.im.view;

import com.tencent.TIMMessage;

import java.util.List;

/**
 * 聊天界面回调: ChatConversation delivers messages through it, ChatInput forwards the user's
 * input actions to it, and message rows send or resend through it.
 */
public interface MessageView {

    /**
     * A new message of this conversation, or null when the list only needs refreshing (a send
     * finished).
     */
    void showMessage(TIMMessage message);

    /**
     * A page of history, newest first, that is older than last (null for the newest page).
     */
    void showMessages(List<TIMMessage> messages, TIMMessage last);

    /** Sends a ready-made message to the conversation. */
    void sendMessage(TIMMessage message);

    void openGallery();

    void openCamera();

    void openFilePicker();

    void startVoiceRecord();

    void stopVoiceRecord();

    void cancelVoiceRecord();

    /** A short video was recorded into path. */
    void onVideoRecorded(String path);

    /** Sends what is in the input box. */
    void sendText();

    /** Seconds left for the voice message being recorded. */
    void updateVoiceStatus(int seconds);
}
