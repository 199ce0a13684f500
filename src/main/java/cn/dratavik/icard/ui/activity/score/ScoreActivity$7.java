/*
 * Background task, started from onDestroy, that stores the pager's current hole for this user and
 * round so the restore task in onCreate can return to it next time.
 */
package cn.dratavik.icard.ui.activity.score;

import cn.dratavik.icard.database.dao.CourseScoreDao;
import cn.dratavik.icard.database.entity.CourseScoreEntity;
import cn.dratavik.icard.database.manager.ScoreDao;

import java.util.ArrayList;
import java.util.List;

final class ScoreActivity$7 implements Runnable {
    final ScoreActivity activity;

    ScoreActivity$7(ScoreActivity scoreActivity) {
        this.activity = scoreActivity;
    }

    @Override
    public final void run() {
        ScoreDao scoreDao = this.activity.scoreDao;
        int userId = this.activity.scoreData.userId;
        int courseScoreId = this.activity.scoreData.courseScoreId;
        // The position is read when the task runs on the worker thread, so the saved value is
        // whatever page the pager holds at that moment.
        int holePos = this.activity.holePager.getCurrentItem();
        CourseScoreDao courseScoreDao = scoreDao.courseScoreDao;
        CourseScoreEntity entity = courseScoreDao.query(userId, courseScoreId);
        // An existing row only has its position changed and is updated; with no row, a new entity
        // is built from the user id, round id and position and then inserted, so a later save
        // takes the update path.
        if (entity != null) {
            entity.holePosition = holePos;
            CourseScoreDao courseScoreDao2 = scoreDao.courseScoreDao;
            if (entity != null) {
                // The DAO update and insert calls take lists, so the single entity is wrapped in a
                // one-element list.
                List<CourseScoreEntity> arrayList = new ArrayList<>();
                arrayList.add(entity);
                courseScoreDao2.update(arrayList);
                return;
            }
            return;
        }
        entity = new CourseScoreEntity();
        entity.courseScoreId = courseScoreId;
        entity.userId = userId;
        entity.holePosition = holePos;
        CourseScoreDao courseScoreDao2 = scoreDao.courseScoreDao;
        List<CourseScoreEntity> arrayList = new ArrayList<>();
        arrayList.add(entity);
        courseScoreDao2.insert(arrayList);
    }
}
