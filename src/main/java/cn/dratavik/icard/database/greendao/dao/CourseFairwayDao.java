package cn.dratavik.icard.database.greendao.dao;

import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.database.greendao.BaseEntityDao;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntity;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntityDao;

import java.util.List;

import org.a.a.d.f;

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
        List<CourseFairwayEntity> fairways = f.a(courseFairwayDao)
                .a(CourseFairwayEntityDao.Properties.CourseId
                        .a(courseId)).a().b();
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
}
