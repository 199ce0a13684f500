/*
 * Group-update reply type; it carries only what BaseScoreResp defines.
 */
package cn.dratavik.icard.netty.action.bean.score;

import cn.dratavik.icard.net.netty.action.bean.score.BaseScoreResp;

public class ScoreUpdateGroupResp extends BaseScoreResp {
}
