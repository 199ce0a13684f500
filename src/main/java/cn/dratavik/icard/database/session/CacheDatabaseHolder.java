/*
 * Builds a PlayerPositionDao through DatabaseFactory with code 1000 once per holder and exposes it
 * as cacheDb.
 */
package cn.dratavik.icard.database.session;

import android.content.Context;

import cn.dratavik.icard.database.dao.PlayerPositionDao;
import cn.dratavik.icard.database.factory.DatabaseFactory;

public final class CacheDatabaseHolder {

    public PlayerPositionDao cacheDb;

    public CacheDatabaseHolder(Context context) {
        cacheDb = (PlayerPositionDao) DatabaseFactory.createDatabase(context, 1000);
    }
}
