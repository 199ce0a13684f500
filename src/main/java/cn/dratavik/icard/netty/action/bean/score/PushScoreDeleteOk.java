/*
 * Score deletion response that marks itself with the DELETE_SCORE_OK action.
 */
package cn.dratavik.icard.netty.action.bean.score;

public class PushScoreDeleteOk extends BaseScoreResp {

	public PushScoreDeleteOk() {
		super();
		action = "DELETE_SCORE_OK";
	}
}
