/*
 * Gives one unit of work over the database: it builds the three DAOs from per-session copies of
 * DaoMaster's configs and registers each DAO under its entity class. Every session clones the
 * configs before setting the identity scope, so each session gets its own scope, and the DAOs are
 * exposed as public final fields.
 */
package cn.dratavik.icard.database.greendao.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession
{

    public final CourseFairwayEntityDao courseFairwayEntityDao;
    private final DaoConfig courseFairwayConfig;
    public final OfflineProScoreReqEntityDao offlineProScoreReqEntityDao;
    private final DaoConfig offlineProScoreReqConfig;
    public final PaperScoreCardEntityDao paperScoreCardEntityDao;
    private final DaoConfig paperScoreCardConfig;

    public DaoSession(Database database, IdentityScopeType scopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map)
    {
        super(database);
        // The map must hold an entry for each of the three DAO classes, or this throws
        // NullPointerException. Each DAO receives a clone of its entry, with scopeType
        // applied before the DAO is constructed.
        paperScoreCardConfig = map.get(PaperScoreCardEntityDao.class).clone();
        paperScoreCardConfig.initIdentityScope(scopeType);
        offlineProScoreReqConfig = map.get(OfflineProScoreReqEntityDao.class).clone();
        offlineProScoreReqConfig.initIdentityScope(scopeType);
        courseFairwayConfig = map.get(CourseFairwayEntityDao.class).clone();
        courseFairwayConfig.initIdentityScope(scopeType);
        // The DAOs are built only after their configs hold the identity scope, because each DAO
        // reads the scope from its config when it is constructed.
        paperScoreCardEntityDao = new PaperScoreCardEntityDao(paperScoreCardConfig, this);
        offlineProScoreReqEntityDao = new OfflineProScoreReqEntityDao(offlineProScoreReqConfig, this);
        courseFairwayEntityDao = new CourseFairwayEntityDao(courseFairwayConfig, this);
        // registerDao lets the base session methods pick the DAO from an entity's class, so an
        // OfflineProScoreReq object goes to offlineProScoreReqEntityDao.
        registerDao(PaperScoreCardEntity.class, paperScoreCardEntityDao);
        registerDao(OfflineProScoreReq.class, offlineProScoreReqEntityDao);
        registerDao(CourseFairwayEntity.class, courseFairwayEntityDao);
    }
}
