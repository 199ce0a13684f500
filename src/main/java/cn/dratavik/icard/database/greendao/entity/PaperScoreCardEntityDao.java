package cn.dratavik.icard.database.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.a.a.f;

/**
 * Maps PaperScoreCardEntity to PAPER_SCORE_CARD_ENTITY. Besides the key, only ORIGIN_FILE_PATH and
 * UPLOAD_KEY may be NULL, and UPLOADED holds 1 or 0.
 */
public class PaperScoreCardEntityDao extends org.a.a.a_2
{
    public static final String TABLENAME = "PAPER_SCORE_CARD_ENTITY";

    public PaperScoreCardEntityDao(org.a.a.c.a_2 daoconfig, DaoSession daosession)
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
        // With ifNotExists false this is a plain CREATE TABLE, which fails if the table already
        // exists.
        database.a((new StringBuilder()).append("CREATE TABLE ").append(s).append("\"PAPER_SCORE_CARD_ENTITY\" (").append("\"_id\" INTEGER PRIMARY KEY ,").append("\"LOGIN_PLAYER_ID\" INTEGER NOT NULL ,").append("\"COURSE_SCORE_ID\" INTEGER NOT NULL ,").append("\"ORIGIN_FILE_PATH\" TEXT,").append("\"UPLOAD_KEY\" TEXT,").append("\"UPLOADED\" INTEGER NOT NULL );").toString());
    }

    /**
     * Puts the rowid assigned on insert onto the entity so that it carries its new row's id.
     */
    @Override
    protected final Object a(Object obj, long rowId)
    {
        ((PaperScoreCardEntity)obj).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    protected final void a(SQLiteStatement sqlitestatement, Object obj)
    {
        PaperScoreCardEntity paperscorecardentity = (PaperScoreCardEntity)obj;
        // The statement is reused between rows, so a null path or upload key would otherwise keep
        // the previous row's value.
        sqlitestatement.clearBindings();
        Long id = paperscorecardentity.id;
        if(id != null)
            sqlitestatement.bindLong(1, id.longValue());
        sqlitestatement.bindLong(2, paperscorecardentity.loginPlayerId);
        sqlitestatement.bindLong(3, paperscorecardentity.courseScoreId);
        String originFilePath = paperscorecardentity.originFilePath;
        if(originFilePath != null)
            sqlitestatement.bindString(4, originFilePath);
        String uploadKey = paperscorecardentity.uploadKey;
        if(uploadKey != null)
            sqlitestatement.bindString(5, uploadKey);
        // The boolean is stored as 1 or 0; b(Cursor) reads any non-zero value back as true.
        long uploaded;
        if(paperscorecardentity.uploaded)
            uploaded = 1L;
        else
            uploaded = 0L;
        sqlitestatement.bindLong(6, uploaded);
    }

    /**
     * Counterpart of the SQLiteStatement binder above, with the same positions and the same 1/0
     * mapping for uploaded.
     */
    @Override
    protected final void a(org.a.a.a.c_2 dbstatement, Object obj)
    {
        PaperScoreCardEntity paperscorecardentity = (PaperScoreCardEntity)obj;
        dbstatement.c();
        Long id = paperscorecardentity.id;
        if(id != null)
            dbstatement.a(1, id.longValue());
        dbstatement.a(2, paperscorecardentity.loginPlayerId);
        dbstatement.a(3, paperscorecardentity.courseScoreId);
        String originFilePath = paperscorecardentity.originFilePath;
        if(originFilePath != null)
            dbstatement.a(4, originFilePath);
        String uploadKey = paperscorecardentity.uploadKey;
        if(uploadKey != null)
            dbstatement.a(5, uploadKey);
        long uploaded;
        if(paperscorecardentity.uploaded)
            uploaded = 1L;
        else
            uploaded = 0L;
        dbstatement.a(6, uploaded);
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
        PaperScoreCardEntity paperscorecardentity = (PaperScoreCardEntity)obj;
        if(paperscorecardentity != null)
            return paperscorecardentity.id;
        else
            return null;
    }

    /**
     * LOGIN_PLAYER_ID, COURSE_SCORE_ID and UPLOADED are NOT NULL and are read without a check.
     * Only the key and the two text columns may be NULL.
     */
    @Override
    public final Object b(Cursor cursor)
    {
        Long id;
        String originFilePath;
        boolean uploaded;
        if(cursor.isNull(0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(0));
        int loginPlayerId = cursor.getInt(1);
        int courseScoreId = cursor.getInt(2);
        if(cursor.isNull(3))
            originFilePath = null;
        else
            originFilePath = cursor.getString(3);
        String uploadKey = cursor.isNull(4) ? null : cursor.getString(4);
        if(cursor.getShort(5) != 0)
            uploaded = true;
        else
            uploaded = false;
        return new PaperScoreCardEntity(id, loginPlayerId, courseScoreId, originFilePath, uploadKey, uploaded);
    }

    public static class Properties
    {

        public static final f courseScoreId;
        public static final f id = new f(0, Long.class, "id", true, "_id");
        public static final f loginPlayerId;
        /**
         * Two properties are set inline and the rest in the static block, but the ordinals still
         * run 0 to 5 in column order.
         */
        public static final f originFilePath = new f(3, String.class, "originFilePath", false, "ORIGIN_FILE_PATH");
        public static final f uploadKey = new f(4, String.class, "uploadKey", false, "UPLOAD_KEY");
        public static final f uploaded;

        static 
        {
            loginPlayerId = new f(1, Integer.TYPE, "loginPlayerId", false, "LOGIN_PLAYER_ID");
            courseScoreId = new f(2, Integer.TYPE, "courseScoreId", false, "COURSE_SCORE_ID");
            uploaded = new f(5, Boolean.TYPE, "uploaded", false, "UPLOADED");
        }

        public Properties()
        {
        }
    }

}
