package cn.dratavik.icard.database.dao.base;

import android.content.Context;
import android.database.Cursor;

/**
 * Dao基类, 子类通过 context 的 ContentResolver 访问 ScoreContentProvider
 * <p>
 * type: 实体类
 */
public class BaseDao<T> {

    public Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

    /**
     * 关闭游标, null 或已关闭的游标直接忽略
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
