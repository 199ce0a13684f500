/*
 * Declares two no-argument invite shares: one to a chat session, one to the timeline.
 */
package cn.dratavik.icard.module.share.sender;

public interface InviteShareSender {
    void shareSession();
    void shareTimeline();
}
