/*
 * Builds a ReadStatusDao through DatabaseFactory with code 1002 once per holder and exposes it as
 * offlineDb.
 */
package cn.dratavik.icard.database.session;

import android.content.Context;

import cn.dratavik.icard.database.dao.ReadStatusDao;
import cn.dratavik.icard.database.factory.DatabaseFactory;

public final class OfflineDatabaseHolder {

    public ReadStatusDao offlineDb;

    public OfflineDatabaseHolder(Context context) {
        offlineDb = (ReadStatusDao) DatabaseFactory.createDatabase(context, 1002);
    }
}
