/*
 * Response to a restart request that adds nothing to the inherited score fields.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

public class ScoreRestartResp extends BaseScoreResp {
    public ScoreRestartResp() {
    }
}
