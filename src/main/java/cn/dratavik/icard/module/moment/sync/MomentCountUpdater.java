/*
 * Copies the server's moment count from a push-success reply into the matching score record.
 */
package cn.dratavik.icard.module.moment.sync;

import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.netty.action.bean.moment.PushMomentOk;

/** 更新记录成绩的动态数*/
public final class MomentCountUpdater implements MomentPushCallback {

	@Override
	public final void onMomentPushed(ScoreParams scoreParam,
			PushMomentOk momentResp) {
		int scoreId = momentResp.getCourse_score_id();
		// Replies that name another course score are ignored, so only the record that owns the
		// pushed moment changes.
		if (scoreParam.isThisCourseScore(scoreId)) {
			scoreParam.updateMomentCount(momentResp.getHole_id(),
					momentResp.getHole_type(), momentResp.getMoment_count());
		}
	}

}
