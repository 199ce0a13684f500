package cn.dratavik.icard.database.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.dratavik.icard.database.dao.base.BaseDao;
import cn.dratavik.icard.database.entity.MomentRecord;
import cn.dratavik.icard.database.entity.MomentUploadRecord;
import cn.dratavik.icard.database.provider.contract.MomentUris;

import java.util.ArrayList;
import java.util.List;

/**
 * 即时记录 Dao (moment_record 表)
 * <p>
 * auto_upload: 0 等待自动上传, 2 上传失败 (点击重试时清回 0)。
 */
public final class MomentRecordDao extends BaseDao<MomentRecord> {

    public MomentRecordDao(Context context) {
        super(context);
    }

    /**
     * 登录球员等待自动上传的记录, 每条带上最近一次的上传记录 (没有时为 null)
     */
    public final List<MomentRecord> findAutoUploadByPlayer(int loginPlayerId) {
        List<MomentRecord> records = query("login_player_id=? and auto_upload=? ",
                new String[]{String.valueOf(loginPlayerId), "0"});
        for (MomentRecord record : records) {
            record.momentUploadRecorded = queryUpload(record.id);
        }
        return records;
    }

    /**
     * 登录球员在某球洞分数下的全部记录
     */
    public final List<MomentRecord> findByPlayerAndScore(int loginPlayerId, int courseScoreId) {
        return query("login_player_id=? and course_score_id=? ",
                new String[]{String.valueOf(loginPlayerId), String.valueOf(courseScoreId)});
    }

    /**
     * 批量插入记录, 创建时间为插入时的毫秒数
     */
    public final void insertAll(List<MomentRecord> records) {
        // An empty list sends no batch.
        if (records.size() > 0) {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (MomentRecord record : records) {
                ContentValues contentValues = toValues(record);
                contentValues.put("create_time", String.valueOf(System.currentTimeMillis()));
                operations.add(ContentProviderOperation.newInsert(MomentUris.momentRecordUri)
                        .withValues(contentValues).build());
            }
            try {
                resolver.applyBatch("cn.dratavik.icard.database.provider.icard", operations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void deleteById(int id) {
        context.getContentResolver().delete(MomentUris.momentRecordUri, "_id=? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * 按主键更新记录 (创建时间不变)
     */
    public final void updateRecord(MomentRecord record) {
        context.getContentResolver().update(MomentUris.momentRecordUri, toValues(record), "_id=? ",
                new String[]{String.valueOf(record.id)});
    }

    /**
     * 点击重试: 把该记录的 auto_upload 清回 0, 下一轮轮询会重新上传它
     */
    public final void clearAutoUpload(int layoutType, int localId, int mode, int holeId, String holeType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("auto_upload", 0);
        context.getContentResolver().update(MomentUris.momentRecordUri, contentValues,
                "_id=? and hole_id=? and hole_type=? ",
                new String[]{String.valueOf(localId), String.valueOf(holeId), holeType});
    }

    private List<MomentRecord> query(String selection, String[] selectionArgs) {
        List<MomentRecord> records = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MomentUris.momentRecordUri, null,
                selection, selectionArgs, "_id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MomentRecord record = new MomentRecord();
                record.id = cursor.getInt(cursor.getColumnIndex("_id"));
                record.loginPlayerId = cursor.getInt(cursor.getColumnIndex("login_player_id"));
                record.courseScoreId = cursor.getInt(cursor.getColumnIndex("course_score_id"));
                record.holeId = cursor.getInt(cursor.getColumnIndex("hole_id"));
                record.holeType = cursor.getString(cursor.getColumnIndex("hole_type"));
                record.holeName = cursor.getString(cursor.getColumnIndex("hole_name"));
                record.thumbnailFilePath = cursor.getString(cursor.getColumnIndex("thumbnail_file_path"));
                record.originalFilePath = cursor.getString(cursor.getColumnIndex("original_file_path"));
                record.fileType = cursor.getString(cursor.getColumnIndex("file_type"));
                record.autoUpload = cursor.getInt(cursor.getColumnIndex("auto_upload"));
                record.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
                records.add(record);
            }
        }
        closeCursor(cursor);
        return records;
    }

    private MomentUploadRecord queryUpload(int momentRecordId) {
        Cursor cursor = context.getContentResolver().query(MomentUris.momentUploadUri, null,
                "moment_record_id=? ", new String[]{String.valueOf(momentRecordId)}, "_id DESC");
        MomentUploadRecord upload = null;
        if (cursor != null && cursor.moveToFirst()) {
            upload = new MomentUploadRecord();
            upload.id = cursor.getInt(cursor.getColumnIndex("_id"));
            upload.momentRecordId = momentRecordId;
            upload.status = cursor.getInt(cursor.getColumnIndex("status"));
            upload.token = cursor.getString(cursor.getColumnIndex("token"));
            upload.thumbnailFileUrl = cursor.getString(cursor.getColumnIndex("thumbnail_file_url"));
            upload.originalFileUrl = cursor.getString(cursor.getColumnIndex("original_file_url"));
            upload.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        }
        closeCursor(cursor);
        return upload;
    }

    private static ContentValues toValues(MomentRecord record) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("login_player_id", record.loginPlayerId);
        contentValues.put("course_score_id", record.courseScoreId);
        contentValues.put("hole_id", record.holeId);
        contentValues.put("hole_type", record.holeType);
        contentValues.put("hole_name", record.holeName);
        contentValues.put("thumbnail_file_path", record.thumbnailFilePath);
        contentValues.put("original_file_path", record.originalFilePath);
        contentValues.put("file_type", record.fileType);
        contentValues.put("auto_upload", record.autoUpload);
        return contentValues;
    }
}
