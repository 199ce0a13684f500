/*
 * Builds the greenDAO entry point for the three entity tables in this package. The constructor
 * registers their DAO classes against one database at SCHEMA_VERSION, createAllTables issues their
 * CREATE TABLE statements, and newSession hands the registered configs to a DaoSession. DaoSession
 * reads a config for each of the three classes, so each must stay registered here.
 */
package cn.dratavik.icard.database.greendao.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster
{
    /**
     * Must equal IcardDatabaseHelper's DATABASE_VERSION: both helpers open chatlink_icard.db, and
     * DatabaseHelper's upgrade steps end at version 5.
     */
    public static final int SCHEMA_VERSION = 6;

    public static abstract class DevOpenHelper extends DatabaseOpenHelper
    {

        @Override
        public void onCreate(Database database)
        {
            // Passes false, so if any of the three tables already exists, its CREATE TABLE
            // statement throws.
            DaoMaster.createAllTables(database, false);
        }

        public DevOpenHelper(Context context, String name)
        {
            super(context, name, SCHEMA_VERSION);
        }
    }


    public DaoMaster(SQLiteDatabase sqlitedatabase)
    {
        // Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase before the DAOs are
        // registered.
        this(new StandardDatabase(sqlitedatabase));
    }

    private DaoMaster(Database database)
    {
        super(database, SCHEMA_VERSION);
        registerDaoClass(PaperScoreCardEntityDao.class);
        registerDaoClass(OfflineProScoreReqEntityDao.class);
        registerDaoClass(CourseFairwayEntityDao.class);
    }

    public static void createAllTables(Database database, boolean ifNotExists)
    {
        PaperScoreCardEntityDao.createTable(database, ifNotExists);
        OfflineProScoreReqEntityDao.createTable(database, ifNotExists);
        CourseFairwayEntityDao.createTable(database, ifNotExists);
    }

    public DaoSession newSession()
    {
        // Session scope makes the session return one entity instance per key for repeated loads.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type)
    {
        return new DaoSession(db, type, daoConfigMap);
    }
}
