/*
 * Stores per-hole scores through the ContentResolver at ScoreUris.holeScoreUri, turning HoleScore
 * objects into column values and back. queryScore looks up one row by five fields, insertScores
 * and updateScores write the same fourteen columns with booleans encoded as strings, and
 * deleteByIds removes rows by _id. Every write method turns its list into
 * ContentProviderOperations and sends them in one applyBatch call, printing and swallowing any
 * exception. read_status holds "read" or "unread" and sync_status holds "success" or "failure";
 * queryScore decodes them by comparing against "read" and "success".
 */
package cn.dratavik.icard.database.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import cn.dratavik.icard.database.dao.base.BaseDao;
import cn.dratavik.icard.database.entity.HoleScore;
import cn.dratavik.icard.database.provider.contract.ScoreUris;

import java.util.ArrayList;
import java.util.List;

/**
 * 分数表 Dao
 */
public final class ScoreDao extends BaseDao<HoleScore> {

    public ScoreDao(Context context) {
        super(context);
    }

    /**
     * 查询分数, 返回第一条匹配的记录
     *
     * @param loginPlayerId 用户ID
     * @param playerId      成员ID
     * @param courseScoreId 球洞分数ID
     * @param holeId        洞ID
     * @param holeType      球洞类型
     */
    public final HoleScore queryScore(int loginPlayerId, int playerId, int courseScoreId, int holeId, String holeType) {
        // All five conditions must match, and the argument order follows the placeholder order:
        // course score, hole, hole type, player, login player.
        String selection = "course_score_id=? and hole_id=? and hole_type=? and player_id=? and login_player_id=? ";
        String[] selectionArgs = new String[]{String.valueOf(courseScoreId), String.valueOf(holeId), holeType, String.valueOf(playerId), String.valueOf(loginPlayerId)};
        String sortOrder = null;
        // A null projection returns every column, including all those decoded below.
        Cursor cursor = context.getContentResolver().query(ScoreUris.holeScoreUri,
                null,
                selection,
                selectionArgs,
                sortOrder);

        final int columnIndex_Id = cursor.getColumnIndex("_id");
        final int columnIndex_holeScoreId = cursor.getColumnIndex("score_id");
        final int columnIndex_score = cursor.getColumnIndex("score");
        final int columnIndex_oldScore = cursor.getColumnIndex("old_score");
        final int columnIndex_readStatus = cursor.getColumnIndex("read_status");
        final int columnIndex_holeName = cursor.getColumnIndex("hole_name");
        final int columnIndex_syncStatus = cursor.getColumnIndex("sync_status");
        final int columnIndex_groupType = cursor.getColumnIndex("group_type");
        final int columnIndex_isCumulate = cursor.getColumnIndex("is_cumulate");
        final int columnIndex_cumulateCount = cursor.getColumnIndex("camulate_count");
        List<HoleScore> holeScoreList = new ArrayList<>();
        HoleScore holeScore = null;
        // Only the first matching row is read; when nothing matches, the method returns null.
        if (cursor.moveToNext()) {
            holeScore = new HoleScore();
            holeScore.id = cursor.getInt(columnIndex_Id);
            holeScore.scoreId = cursor.getInt(columnIndex_holeScoreId);
            holeScore.score = cursor.getInt(columnIndex_score);
            holeScore.oldScore = cursor.getInt(columnIndex_oldScore);
            // Decodes the strings written by insertScores and updateScores: any value other than
            // exactly "read" gives false, and likewise for "success".
            holeScore.isRead = cursor.getString(columnIndex_readStatus).equals("read");
            holeScore.synced = cursor.getString(columnIndex_syncStatus).equals("success");
            holeScore.groupType = cursor.getString(columnIndex_groupType);
            holeScore.isCumulate = cursor.getInt(columnIndex_isCumulate);
            // is_cumulate is read as an int, while the cumulate count comes from the column
            // spelled camulate_count, the same name both write methods use.
            holeScore.cumulateCount = cursor.getInt(columnIndex_cumulateCount);
            holeScore.holeName = cursor.getString(columnIndex_holeName);
            // These five fields are copied from the arguments instead of being read from the
            // cursor, because the selection already fixed them to those values.
            holeScore.holeId = holeId;
            holeScore.courseScoreId = courseScoreId;
            holeScore.holeType = holeType;
            holeScore.loginPlayerId = loginPlayerId;
            holeScore.playerId = playerId;
            holeScoreList.add(holeScore);
        }

        closeCursor(cursor);
        // The returned object's id is the row's _id, which is what updateScores uses to target
        // this row.
        return holeScore;
    }

    /**
     * 批量插入分数
     */
    public final void insertScores(List<HoleScore> scores) {
        // An empty list sends nothing, and a null list throws from size().
        if (scores.size() > 0) {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Each score becomes one insert carrying every column except _id; the entity's id
            // field is not written.
            for (HoleScore holeScore : scores) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("course_score_id", holeScore.courseScoreId);
                contentValues.put("hole_id", holeScore.holeId); // 球洞
                contentValues.put("player_id", holeScore.playerId); // 成员
                contentValues.put("score_id", holeScore.scoreId);
                contentValues.put("score", holeScore.score); // 分数
                // Booleans are stored as words rather than 0/1; for example, synced=false is
                // written as "failure".
                contentValues.put("read_status", holeScore.isRead ? "read" : "unread");
                contentValues.put("sync_status", holeScore.synced ? "success" : "failure");
                contentValues.put("hole_type", holeScore.holeType);
                contentValues.put("old_score", holeScore.oldScore); // 原分数
                contentValues.put("hole_name", holeScore.holeName); // 洞名称
                contentValues.put("login_player_id", holeScore.loginPlayerId); // 登录用户
                contentValues.put("is_cumulate", holeScore.isCumulate);
                contentValues.put("camulate_count", holeScore.cumulateCount);
                contentValues.put("group_type", holeScore.groupType);

                // 进行插入操作
                ContentProviderOperation operation = ContentProviderOperation.newInsert(ScoreUris.holeScoreUri)
                        .withValues(contentValues).build();
                operations.add(operation);
            }
            try {
                // One batch covers the whole list; any exception is printed and dropped, so the
                // caller gets no signal of failure.
                resolver.applyBatch("cn.dratavik.icard.database.provider.icard", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes one row per id, each through its own _id selection, all in one batch.
     */
    public final void deleteByIds(List<Integer> deleteIds) {
        if (deleteIds.size() > 0) {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (Integer id : deleteIds) {
                // Because id is an Integer, String.valueOf(Object) is used, so a null element
                // becomes the argument "null".
                ContentProviderOperation delOperation = ContentProviderOperation.newDelete(ScoreUris.holeScoreUri)
                        .withSelection("_id=? ", new String[]{String.valueOf(id)})
                        .build();
                operations.add(delOperation);
            }
            try {
                resolver.applyBatch("cn.dratavik.icard.database.provider.icard", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按主键批量更新分数
     *
     * @param holeScores 记分列表
     */
    public final void updateScores(List<HoleScore> holeScores) {
        // Updates each score row by its primary key with all fourteen columns, so every stored
        // field is replaced by the entity's current values, not only the changed ones.
        if (holeScores.size() > 0) {
            ContentResolver resolver = this.context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (HoleScore holeScore : holeScores) {
                // The id must be the row's _id, as filled in by queryScore; the selection matches
                // on nothing else.
                int primaryId = holeScore.id;
                ContentValues contentValues = new ContentValues();
                contentValues.put("course_score_id", holeScore.courseScoreId);
                contentValues.put("hole_id", holeScore.holeId); // 球洞
                contentValues.put("player_id", holeScore.playerId); // 成员
                contentValues.put("score_id", holeScore.scoreId);
                contentValues.put("score", holeScore.score); // 分数
                contentValues.put("read_status", holeScore.isRead ? "read" : "unread");
                contentValues.put("sync_status", holeScore.synced ? "success" : "failure");
                contentValues.put("hole_type", holeScore.holeType);
                contentValues.put("old_score", holeScore.oldScore); // 原分数
                contentValues.put("hole_name", holeScore.holeName); // 洞名称
                contentValues.put("login_player_id", holeScore.loginPlayerId); // 登录用户
                contentValues.put("is_cumulate", holeScore.isCumulate);
                contentValues.put("camulate_count", holeScore.cumulateCount);
                contentValues.put("group_type", holeScore.groupType);

                // Example: a HoleScore with id 57 produces an update with selection _id=? and
                // argument "57", touching only that row.
                ContentProviderOperation updateOperation = ContentProviderOperation.newUpdate(ScoreUris.holeScoreUri)
                        .withSelection("_id=? ", new String[]{String.valueOf(primaryId)})
                        .withValues(contentValues).build();
                operations.add(updateOperation);
            }
            try {
                // Uses the same single-batch submission and exception handling as the other write
                // methods.
                resolver.applyBatch("cn.dratavik.icard.database.provider.icard", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
