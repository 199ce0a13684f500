package cn.dratavik.icard.database.greendao.entity;

import java.util.Map;

/**
 * Builds one DAO per entity and maps each entity class to its DAO.
 */
public final class DaoSession extends org.a.a.c_2
{

    public final CourseFairwayEntityDao courseFairwayEntityDao;
    private final org.a.a.c.a_2 courseFairwayConfig;
    public final OfflineProScoreReqEntityDao offlineProScoreReqEntityDao;
    private final org.a.a.c.a_2 offlineProScoreReqConfig;
    public final PaperScoreCardEntityDao paperScoreCardEntityDao;
    private final org.a.a.c.a_2 paperScoreCardConfig;

    public DaoSession(org.a.a.a.a_2 database, org.a.a.b.d scopeType, Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.c.a_2> map)
    {
        super(database);
        // The map must hold an entry for each of the three DAO classes, or this throws
        // NullPointerException. Each DAO receives the result of a() on its entry, with scopeType
        // applied before the DAO is constructed.
        paperScoreCardConfig = map.get(PaperScoreCardEntityDao.class).a();
        paperScoreCardConfig.a(scopeType);
        offlineProScoreReqConfig = map.get(OfflineProScoreReqEntityDao.class).a();
        offlineProScoreReqConfig.a(scopeType);
        courseFairwayConfig = map.get(CourseFairwayEntityDao.class).a();
        courseFairwayConfig.a(scopeType);
        paperScoreCardEntityDao = new PaperScoreCardEntityDao(paperScoreCardConfig, this);
        offlineProScoreReqEntityDao = new OfflineProScoreReqEntityDao(offlineProScoreReqConfig, this);
        courseFairwayEntityDao = new CourseFairwayEntityDao(courseFairwayConfig, this);
        a(PaperScoreCardEntity.class, paperScoreCardEntityDao);
        a(OfflineProScoreReq.class, offlineProScoreReqEntityDao);
        a(CourseFairwayEntity.class, courseFairwayEntityDao);
    }
}
