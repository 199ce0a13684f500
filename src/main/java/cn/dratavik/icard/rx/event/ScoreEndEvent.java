package cn.dratavik.icard.rx.event;

/**
 * The round of chat group groupId has ended (a finish-record message arrived in the live chat).
 */
public class ScoreEndEvent {
    public int groupId;

    public ScoreEndEvent(int groupId) {
        this.groupId = groupId;
    }
}
