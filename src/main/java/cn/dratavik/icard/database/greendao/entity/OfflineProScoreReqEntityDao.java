package cn.dratavik.icard.database.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.a.a.f;

/**
 * Maps OfflineProScoreReq to a 19-column table. Besides the key, only HOLE_NAME and HOLE_TYPE may
 * be NULL; every other field is a primitive and is bound on every write.
 */
public class OfflineProScoreReqEntityDao extends org.a.a.a_2
{
    public static final String TABLENAME = "OFFLINE_PRO_SCORE_REQ_ENTITY";

    public OfflineProScoreReqEntityDao(org.a.a.c.a_2 daoconfig, DaoSession daosession)
    {
        super(daoconfig, daosession);
    }

    public static void createTable(org.a.a.a.a_2 database, boolean ifNotExists)
    {
        String s;
        if(ifNotExists)
            s = "IF NOT EXISTS ";
        else
            s = "";
        // This column order fixes the cursor indexes 0 to 18 read in b(Cursor) and the Properties
        // ordinals. If one of them is reordered, the others must follow.
        database.a((new StringBuilder()).append("CREATE TABLE ").append(s).append("\"OFFLINE_PRO_SCORE_REQ_ENTITY\" (").append("\"_id\" INTEGER PRIMARY KEY ,").append("\"LOGIN_PLAYER_ID\" INTEGER NOT NULL ,").append("\"COURSE_SCORE_ID\" INTEGER NOT NULL ,").append("\"SCORE_ID\" INTEGER NOT NULL ,").append("\"SCORE\" INTEGER NOT NULL ,").append("\"OLD_SCORE\" INTEGER NOT NULL ,").append("\"PUSH_SCORE\" INTEGER NOT NULL ,").append("\"SANDBALL\" INTEGER NOT NULL ,").append("\"PENALTY\" INTEGER NOT NULL ,").append("\"FAIRWAY_DIRECTION\" INTEGER NOT NULL ,").append("\"START_DISTANCE\" REAL NOT NULL ,").append("\"BRASSIE_TYPE\" INTEGER NOT NULL ,").append("\"IS_ON\" INTEGER NOT NULL ,").append("\"IS_PUSH\" INTEGER NOT NULL ,").append("\"HOLE_NAME\" TEXT,").append("\"HOLE_ID\" INTEGER NOT NULL ,").append("\"PLAYER_ID\" INTEGER NOT NULL ,").append("\"IS_SYNC\" INTEGER NOT NULL ,").append("\"HOLE_TYPE\" TEXT);").toString());
    }

    /**
     * Stores the rowid SQLite assigned on insert on the entity and returns it as the key.
     */
    @Override
    protected final Object a(Object obj, long rowId)
    {
        ((OfflineProScoreReq)obj).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    protected final void a(SQLiteStatement sqlitestatement, Object obj)
    {
        OfflineProScoreReq offlineproscorereq = (OfflineProScoreReq)obj;
        // Clears the previous row's values so that a null holeName or holeType is written as NULL
        // instead of a stale string.
        sqlitestatement.clearBindings();
        Long id = offlineproscorereq.id;
        // A null id lets SQLite pick the rowid for the INTEGER PRIMARY KEY.
        if(id != null)
            sqlitestatement.bindLong(1, id.longValue());
        sqlitestatement.bindLong(2, offlineproscorereq.loginPlayerId);
        sqlitestatement.bindLong(3, offlineproscorereq.courseScoreId);
        sqlitestatement.bindLong(4, offlineproscorereq.scoreId);
        sqlitestatement.bindLong(5, offlineproscorereq.score);
        sqlitestatement.bindLong(6, offlineproscorereq.oldScore);
        sqlitestatement.bindLong(7, offlineproscorereq.pushScore);
        sqlitestatement.bindLong(8, offlineproscorereq.sandball);
        sqlitestatement.bindLong(9, offlineproscorereq.penalty);
        sqlitestatement.bindLong(10, offlineproscorereq.fairwayDirection);
        // START_DISTANCE is REAL. The float widens to a double exactly, and b(Cursor) narrows it
        // back with getFloat.
        sqlitestatement.bindDouble(11, offlineproscorereq.startDistance);
        sqlitestatement.bindLong(12, offlineproscorereq.brassieType);
        sqlitestatement.bindLong(13, offlineproscorereq.isOn);
        sqlitestatement.bindLong(14, offlineproscorereq.isPush);
        String holeName = offlineproscorereq.holeName;
        if(holeName != null)
            sqlitestatement.bindString(15, holeName);
        sqlitestatement.bindLong(16, offlineproscorereq.holeId);
        sqlitestatement.bindLong(17, offlineproscorereq.playerId);
        long sync;
        String holeType;
        // SQLite has no boolean type, so isSync is stored as 1 or 0. The reader treats any
        // non-zero value as true.
        if(offlineproscorereq.isSync)
            sync = 1L;
        else
            sync = 0L;
        sqlitestatement.bindLong(18, sync);
        holeType = offlineproscorereq.holeType;
        if(holeType != null)
            sqlitestatement.bindString(19, holeType);
    }

    /**
     * Counterpart of the SQLiteStatement binder above; isSync is likewise written as 1 or 0, and
     * null strings are skipped.
     */
    @Override
    protected final void a(org.a.a.a.c_2 dbstatement, Object obj)
    {
        OfflineProScoreReq offlineproscorereq = (OfflineProScoreReq)obj;
        dbstatement.c();
        Long id = offlineproscorereq.id;
        if(id != null)
            dbstatement.a(1, id.longValue());
        dbstatement.a(2, offlineproscorereq.loginPlayerId);
        dbstatement.a(3, offlineproscorereq.courseScoreId);
        dbstatement.a(4, offlineproscorereq.scoreId);
        dbstatement.a(5, offlineproscorereq.score);
        dbstatement.a(6, offlineproscorereq.oldScore);
        dbstatement.a(7, offlineproscorereq.pushScore);
        dbstatement.a(8, offlineproscorereq.sandball);
        dbstatement.a(9, offlineproscorereq.penalty);
        dbstatement.a(10, offlineproscorereq.fairwayDirection);
        dbstatement.a(offlineproscorereq.startDistance);
        dbstatement.a(12, offlineproscorereq.brassieType);
        dbstatement.a(13, offlineproscorereq.isOn);
        dbstatement.a(14, offlineproscorereq.isPush);
        String holeName = offlineproscorereq.holeName;
        if(holeName != null)
            dbstatement.a(15, holeName);
        dbstatement.a(16, offlineproscorereq.holeId);
        dbstatement.a(17, offlineproscorereq.playerId);
        long sync;
        String holeType;
        if(offlineproscorereq.isSync)
            sync = 1L;
        else
            sync = 0L;
        dbstatement.a(18, sync);
        holeType = offlineproscorereq.holeType;
        if(holeType != null)
            dbstatement.a(19, holeType);
    }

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
        OfflineProScoreReq offlineproscorereq = (OfflineProScoreReq)obj;
        if(offlineproscorereq != null)
            return offlineproscorereq.id;
        else
            return null;
    }

    /**
     * Only columns 0, 14 and 18 can hold NULL, so only those are checked. Everything else goes
     * straight into the constructor in column order, and the argument order must match the table.
     */
    @Override
    public final Object b(Cursor cursor)
    {
        Long id;
        String holeName;
        String holeType;
        if(cursor.isNull(0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(0));
        if(cursor.isNull(14))
            holeName = null;
        else
            holeName = cursor.getString(14);
        if(cursor.isNull(18))
            holeType = null;
        else
            holeType = cursor.getString(18);
        // getShort(17) != 0 turns IS_SYNC back into a boolean: 1 gives true, 0 gives false.
        return new OfflineProScoreReq(id, cursor.getInt(1), cursor.getInt(2),
                cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7),
                cursor.getInt(8), cursor.getInt(9), cursor.getFloat(10), cursor.getInt(11), cursor.getInt(12),
                cursor.getInt(13), holeName, cursor.getInt(15),
                cursor.getInt(16), cursor.getShort(17) != 0, holeType);
    }

    public static class Properties
    {

        public static final f brassieType;
        public static final f courseScoreId;
        public static final f fairwayDirection;
        public static final f holeId;
        public static final f holeName;
        public static final f holeType;
        /**
         * The column names match createTable. The property-name strings mix camelCase and
         * snake_case, for example "push_score" and "is_on".
         */
        public static final f id = new f(0, Long.class, "id", true, "_id");
        public static final f isOn;
        public static final f isPush;
        public static final f isSync;
        public static final f loginPlayerId;
        public static final f oldScore;
        public static final f penalty;
        public static final f playerId;
        public static final f pushScore;
        public static final f sandball;
        public static final f score;
        public static final f scoreId;
        public static final f startDistance;

        static 
        {
            loginPlayerId = new f(1, Integer.TYPE, "loginPlayerId", false, "LOGIN_PLAYER_ID");
            courseScoreId = new f(2, Integer.TYPE, "courseScoreId", false, "COURSE_SCORE_ID");
            scoreId = new f(3, Integer.TYPE, "scoreId", false, "SCORE_ID");
            score = new f(4, Integer.TYPE, "score", false, "SCORE");
            oldScore = new f(5, Integer.TYPE, "oldScore", false, "OLD_SCORE");
            pushScore = new f(6, Integer.TYPE, "push_score", false, "PUSH_SCORE");
            sandball = new f(7, Integer.TYPE, "sandball", false, "SANDBALL");
            penalty = new f(8, Integer.TYPE, "penalty", false, "PENALTY");
            fairwayDirection = new f(9, Integer.TYPE, "fairway_direction", false, "FAIRWAY_DIRECTION");
            startDistance = new f(10, Float.TYPE, "start_distance", false, "START_DISTANCE");
            brassieType = new f(11, Integer.TYPE, "brassie_type", false, "BRASSIE_TYPE");
            isOn = new f(12, Integer.TYPE, "is_on", false, "IS_ON");
            isPush = new f(13, Integer.TYPE, "is_push", false, "IS_PUSH");
            holeName = new f(14, String.class, "holeName", false, "HOLE_NAME");
            holeId = new f(15, Integer.TYPE, "holeId", false, "HOLE_ID");
            playerId = new f(16, Integer.TYPE, "playerId", false, "PLAYER_ID");
            isSync = new f(17, Boolean.TYPE, "isSync", false, "IS_SYNC");
            holeType = new f(18, String.class, "holeType", false, "HOLE_TYPE");
        }

        public Properties()
        {
        }
    }

}
