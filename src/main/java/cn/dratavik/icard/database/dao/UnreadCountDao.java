package cn.dratavik.icard.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.dratavik.icard.database.dao.base.BaseDao;
import cn.dratavik.icard.database.entity.BaseEntity;
import cn.dratavik.icard.database.provider.contract.NoticeUris;

/**
 * 未读消息数 Dao (unread_notice 表, 每个球员每种消息类型一行)
 * <p>
 * type: 1 系统消息, 3 打赏记录。写入后通知对应的 NoticeUris, 我的页面据此刷新红点。
 */
public final class UnreadCountDao extends BaseDao<BaseEntity> {

    public UnreadCountDao(Context context) {
        super(context);
    }

    /**
     * 未读数, 没有记录时为 0
     */
    public final int getUnreadCount(int playerId, int type) {
        Cursor cursor = query(playerId, type);
        int count = 0;
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("unreadCount"));
        }
        closeCursor(cursor);
        return count;
    }

    /**
     * 未读数加一, 没有记录时插入一条未读数为 1 的记录
     */
    public final void incrementUnread(int playerId, int type) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = query(playerId, type);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int count = cursor.getInt(cursor.getColumnIndex("unreadCount"));
            closeCursor(cursor);
            ContentValues contentValues = new ContentValues();
            contentValues.put("unreadCount", count + 1);
            resolver.update(NoticeUris.unreadNoticeCountAlias, contentValues, "_id=? ",
                    new String[]{String.valueOf(id)});
            resolver.notifyChange(NoticeUris.unreadNoticeCountAlias, null);
        } else {
            closeCursor(cursor);
            ContentValues contentValues = new ContentValues();
            contentValues.put("player_id", playerId);
            contentValues.put("type", type);
            contentValues.put("unreadCount", 1);
            resolver.insert(NoticeUris.insertNoticeUri, contentValues);
            resolver.notifyChange(NoticeUris.insertNoticeUri, null);
        }
    }

    /**
     * 未读数清零
     */
    public final void clearUnread(int playerId, int type) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("unreadCount", 0);
        resolver.update(NoticeUris.unreadNoticeCountAlias, contentValues, "player_id=? and type=? ",
                new String[]{String.valueOf(playerId), String.valueOf(type)});
        resolver.notifyChange(NoticeUris.unreadNoticeCountAlias, null);
    }

    private Cursor query(int playerId, int type) {
        return context.getContentResolver().query(NoticeUris.unreadNoticeCount, null,
                "player_id=? and type=? ", new String[]{String.valueOf(playerId), String.valueOf(type)}, null);
    }
}
