package cn.dratavik.icard.database.dao;

import android.content.ContentValues;
import android.content.Context;

import cn.dratavik.icard.database.dao.base.BaseDao;
import cn.dratavik.icard.database.entity.MomentUploadRecord;
import cn.dratavik.icard.database.provider.contract.MomentUris;

/**
 * 即时记录上传 Dao (moment_upload_recorded 表, 按 moment_record_id 关联即时记录)
 * <p>
 * status: 0 上传中, 1 文件已上传到七牛 (只差向服务器注册)。
 */
public final class MomentUploadDao extends BaseDao<MomentUploadRecord> {

    public MomentUploadDao(Context context) {
        super(context);
    }

    public final void insertUpload(MomentUploadRecord record) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("moment_record_id", record.momentRecordId);
        contentValues.put("status", record.status);
        contentValues.put("token", record.token);
        context.getContentResolver().insert(MomentUris.momentUploadUri, contentValues);
    }

    /**
     * 文件上传完成: 保存两个地址并把状态置为 1
     */
    public final void markUploaded(int momentRecordId, String thumbnailFileUrl, String originalFileUrl) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 1);
        contentValues.put("thumbnail_file_url", thumbnailFileUrl);
        contentValues.put("original_file_url", originalFileUrl);
        context.getContentResolver().update(MomentUris.momentUploadUri, contentValues,
                "moment_record_id=? ", new String[]{String.valueOf(momentRecordId)});
    }

    public final void deleteByRecordId(int momentRecordId) {
        context.getContentResolver().delete(MomentUris.momentUploadUri, "moment_record_id=? ",
                new String[]{String.valueOf(momentRecordId)});
    }
}
