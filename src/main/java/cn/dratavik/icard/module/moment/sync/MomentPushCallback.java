/*
 * Declares one method that receives a score parameter object together with a moment push
 * confirmation.
 */
package cn.dratavik.icard.module.moment.sync;

import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.netty.action.bean.moment.PushMomentOk;

/**
 * 朋友圈推送回调。
 */
public interface MomentPushCallback {
    void onMomentPushed(ScoreParams scoreParam, PushMomentOk pushMomentOk);
}
