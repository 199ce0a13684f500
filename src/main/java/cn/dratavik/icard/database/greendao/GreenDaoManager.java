/*
 * Keeps greenDAO's context, master and session in static fields and hands out typed DAO wrappers
 * by integer code; context and daoSession must be set at app start before getDao is used.
 */
package cn.dratavik.icard.database.greendao;

import android.content.Context;

import cn.dratavik.icard.database.greendao.dao.CourseFairwayDao;
import cn.dratavik.icard.database.greendao.dao.OfflineProScoreReqDao;
import cn.dratavik.icard.database.greendao.dao.PaperScoreCardDao;
import cn.dratavik.icard.database.greendao.entity.DaoMaster;
import cn.dratavik.icard.database.greendao.entity.DaoSession;

/**
 * greenDao使用单例
 * <p>
 * 使用前: 应在app初始化时设置好 context
 */

public final class GreenDaoManager {

    public static Context context;
    public static DaoMaster daoMaster;
    public static DaoSession daoSession;

    /**
     * Only context is checked, so a null daoSession surfaces as a NullPointerException; each call
     * builds a new wrapper, and codes other than 1000, 10001 and 10002 return null.
     */
    public static BaseEntityDao getDao(int daoInfo) {
        if (context == null) {
            throw new RuntimeException("需要先初始化");
        }
        switch (daoInfo) {
            case 1000:
                return new OfflineProScoreReqDao(daoSession.offlineProScoreReqEntityDao);

            case 10001:
                return new PaperScoreCardDao(daoSession.paperScoreCardEntityDao);

            case 10002:
                return new CourseFairwayDao(daoSession.courseFairwayEntityDao);
        }
        return null;
    }

}
