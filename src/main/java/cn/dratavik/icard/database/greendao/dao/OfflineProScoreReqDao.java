/*
 * Adds a lookup of one offline score request by login player, course score and hole on top of
 * BaseEntityDao's insert and delete.
 */
package cn.dratavik.icard.database.greendao.dao;

import cn.dratavik.icard.database.greendao.BaseEntityDao;
import cn.dratavik.icard.database.greendao.entity.OfflineProScoreReq;
import cn.dratavik.icard.database.greendao.entity.OfflineProScoreReqEntityDao;

/**
 * description: 离线-专业比分
 */

public final class OfflineProScoreReqDao extends BaseEntityDao<OfflineProScoreReq, Long> {

    public OfflineProScoreReqEntityDao offlineProScoreReqDao;

    public OfflineProScoreReqDao(OfflineProScoreReqEntityDao offlineProScoreReqDao) {
        super(offlineProScoreReqDao);
        this.offlineProScoreReqDao = offlineProScoreReqDao;
    }

    /**
     * The three conditions are ANDed; unique() returns null when no row matches and throws when
     * more than one does, so at most one request may exist per login player, course score and
     * hole.
     */
    public final OfflineProScoreReq findScoreReq(int loginPlayerId, int courseScoreId, int holeId) {
        OfflineProScoreReq scoreReq = offlineProScoreReqDao.queryBuilder()
                .where(
                        OfflineProScoreReqEntityDao.Properties.loginPlayerId.eq(loginPlayerId),
                        OfflineProScoreReqEntityDao.Properties.courseScoreId.eq(courseScoreId),
                        OfflineProScoreReqEntityDao.Properties.holeId.eq(holeId)).build().unique();
        return scoreReq;
    }

}
