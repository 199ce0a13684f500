package cn.dratavik.icard.net.netty.action.bean.score;

/**
 * 删除记分推送
 * 
 */
public class PushScoreDeleteOk extends BaseScoreResp {

}
