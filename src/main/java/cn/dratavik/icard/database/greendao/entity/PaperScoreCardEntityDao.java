/*
 * Maps PaperScoreCardEntity to the six-column PAPER_SCORE_CARD_ENTITY table for greenDAO.
 * createTable fixes the column order, which the bind indexes, cursor offsets and Properties
 * ordinals follow. bindValues writes an object into an insert or update statement, readEntity and
 * readKey rebuild it from a cursor row starting at a given offset, and updateKeyAfterInsert stores
 * the new row id back in the object. uploaded is kept as an INTEGER of 1 or 0.
 */
package cn.dratavik.icard.database.greendao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PaperScoreCardEntityDao extends AbstractDao<PaperScoreCardEntity, Long>
{
    public static final String TABLENAME = "PAPER_SCORE_CARD_ENTITY";

    public PaperScoreCardEntityDao(DaoConfig daoconfig, DaoSession daosession)
    {
        super(daoconfig, daosession);
    }

    public static void createTable(Database database, boolean ifNotExists)
    {
        String s;
        // Passing true makes repeated creation do nothing; with false, an existing table makes the
        // statement fail.
        if(ifNotExists)
            s = "IF NOT EXISTS ";
        else
            s = "";
        database.execSQL((new StringBuilder()).append("CREATE TABLE ").append(s).append("\"PAPER_SCORE_CARD_ENTITY\" (").append("\"_id\" INTEGER PRIMARY KEY ,").append("\"LOGIN_PLAYER_ID\" INTEGER NOT NULL ,").append("\"COURSE_SCORE_ID\" INTEGER NOT NULL ,").append("\"ORIGIN_FILE_PATH\" TEXT,").append("\"UPLOAD_KEY\" TEXT,").append("\"UPLOADED\" INTEGER NOT NULL );").toString());
    }

    @Override
    protected final Long updateKeyAfterInsert(PaperScoreCardEntity obj, long rowId)
    {
        // Since _id is INTEGER PRIMARY KEY, the insert's rowId is that row's _id.
        obj.id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    protected final void bindValues(SQLiteStatement sqlitestatement, PaperScoreCardEntity paperscorecardentity)
    {
        // Resetting all six parameters to NULL first keeps a null originFilePath or uploadKey from
        // taking the value bound for the previous object.
        sqlitestatement.clearBindings();
        Long id = paperscorecardentity.id;
        // An unbound id stays NULL, so SQLite assigns _id on insert; an id that is set is written
        // as given.
        if(id != null)
            sqlitestatement.bindLong(1, id.longValue());
        // Bind indexes run one above the column positions: loginPlayerId is column 1 and index 2,
        // and uploaded is column 5 and index 6.
        sqlitestatement.bindLong(2, paperscorecardentity.loginPlayerId);
        sqlitestatement.bindLong(3, paperscorecardentity.courseScoreId);
        String originFilePath = paperscorecardentity.originFilePath;
        if(originFilePath != null)
            sqlitestatement.bindString(4, originFilePath);
        String uploadKey = paperscorecardentity.uploadKey;
        if(uploadKey != null)
            sqlitestatement.bindString(5, uploadKey);
        // The boolean is stored as 1 or 0; readEntity reads any non-zero value back as true.
        long uploaded;
        if(paperscorecardentity.uploaded)
            uploaded = 1L;
        else
            uploaded = 0L;
        sqlitestatement.bindLong(6, uploaded);
    }

    @Override
    protected final void bindValues(DatabaseStatement dbstatement, PaperScoreCardEntity paperscorecardentity)
    {
        // Mirrors the SQLiteStatement version through greenDAO's wrapper, so both need the same
        // change.
        dbstatement.clearBindings();
        Long id = paperscorecardentity.id;
        if(id != null)
            dbstatement.bindLong(1, id.longValue());
        dbstatement.bindLong(2, paperscorecardentity.loginPlayerId);
        dbstatement.bindLong(3, paperscorecardentity.courseScoreId);
        String originFilePath = paperscorecardentity.originFilePath;
        if(originFilePath != null)
            dbstatement.bindString(4, originFilePath);
        String uploadKey = paperscorecardentity.uploadKey;
        if(uploadKey != null)
            dbstatement.bindString(5, uploadKey);
        long uploaded;
        if(paperscorecardentity.uploaded)
            uploaded = 1L;
        else
            uploaded = 0L;
        dbstatement.bindLong(6, uploaded);
    }

    @Override
    public final Long readKey(Cursor cursor, int offset)
    {
        Long id;
        // The key is the first column of the entity's block in the cursor.
        if(cursor.isNull(offset + 0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(offset + 0));
        return id;
    }

    @Override
    public final Long getKey(PaperScoreCardEntity paperscorecardentity)
    {
        if(paperscorecardentity != null)
            return paperscorecardentity.id;
        else
            return null;
    }

    /**
     * Builds a new object; with offset 0 and a row of 7, 12, 34, a path, NULL and 1, it returns id
     * 7, loginPlayerId 12, courseScoreId 34, that path, uploadKey null and uploaded true.
     */
    @Override
    public final PaperScoreCardEntity readEntity(Cursor cursor, int offset)
    {
        Long id;
        String originFilePath;
        boolean uploaded;
        if(cursor.isNull(offset + 0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(offset + 0));
        // The two NOT NULL integer columns need no null check.
        int loginPlayerId = cursor.getInt(offset + 1);
        int courseScoreId = cursor.getInt(offset + 2);
        if(cursor.isNull(offset + 3))
            originFilePath = null;
        else
            originFilePath = cursor.getString(offset + 3);
        String uploadKey = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        if(cursor.getShort(offset + 5) != 0)
            uploaded = true;
        else
            uploaded = false;
        return new PaperScoreCardEntity(id, loginPlayerId, courseScoreId, originFilePath, uploadKey, uploaded);
    }

    @Override
    protected final void readEntity(Cursor cursor, PaperScoreCardEntity entity, int offset)
    {
        // Refills an existing object field by field from the same offsets as the other readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
        entity.loginPlayerId = cursor.getInt(offset + 1);
        entity.courseScoreId = cursor.getInt(offset + 2);
        entity.originFilePath = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.uploadKey = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.uploaded = cursor.getShort(offset + 5) != 0;
    }

    @Override
    protected final boolean hasKey(PaperScoreCardEntity entity)
    {
        // Objects with a null id are treated as having no key yet.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        return true;
    }

    public static class Properties
    {

        public static final Property courseScoreId;
        /**
         * id, originFilePath and uploadKey are set in their declarations and the other three in
         * the static block. Either way each ordinal is the column position: uploaded is ordinal 5,
         * cursor offset + 5 and bind index 6.
         */
        public static final Property id = new Property(0, Long.class, "id", true, "_id");
        public static final Property loginPlayerId;
        public static final Property originFilePath = new Property(3, String.class, "originFilePath", false, "ORIGIN_FILE_PATH");
        public static final Property uploadKey = new Property(4, String.class, "uploadKey", false, "UPLOAD_KEY");
        public static final Property uploaded;

        static 
        {
            loginPlayerId = new Property(1, Integer.TYPE, "loginPlayerId", false, "LOGIN_PLAYER_ID");
            courseScoreId = new Property(2, Integer.TYPE, "courseScoreId", false, "COURSE_SCORE_ID");
            uploaded = new Property(5, Boolean.TYPE, "uploaded", false, "UPLOADED");
        }

        public Properties()
        {
        }
    }

}
