/*
 * Maps CourseFairwayEntity to the course_fairway SQLite table for greenDAO. createTable lays out
 * six columns. The bindValues pair writes an entity into an insert or update statement by 1-based
 * parameter index, and the readEntity pair and readKey read a cursor row back by 0-based column
 * offset, so the createTable column order, bind indexes, cursor offsets and Properties ordinals
 * must agree. The base class calls updateKeyAfterInsert to copy the new row id into the entity,
 * and calls getKey and hasKey to find its primary key.
 */
package cn.dratavik.icard.database.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CourseFairwayEntityDao extends AbstractDao<CourseFairwayEntity, Long>
{
    public static final String TABLENAME = "course_fairway";

    public CourseFairwayEntityDao(DaoConfig daoconfig, DaoSession daosession)
    {
        super(daoconfig, daosession);
    }

    public static void createTable(Database database, boolean ifNotExists)
    {
        String s;
        // SQLite rejects CREATE TABLE for a table that already exists unless IF NOT EXISTS is
        // added, so false suits a fresh database only.
        if(ifNotExists)
            s = "IF NOT EXISTS ";
        else
            s = "";
        database.execSQL((new StringBuilder()).append("CREATE TABLE ").append(s).append("\"course_fairway\" (").append("\"_id\" INTEGER PRIMARY KEY ,").append("\"course_id\" INTEGER NOT NULL ,").append("\"hole_id\" INTEGER NOT NULL ,").append("\"fairway_path\" TEXT,").append("\"fairway_local_path\" TEXT,").append("\"create_time\" TEXT);").toString());
    }

    @Override
    protected final Long updateKeyAfterInsert(CourseFairwayEntity obj, long rowId)
    {
        // Because _id is INTEGER PRIMARY KEY it is the SQLite rowid, so the rowId of the insert is
        // the entity's key.
        obj.id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    protected final void bindValues(SQLiteStatement sqlitestatement, CourseFairwayEntity coursefairwayentity)
    {
        // Clearing first sets every parameter to NULL, so a null id or string leaves NULL in the
        // row rather than a value bound for an earlier entity on a reused statement.
        sqlitestatement.clearBindings();
        Long id = coursefairwayentity.id;
        // A null id binds nothing and stays NULL, and SQLite then picks the new _id itself.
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

    @Override
    protected final void bindValues(DatabaseStatement dbstatement, CourseFairwayEntity coursefairwayentity)
    {
        dbstatement.clearBindings();
        Long id = coursefairwayentity.id;
        if(id != null)
            dbstatement.bindLong(1, id.longValue());
        dbstatement.bindLong(2, coursefairwayentity.courseId);
        dbstatement.bindLong(3, coursefairwayentity.holeId);
        String fairwayPath = coursefairwayentity.fairwayPath;
        if(fairwayPath != null)
            dbstatement.bindString(4, fairwayPath);
        String fairwayLocalPath = coursefairwayentity.fairwayLocalPath;
        if(fairwayLocalPath != null)
            dbstatement.bindString(5, fairwayLocalPath);
        String createTime = coursefairwayentity.createTime;
        if(createTime != null)
            dbstatement.bindString(6, createTime);
    }

    @Override
    public final Long readKey(Cursor cursor, int offset)
    {
        Long id;
        // Offset is the index of the entity's first column in the cursor; _id sits at offset + 0.
        if(cursor.isNull(offset + 0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(offset + 0));
        return id;
    }

    @Override
    public final Long getKey(CourseFairwayEntity coursefairwayentity)
    {
        if(coursefairwayentity != null)
            return coursefairwayentity.id;
        else
            return null;
    }

    @Override
    public final CourseFairwayEntity readEntity(Cursor cursor, int offset)
    {
        Long id;
        String fairwayPath;
        String fairwayLocalPath;
        String createTime;
        // courseId and holeId come from NOT NULL columns and are read with getInt without a null
        // check; _id and the three TEXT columns are checked, so NULL becomes null.
        if(cursor.isNull(offset + 0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(offset + 0));
        int courseId = cursor.getInt(offset + 1);
        int holeId = cursor.getInt(offset + 2);
        if(cursor.isNull(offset + 3))
            fairwayPath = null;
        else
            fairwayPath = cursor.getString(offset + 3);
        if(cursor.isNull(offset + 4))
            fairwayLocalPath = null;
        else
            fairwayLocalPath = cursor.getString(offset + 4);
        if(cursor.isNull(offset + 5))
            createTime = null;
        else
            createTime = cursor.getString(offset + 5);
        return new CourseFairwayEntity(id, courseId, holeId, fairwayPath, fairwayLocalPath, createTime);
    }

    @Override
    protected final void readEntity(Cursor cursor, CourseFairwayEntity entity, int offset)
    {
        // Overwrites the fields of an existing entity in place, in the same column order as the
        // other readEntity; fairwayExtra, fairwayNote, fairwayTag and a cached key are left as
        // they were.
        entity.id = cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
        entity.courseId = cursor.getInt(offset + 1);
        entity.holeId = cursor.getInt(offset + 2);
        entity.fairwayPath = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.fairwayLocalPath = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.createTime = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    @Override
    protected final boolean hasKey(CourseFairwayEntity entity)
    {
        // An entity with no id counts as having no key yet.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        return true;
    }

    public static class Properties
    {

        public static final Property courseId;
        public static final Property createTime;
        public static final Property fairwayLocalPath;
        public static final Property fairwayPath;
        public static final Property holeId;
        /**
         * Each ordinal equals the column's position in createTable and its cursor offset, and the
         * bind index is one more: fairwayPath is ordinal 3, cursor offset + 3 and bind index 4.
         */
        public static final Property id = new Property(0, Long.class, "_id", true, "_id");

        static 
        {
            courseId = new Property(1, Integer.TYPE, "course_id", false, "course_id");
            holeId = new Property(2, Integer.TYPE, "hole_id", false, "hole_id");
            fairwayPath = new Property(3, String.class, "fairway_path", false, "fairway_path");
            fairwayLocalPath = new Property(4, String.class, "fairway_local_path", false, "fairway_local_path");
            createTime = new Property(5, String.class, "create_time", false, "create_time");
        }

        public Properties()
        {
        }
    }

}
