package cn.dratavik.icard.netty.action.bean.score;

/**
 * Adds no fields of its own. All of its data comes from BaseScoreResp.
 */
public class ScoreUpdateGroupResp extends BaseScoreResp {
}
