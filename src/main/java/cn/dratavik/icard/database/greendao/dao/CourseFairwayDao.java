package cn.dratavik.icard.database.greendao.dao;

import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.database.greendao.BaseEntityDao;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntity;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntityDao;

import java.util.List;

/**
 * description: 球道管理类
 */

public final class CourseFairwayDao
        extends BaseEntityDao<CourseFairwayEntity, Long> {

    public CourseFairwayEntityDao courseFairwayDao;

    public CourseFairwayDao(CourseFairwayEntityDao courseFairwayDao) {
        super(courseFairwayDao);
        this.courseFairwayDao = courseFairwayDao;
    }

    /** Returns the fairways only if there are at least 18 and every local file exists. */
    public final List<CourseFairwayEntity> loadFairways(int courseId) {
        // Negative ids return null without querying. Zero is still queried.
        if (courseId < 0) return null;
        List<CourseFairwayEntity> fairways = courseFairwayDao.queryBuilder()
                .where(CourseFairwayEntityDao.Properties.courseId
                        .eq(courseId)).build().list();
        // All-or-nothing: 17 rows, or 18 rows where one local path is empty or missing, both give
        // null rather than a partial list.
        if (fairways == null || fairways.size() < 18) return null;
        for (CourseFairwayEntity fairway : fairways) {
            if (StringUtils.isEmpty(fairway.fairwayLocalPath)) return null;
            boolean fileExist = FileUtils.fileExists(fairway.fairwayLocalPath);
            if (!fileExist) return null;
        }
        return fairways;
    }

    /** Writes the fairway back, e.g. after its local path changed; a fairway without id is inserted. */
    public final void saveFairway(CourseFairwayEntity fairway) {
        courseFairwayDao.insertOrReplace(fairway);
    }
}
