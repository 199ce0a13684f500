/*
 * Stores OfflineProScoreReq objects in the OFFLINE_PRO_SCORE_REQ_ENTITY table through greenDAO,
 * one row per object with nineteen columns. The bindValues pair writes every field into a
 * statement by 1-based index. The readEntity pair and readKey read a row back by 0-based cursor
 * offset from where the entity's columns start, and the Properties ordinals name the same
 * positions. isSync travels as 1 or 0 and startDistance as a REAL. Apart from the key, holeName
 * and holeType are the only fields that may be NULL.
 */
package cn.dratavik.icard.database.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class OfflineProScoreReqEntityDao extends AbstractDao<OfflineProScoreReq, Long>
{
    public static final String TABLENAME = "OFFLINE_PRO_SCORE_REQ_ENTITY";

    public OfflineProScoreReqEntityDao(DaoConfig daoconfig, DaoSession daosession)
    {
        super(daoconfig, daosession);
    }

    public static void createTable(Database database, boolean ifNotExists)
    {
        String s;
        // IF NOT EXISTS makes the call do nothing on an existing table; without it SQLite rejects
        // the statement when the table is already there.
        if(ifNotExists)
            s = "IF NOT EXISTS ";
        else
            s = "";
        // This column order fixes the cursor indexes 0 to 18 read in readEntity and the Properties
        // ordinals. If one of them is reordered, the others must follow.
        database.execSQL((new StringBuilder()).append("CREATE TABLE ").append(s).append("\"OFFLINE_PRO_SCORE_REQ_ENTITY\" (").append("\"_id\" INTEGER PRIMARY KEY ,").append("\"LOGIN_PLAYER_ID\" INTEGER NOT NULL ,").append("\"COURSE_SCORE_ID\" INTEGER NOT NULL ,").append("\"SCORE_ID\" INTEGER NOT NULL ,").append("\"SCORE\" INTEGER NOT NULL ,").append("\"OLD_SCORE\" INTEGER NOT NULL ,").append("\"PUSH_SCORE\" INTEGER NOT NULL ,").append("\"SANDBALL\" INTEGER NOT NULL ,").append("\"PENALTY\" INTEGER NOT NULL ,").append("\"FAIRWAY_DIRECTION\" INTEGER NOT NULL ,").append("\"START_DISTANCE\" REAL NOT NULL ,").append("\"BRASSIE_TYPE\" INTEGER NOT NULL ,").append("\"IS_ON\" INTEGER NOT NULL ,").append("\"IS_PUSH\" INTEGER NOT NULL ,").append("\"HOLE_NAME\" TEXT,").append("\"HOLE_ID\" INTEGER NOT NULL ,").append("\"PLAYER_ID\" INTEGER NOT NULL ,").append("\"IS_SYNC\" INTEGER NOT NULL ,").append("\"HOLE_TYPE\" TEXT);").toString());
    }

    @Override
    protected final Long updateKeyAfterInsert(OfflineProScoreReq obj, long rowId)
    {
        // _id is INTEGER PRIMARY KEY and so is the rowid, which means the rowId from the insert
        // becomes the object's id.
        obj.id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    protected final void bindValues(SQLiteStatement sqlitestatement, OfflineProScoreReq offlineproscorereq)
    {
        // Every parameter is reset to NULL first, so when holeName, holeType or id is null the
        // statement carries NULL and not a value left from a previous bind.
        sqlitestatement.clearBindings();
        Long id = offlineproscorereq.id;
        // Leaving id unbound inserts NULL into _id, which makes SQLite choose the next row id.
        if(id != null)
            sqlitestatement.bindLong(1, id.longValue());
        // Bind index is column position plus one: loginPlayerId is column 1 and index 2, and so on
        // up to holeType at column 18 and index 19.
        sqlitestatement.bindLong(2, offlineproscorereq.loginPlayerId);
        sqlitestatement.bindLong(3, offlineproscorereq.courseScoreId);
        sqlitestatement.bindLong(4, offlineproscorereq.scoreId);
        sqlitestatement.bindLong(5, offlineproscorereq.score);
        sqlitestatement.bindLong(6, offlineproscorereq.oldScore);
        sqlitestatement.bindLong(7, offlineproscorereq.pushScore);
        sqlitestatement.bindLong(8, offlineproscorereq.sandball);
        sqlitestatement.bindLong(9, offlineproscorereq.penalty);
        sqlitestatement.bindLong(10, offlineproscorereq.fairwayDirection);
        // START_DISTANCE is REAL. The float widens to a double exactly, and readEntity narrows it
        // back with getFloat.
        sqlitestatement.bindDouble(11, offlineproscorereq.startDistance);
        sqlitestatement.bindLong(12, offlineproscorereq.brassieType);
        // isOn and isPush are int fields and are bound unchanged, unlike isSync, a boolean that is
        // turned into 1 or 0 below.
        sqlitestatement.bindLong(13, offlineproscorereq.isOn);
        sqlitestatement.bindLong(14, offlineproscorereq.isPush);
        // holeName is nullable TEXT, so a null value leaves index 15 at the NULL set by
        // clearBindings.
        String holeName = offlineproscorereq.holeName;
        if(holeName != null)
            sqlitestatement.bindString(15, holeName);
        sqlitestatement.bindLong(16, offlineproscorereq.holeId);
        sqlitestatement.bindLong(17, offlineproscorereq.playerId);
        long sync;
        String holeType;
        if(offlineproscorereq.isSync)
            sync = 1L;
        else
            sync = 0L;
        sqlitestatement.bindLong(18, sync);
        // holeType goes last, at index 19 for column 18.
        holeType = offlineproscorereq.holeType;
        if(holeType != null)
            sqlitestatement.bindString(19, holeType);
    }

    @Override
    protected final void bindValues(DatabaseStatement dbstatement, OfflineProScoreReq offlineproscorereq)
    {
        // Makes the same bindings as the SQLiteStatement version, through greenDAO's statement
        // wrapper; a change to one must be made in the other.
        dbstatement.clearBindings();
        Long id = offlineproscorereq.id;
        if(id != null)
            dbstatement.bindLong(1, id.longValue());
        dbstatement.bindLong(2, offlineproscorereq.loginPlayerId);
        dbstatement.bindLong(3, offlineproscorereq.courseScoreId);
        dbstatement.bindLong(4, offlineproscorereq.scoreId);
        dbstatement.bindLong(5, offlineproscorereq.score);
        dbstatement.bindLong(6, offlineproscorereq.oldScore);
        dbstatement.bindLong(7, offlineproscorereq.pushScore);
        dbstatement.bindLong(8, offlineproscorereq.sandball);
        dbstatement.bindLong(9, offlineproscorereq.penalty);
        dbstatement.bindLong(10, offlineproscorereq.fairwayDirection);
        dbstatement.bindDouble(11, offlineproscorereq.startDistance);
        dbstatement.bindLong(12, offlineproscorereq.brassieType);
        dbstatement.bindLong(13, offlineproscorereq.isOn);
        dbstatement.bindLong(14, offlineproscorereq.isPush);
        String holeName = offlineproscorereq.holeName;
        if(holeName != null)
            dbstatement.bindString(15, holeName);
        dbstatement.bindLong(16, offlineproscorereq.holeId);
        dbstatement.bindLong(17, offlineproscorereq.playerId);
        long sync;
        String holeType;
        if(offlineproscorereq.isSync)
            sync = 1L;
        else
            sync = 0L;
        dbstatement.bindLong(18, sync);
        holeType = offlineproscorereq.holeType;
        if(holeType != null)
            dbstatement.bindString(19, holeType);
    }

    @Override
    public final Long readKey(Cursor cursor, int offset)
    {
        Long id;
        // offset + 0 is _id; a NULL there gives a null key.
        if(cursor.isNull(offset + 0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(offset + 0));
        return id;
    }

    @Override
    public final Long getKey(OfflineProScoreReq offlineproscorereq)
    {
        // Returns null both for a null object and for one that has not been inserted yet.
        if(offlineproscorereq != null)
            return offlineproscorereq.id;
        else
            return null;
    }

    @Override
    public final OfflineProScoreReq readEntity(Cursor cursor, int offset)
    {
        // Builds a new object, passing the nineteen values in column order, from _id at offset + 0
        // to HOLE_TYPE at offset + 18.
        Long id;
        String holeName;
        String holeType;
        if(cursor.isNull(offset + 0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(offset + 0));
        // The two nullable TEXT columns are read with a null check; every INTEGER column is NOT
        // NULL and is read with getInt directly.
        if(cursor.isNull(offset + 14))
            holeName = null;
        else
            holeName = cursor.getString(offset + 14);
        if(cursor.isNull(offset + 18))
            holeType = null;
        else
            holeType = cursor.getString(offset + 18);
        // getShort(offset + 17) != 0 turns IS_SYNC back into a boolean: 1 gives true, 0 gives false.
        return new OfflineProScoreReq(id, cursor.getInt(offset + 1), cursor.getInt(offset + 2),
                cursor.getInt(offset + 3), cursor.getInt(offset + 4), cursor.getInt(offset + 5), cursor.getInt(offset + 6), cursor.getInt(offset + 7),
                cursor.getInt(offset + 8), cursor.getInt(offset + 9), cursor.getFloat(offset + 10), cursor.getInt(offset + 11), cursor.getInt(offset + 12),
                cursor.getInt(offset + 13), holeName, cursor.getInt(offset + 15),
                cursor.getInt(offset + 16), cursor.getShort(offset + 17) != 0, holeType);
    }

    @Override
    protected final void readEntity(Cursor cursor, OfflineProScoreReq entity, int offset)
    {
        // Refills an existing object in place from the same offsets as the other readEntity, so
        // both must change together with createTable.
        entity.id = cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
        entity.loginPlayerId = cursor.getInt(offset + 1);
        entity.courseScoreId = cursor.getInt(offset + 2);
        entity.scoreId = cursor.getInt(offset + 3);
        entity.score = cursor.getInt(offset + 4);
        entity.oldScore = cursor.getInt(offset + 5);
        entity.pushScore = cursor.getInt(offset + 6);
        entity.sandball = cursor.getInt(offset + 7);
        entity.penalty = cursor.getInt(offset + 8);
        entity.fairwayDirection = cursor.getInt(offset + 9);
        entity.startDistance = cursor.getFloat(offset + 10);
        entity.brassieType = cursor.getInt(offset + 11);
        entity.isOn = cursor.getInt(offset + 12);
        entity.isPush = cursor.getInt(offset + 13);
        entity.holeName = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.holeId = cursor.getInt(offset + 15);
        entity.playerId = cursor.getInt(offset + 16);
        // Same rule as the other readEntity: any non-zero value, not only 1, reads as true.
        entity.isSync = cursor.getShort(offset + 17) != 0;
        entity.holeType = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
    }

    @Override
    protected final boolean hasKey(OfflineProScoreReq entity)
    {
        // A null id means the object has no key yet.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        return true;
    }

    public static class Properties
    {

        public static final Property brassieType;
        public static final Property courseScoreId;
        public static final Property fairwayDirection;
        public static final Property holeId;
        public static final Property holeName;
        public static final Property holeType;
        /**
         * Ordinals match the cursor offsets and are one less than the bind indexes: startDistance
         * is ordinal 10, offset + 10 and bind index 11. The last argument is the column name used
         * in createTable.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property isOn;
        public static final Property isPush;
        public static final Property isSync;
        public static final Property loginPlayerId;
        public static final Property oldScore;
        public static final Property penalty;
        public static final Property playerId;
        public static final Property pushScore;
        public static final Property sandball;
        public static final Property score;
        public static final Property scoreId;
        public static final Property startDistance;

        static 
        {
            // Static initialization runs in textual order; id is set in its declaration and the
            // rest here, so every field is assigned before Properties is first used.
            loginPlayerId = new Property(1, Integer.TYPE, "loginPlayerId", false, "LOGIN_PLAYER_ID");
            courseScoreId = new Property(2, Integer.TYPE, "courseScoreId", false, "COURSE_SCORE_ID");
            scoreId = new Property(3, Integer.TYPE, "scoreId", false, "SCORE_ID");
            score = new Property(4, Integer.TYPE, "score", false, "SCORE");
            oldScore = new Property(5, Integer.TYPE, "oldScore", false, "OLD_SCORE");
            pushScore = new Property(6, Integer.TYPE, "push_score", false, "PUSH_SCORE");
            sandball = new Property(7, Integer.TYPE, "sandball", false, "SANDBALL");
            penalty = new Property(8, Integer.TYPE, "penalty", false, "PENALTY");
            fairwayDirection = new Property(9, Integer.TYPE, "fairway_direction", false, "FAIRWAY_DIRECTION");
            startDistance = new Property(10, Float.TYPE, "start_distance", false, "START_DISTANCE");
            brassieType = new Property(11, Integer.TYPE, "brassie_type", false, "BRASSIE_TYPE");
            isOn = new Property(12, Integer.TYPE, "is_on", false, "IS_ON");
            isPush = new Property(13, Integer.TYPE, "is_push", false, "IS_PUSH");
            holeName = new Property(14, String.class, "holeName", false, "HOLE_NAME");
            holeId = new Property(15, Integer.TYPE, "holeId", false, "HOLE_ID");
            playerId = new Property(16, Integer.TYPE, "playerId", false, "PLAYER_ID");
            // isSync is typed Boolean.TYPE although its column is INTEGER, which matches the 1 or
            // 0 binding.
            isSync = new Property(17, Boolean.TYPE, "isSync", false, "IS_SYNC");
            holeType = new Property(18, String.class, "holeType", false, "HOLE_TYPE");
        }

        public Properties()
        {
        }
    }

}
