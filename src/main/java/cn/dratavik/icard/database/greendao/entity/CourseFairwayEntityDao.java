package cn.dratavik.icard.database.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.a.a.f;

/**
 * Maps CourseFairwayEntity to the "course_fairway" table. Each bind position is one above the
 * matching cursor column index and Properties ordinal, so a column that is added or moved must
 * change in all three places together.
 */
public class CourseFairwayEntityDao extends org.a.a.a_2
{
    public static final String TABLENAME = "course_fairway";

    public CourseFairwayEntityDao(org.a.a.c.a_2 daoconfig, DaoSession daosession)
    {
        super(daoconfig, daosession);
    }

    /**
     * With ifNotExists false this is a plain CREATE TABLE, which SQLite rejects if the table
     * already exists. Only fairway_path, fairway_local_path and create_time may be NULL.
     */
    public static void createTable(org.a.a.a.a_2 database, boolean ifNotExists)
    {
        String s;
        if(ifNotExists)
            s = "IF NOT EXISTS ";
        else
            s = "";
        database.a((new StringBuilder()).append("CREATE TABLE ").append(s).append("\"course_fairway\" (").append("\"_id\" INTEGER PRIMARY KEY ,").append("\"course_id\" INTEGER NOT NULL ,").append("\"hole_id\" INTEGER NOT NULL ,").append("\"fairway_path\" TEXT,").append("\"fairway_local_path\" TEXT,").append("\"create_time\" TEXT);").toString());
    }

    /**
     * Copies the rowid SQLite assigned on insert back onto the entity, so the entity carries the
     * id of its new row.
     */
    @Override
    protected final Object a(Object obj, long rowId)
    {
        ((CourseFairwayEntity)obj).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    protected final void a(SQLiteStatement sqlitestatement, Object obj)
    {
        CourseFairwayEntity coursefairwayentity = (CourseFairwayEntity)obj;
        // The statement is reused between rows. Without clearing, a null field skipped below would
        // keep the previous row's value instead of being NULL.
        sqlitestatement.clearBindings();
        Long id = coursefairwayentity.id;
        // A null id leaves the INTEGER PRIMARY KEY unbound, so SQLite assigns the next rowid.
        if(id != null)
            sqlitestatement.bindLong(1, id.longValue());
        sqlitestatement.bindLong(2, coursefairwayentity.courseId);
        sqlitestatement.bindLong(3, coursefairwayentity.holeId);
        String fairwayPath = coursefairwayentity.fairwayPath;
        if(fairwayPath != null)
            sqlitestatement.bindString(4, fairwayPath);
        String fairwayLocalPath = coursefairwayentity.fairwayLocalPath;
        if(fairwayLocalPath != null)
            sqlitestatement.bindString(5, fairwayLocalPath);
        String createTime = coursefairwayentity.createTime;
        if(createTime != null)
            sqlitestatement.bindString(6, createTime);
    }

    /**
     * Counterpart of the SQLiteStatement binder above, with the same positions and the same
     * skipping of null fields; keep the two in step.
     */
    @Override
    protected final void a(org.a.a.a.c_2 dbstatement, Object obj)
    {
        CourseFairwayEntity coursefairwayentity = (CourseFairwayEntity)obj;
        dbstatement.c();
        Long id = coursefairwayentity.id;
        if(id != null)
            dbstatement.a(1, id.longValue());
        dbstatement.a(2, coursefairwayentity.courseId);
        dbstatement.a(3, coursefairwayentity.holeId);
        String fairwayPath = coursefairwayentity.fairwayPath;
        if(fairwayPath != null)
            dbstatement.a(4, fairwayPath);
        String fairwayLocalPath = coursefairwayentity.fairwayLocalPath;
        if(fairwayLocalPath != null)
            dbstatement.a(5, fairwayLocalPath);
        String createTime = coursefairwayentity.createTime;
        if(createTime != null)
            dbstatement.a(6, createTime);
    }

    /**
     * Reads only the primary key, from column 0; it is null when that column is NULL.
     */
    @Override
    public final Object a(Cursor cursor)
    {
        Long id;
        if(cursor.isNull(0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(0));
        return id;
    }

    @Override
    public final Object a(Object obj)
    {
        CourseFairwayEntity coursefairwayentity = (CourseFairwayEntity)obj;
        if(coursefairwayentity != null)
            return coursefairwayentity.id;
        else
            return null;
    }

    /**
     * course_id and hole_id are read without a null check because their columns are NOT NULL.
     */
    @Override
    public final Object b(Cursor cursor)
    {
        Long id;
        String fairwayPath;
        String fairwayLocalPath;
        String createTime;
        if(cursor.isNull(0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(0));
        int courseId = cursor.getInt(1);
        int holeId = cursor.getInt(2);
        if(cursor.isNull(3))
            fairwayPath = null;
        else
            fairwayPath = cursor.getString(3);
        if(cursor.isNull(4))
            fairwayLocalPath = null;
        else
            fairwayLocalPath = cursor.getString(4);
        if(cursor.isNull(5))
            createTime = null;
        else
            createTime = cursor.getString(5);
        return new CourseFairwayEntity(id, courseId, holeId, fairwayPath, fairwayLocalPath, createTime);
    }

    public static class Properties
    {

        public static final f courseId;
        public static final f createTime;
        public static final f fairwayLocalPath;
        public static final f fairwayPath;
        public static final f holeId;
        /**
         * Ordinal 0 is the primary key. Here the property name is "_id", whereas the other DAOs
         * use "id".
         */
        public static final f id = new f(0, Long.class, "_id", true, "_id");

        static 
        {
            courseId = new f(1, Integer.TYPE, "course_id", false, "course_id");
            holeId = new f(2, Integer.TYPE, "hole_id", false, "hole_id");
            fairwayPath = new f(3, String.class, "fairway_path", false, "fairway_path");
            fairwayLocalPath = new f(4, String.class, "fairway_local_path", false, "fairway_local_path");
            createTime = new f(5, String.class, "create_time", false, "create_time");
        }

        public Properties()
        {
        }
    }

}
