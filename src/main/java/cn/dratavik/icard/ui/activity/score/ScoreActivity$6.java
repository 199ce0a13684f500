/*
 * Background task, started from onCreate, that restores the hole the user last viewed. It reads
 * the saved row for the current user and round and takes its hole position, or -1 when no row
 * exists. It then posts message 1 to the activity handler one second later, and the handler moves
 * the pager unless the value is -1.
 */
package cn.dratavik.icard.ui.activity.score;

import android.os.Message;

import cn.dratavik.icard.database.dao.CourseScoreDao;
import cn.dratavik.icard.database.entity.CourseScoreEntity;
import cn.dratavik.icard.database.manager.ScoreDao;

final class ScoreActivity$6 implements Runnable {
    final ScoreActivity activity;

    ScoreActivity$6(ScoreActivity scoreActivity) {
        this.activity = scoreActivity;
    }

    @Override
    public final void run() {
        ScoreDao scoreDao = this.activity.scoreDao;
        int userId = this.activity.scoreData.userId;
        int courseScoreId = this.activity.scoreData.courseScoreId;
        CourseScoreDao courseScoreDao = scoreDao.courseScoreDao;
        CourseScoreEntity entity = courseScoreDao.query(userId, courseScoreId);
        int holePos = entity != null ? entity.holePosition : -1;
        Message msg = this.activity.handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = holePos;
        this.activity.handler.sendMessageDelayed(msg, 1000);
    }
}
