/*
 * Stores the Context and creates its own UnreadCountDao directly, without going through
 * DatabaseFactory.
 */
package cn.dratavik.icard.database.session;

import android.content.Context;

import cn.dratavik.icard.database.dao.UnreadCountDao;

public final class FairwayDatabaseHolder {

    private Context context;
    private UnreadCountDao noticeDb;

    public FairwayDatabaseHolder(Context context) {
        this.context = context;
        this.noticeDb = new UnreadCountDao(context);
    }

}
