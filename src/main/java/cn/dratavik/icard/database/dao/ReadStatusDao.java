package cn.dratavik.icard.database.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.dratavik.icard.database.dao.base.BaseDao;
import cn.dratavik.icard.database.entity.ScoreDetail;
import cn.dratavik.icard.database.provider.contract.ScoreUris;

import java.util.ArrayList;
import java.util.List;

/**
 * 改分通知已读状态 Dao (score_update_notify 表)
 * <p>
 * ScoreDetail 的字段名与列不对应: holeId 存登录球员ID (login_player_id), playerId 存球洞分数ID
 * (course_score_id), synced 存已读状态 (read_status 为 "read" 时为 true)。
 * 每次写入后通知 ScoreUris.holeScoreUpdateUri, 因为 provider 本身不发通知。
 */
public final class ReadStatusDao extends BaseDao<ScoreDetail> {

    public ReadStatusDao(Context context) {
        super(context);
    }

    /**
     * 查询登录球员在某球洞分数下的记录, 没有时返回 null
     */
    public final ScoreDetail queryScoreDetail(int loginPlayerId, int courseScoreId) {
        String selection = "login_player_id=? and course_score_id=? ";
        String[] selectionArgs = new String[]{String.valueOf(loginPlayerId), String.valueOf(courseScoreId)};
        Cursor cursor = context.getContentResolver().query(ScoreUris.holeScoreUpdateUri,
                null,
                selection,
                selectionArgs,
                null);

        ScoreDetail detail = null;
        if (cursor != null && cursor.moveToFirst()) {
            detail = new ScoreDetail();
            detail.id = cursor.getInt(cursor.getColumnIndex("_id"));
            detail.holeId = loginPlayerId;
            detail.playerId = courseScoreId;
            detail.synced = "read".equals(cursor.getString(cursor.getColumnIndex("read_status")));
        }
        closeCursor(cursor);
        return detail;
    }

    /**
     * 按主键更新记录
     */
    public final void saveScore(ScoreDetail detail) {
        ContentResolver resolver = context.getContentResolver();
        resolver.update(ScoreUris.holeScoreUpdateUri, toValues(detail),
                "_id=? ", new String[]{String.valueOf(detail.id)});
        resolver.notifyChange(ScoreUris.holeScoreUpdateUri, null);
    }

    /**
     * 批量插入记录
     */
    public final void insert(List<ScoreDetail> details) {
        // An empty list sends no batch.
        if (details.size() > 0) {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (ScoreDetail detail : details) {
                operations.add(ContentProviderOperation.newInsert(ScoreUris.holeScoreUpdateUri)
                        .withValues(toValues(detail)).build());
            }
            try {
                resolver.applyBatch("cn.dratavik.icard.database.provider.icard", operations);
            } catch (Exception e) {
                e.printStackTrace();
            }
            resolver.notifyChange(ScoreUris.holeScoreUpdateUri, null);
        }
    }

    private static ContentValues toValues(ScoreDetail detail) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("login_player_id", detail.holeId); // 登录球员
        contentValues.put("course_score_id", detail.playerId); // 球洞分数
        contentValues.put("read_status", detail.synced ? "read" : "unread");
        return contentValues;
    }
}
