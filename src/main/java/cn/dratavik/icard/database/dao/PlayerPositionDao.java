/*
 * Reads and writes per-hole player order rows through the ContentResolver at
 * ScoreUris.holePositionUri rather than opening a database directly. In practice a row is keyed by
 * the pair of player_id and course_score_id: the single-row query and the batch position update
 * both select on that pair, and the batch insert writes it along with position. Both write methods
 * build one ContentProviderOperation per list element and submit them all in a single applyBatch
 * call, printing and swallowing any exception.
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
import cn.dratavik.icard.database.entity.PlayerPosition;
import cn.dratavik.icard.database.provider.contract.ScoreUris;

import java.util.ArrayList;
import java.util.List;

/**
 * 球员每洞顺序Dao
 */
public final class PlayerPositionDao extends BaseDao<PlayerPosition> {

    public PlayerPositionDao(Context context) {
        super(context);
    }

    /**
     * 根据球员id和球洞分数id，查询球员每球洞位置信息
     */
    public final PlayerPosition queryByPlayerAndScore(int playerId, int courseScoreId) {
        // Stays null when no row matches, and that null is what the caller receives.
        PlayerPosition playerPosition = null;
        String selection = "player_id=? and course_score_id=?";
        String[] selectionArgs = new String[]{String.valueOf(playerId), String.valueOf(courseScoreId)};
        String sortOrder = null;

        // A null projection asks for all columns, so the four column names read below must be
        // present in the provider's result.
        Cursor cursor = context.getContentResolver().query(ScoreUris.holePositionUri,
                null,
                selection,
                selectionArgs,
                sortOrder);

        // Only the first matching row is used; if several rows share the same player and
        // hole-score pair, the rest are ignored.
        if (cursor.moveToFirst()) {
            final int columnIndex_Id = cursor.getColumnIndex("_id");
            final int columnIndex_player_id = cursor.getColumnIndex("player_id");
            final int columnIndex_course_score_id = cursor.getColumnIndex("course_score_id");
            final int columnIndex_position = cursor.getColumnIndex("position");
            playerPosition = new PlayerPosition();
            playerPosition.id = cursor.getInt(columnIndex_Id);
            playerPosition.playerId = cursor.getInt(columnIndex_player_id);
            playerPosition.courseScoreId = cursor.getInt(columnIndex_course_score_id);
            playerPosition.position = cursor.getInt(columnIndex_position);
        }
        // Closed on both the found and the not-found paths before returning.
        closeCursor(cursor);
        return playerPosition;
    }

    /**
     * 插入(批量)成员每球洞位置数据
     */
    public final void insertAll(List<PlayerPosition> playerPositions) {
        // An empty list sends no batch at all, and a null list throws from size().
        if (playerPositions.size() > 0) {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (PlayerPosition playerPosition : playerPositions) {
                // The entity's id is not written into the values.
                ContentValues contentValues = new ContentValues();
                contentValues.put("player_id", playerPosition.playerId); // 成员id
                contentValues.put("course_score_id", playerPosition.courseScoreId); // 球洞分数id
                contentValues.put("position", playerPosition.position); // 成员在球洞的位置

                ContentProviderOperation insertOperation =
                        ContentProviderOperation.newInsert(ScoreUris.holePositionUri)
                                .withValues(contentValues).build();

                operations.add(insertOperation);
            }
            try {
                // All inserts go to the provider in one applyBatch call; a RemoteException, an
                // OperationApplicationException or any other exception is printed and dropped, so
                // the caller cannot tell whether the rows were written.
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
     * 更新(批量)成员的位置
     */
    public final void updatePositions(List<PlayerPosition> resorts) {
        // Each element updates only the position column of the rows matching its player id and
        // course score id; the entity's own id is not used for matching.
        if (resorts.size() > 0) {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (PlayerPosition playerPosition : resorts) {
                ContentValues cv = new ContentValues();
                cv.put("position", playerPosition.position); // 成员在球洞的位置
                // Example: playerId 12 and courseScoreId 305 become the arguments "12" and "305"
                // for the two placeholders, in that order.
                String[] args = new String[]{playerPosition.playerId + "", playerPosition.courseScoreId + ""};
                ContentProviderOperation updateOperation = ContentProviderOperation
                        .newUpdate(ScoreUris.holePositionUri)
                        .withSelection("player_id=? and course_score_id=?", args)
                        .withValues(cv)
                        .build();
                operations.add(updateOperation);
            }
            try {
                // Failures are printed and swallowed exactly as in insertAll.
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
