/*
 * Marks a finished score deletion and adds no fields to the base score response.
 */
package cn.dratavik.icard.netty.action.bean.score;

import cn.dratavik.icard.net.netty.action.bean.score.BaseScoreResp;

/**
 * 分数删除完成，返回空数据
 */
public class ScoreDeleteResp extends BaseScoreResp
{
	
	public ScoreDeleteResp() {

	}
}
