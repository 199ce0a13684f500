package cn.dratavik.icard.netty.action.bean.score;

/**
 * 分数删除完成，返回空数据
 */
public class ScoreDeleteResp extends BaseScoreResp
{
	
	/**
	 * Adds no fields. The delete result carries only what BaseScoreResp holds.
	 */
	public ScoreDeleteResp() {

	}
}
