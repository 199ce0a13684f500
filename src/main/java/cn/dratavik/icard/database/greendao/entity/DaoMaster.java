package cn.dratavik.icard.database.greendao.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Registers the three DAO classes and creates their tables.
 */
public final class DaoMaster extends org.a.a.b_2
{
    public static abstract class DevOpenHelper extends org.a.a.a.b_2
    {

        @Override
        public void a(org.a.a.a.a_2 database)
        {
            // Passes false, so a plain CREATE TABLE runs and fails if any of the three tables
            // already exists.
            DaoMaster.createAllTables(database, false);
        }

        public DevOpenHelper(Context context, String name)
        {
            super(context, name);
        }
    }


    public DaoMaster(SQLiteDatabase sqlitedatabase)
    {
        this(new org.a.a.a.d(sqlitedatabase));
    }

    private DaoMaster(org.a.a.a.a_2 database)
    {
        super(database);
        a(PaperScoreCardEntityDao.class);
        a(OfflineProScoreReqEntityDao.class);
        a(CourseFairwayEntityDao.class);
    }

    /**
     * The tables have no foreign keys, so creation order has no constraint. Passing true skips
     * tables that are already present.
     */
    public static void createAllTables(org.a.a.a.a_2 database, boolean ifNotExists)
    {
        PaperScoreCardEntityDao.createTable(database, ifNotExists);
        OfflineProScoreReqEntityDao.createTable(database, ifNotExists);
        CourseFairwayEntityDao.createTable(database, ifNotExists);
    }
}
