/*
 * Adds a lookup of one paper score card per login player and course score to BaseEntityDao's
 * insert and delete.
 */
package cn.dratavik.icard.database.greendao.dao;

import cn.dratavik.icard.database.greendao.BaseEntityDao;
import cn.dratavik.icard.database.greendao.entity.PaperScoreCardEntity;
import cn.dratavik.icard.database.greendao.entity.PaperScoreCardEntityDao;

/**
 * description: 纸质比分
 */

public final class PaperScoreCardDao extends BaseEntityDao<PaperScoreCardEntity, Long> {

    public PaperScoreCardEntityDao paperScoreCardDao;

    public PaperScoreCardDao(PaperScoreCardEntityDao paperScoreCardDao) {
        super(paperScoreCardDao);
        this.paperScoreCardDao = paperScoreCardDao;
    }

    /**
     * Both conditions must match; with no row the result is null, and a duplicate pair makes
     * unique() throw rather than pick one.
     */
    public final PaperScoreCardEntity findPaperScore(int loginPlayerId, int courseScoreId) {
        PaperScoreCardEntity paperScoreCard = paperScoreCardDao.queryBuilder()
                .where(
                        PaperScoreCardEntityDao.Properties.loginPlayerId.eq(loginPlayerId),
                        PaperScoreCardEntityDao.Properties.courseScoreId.eq(courseScoreId)).build().unique();
        return paperScoreCard;
    }
}
