/*
 * Turns an integer code into a freshly built DAO bound to a Context; the session holders and
 * ScoreSyncHelper call createDatabase with fixed codes and cast the result to the class they
 * expect.
 */
package cn.dratavik.icard.database.factory;

import android.content.Context;

import cn.dratavik.icard.database.dao.base.BaseDao;
import cn.dratavik.icard.database.dao.MomentRecordDao;
import cn.dratavik.icard.database.dao.MomentUploadDao;
import cn.dratavik.icard.database.dao.PlayerPositionDao;
import cn.dratavik.icard.database.dao.ReadStatusDao;
import cn.dratavik.icard.database.dao.ScoreDao;
import cn.dratavik.icard.database.dao.UnreadCountDao;

public final class DatabaseFactory {

    /**
     * Codes 1000 to 1004 and 1007 each map to one class; 1005, 1006 and any other code return
     * null, and casting that null gives a null field rather than an exception.
     */
    public static BaseDao createDatabase(Context context, int sign) {
        if (sign == 1000) {
            return new PlayerPositionDao(context);
        } else if (sign == 1001) {
            return new ScoreDao(context);
        } else if (sign == 1002) {
            return new ReadStatusDao(context);
        } else if (sign == 1003) {
            return new cn.dratavik.icard.deprecated.ScoreDao(context);
        } else if (sign == 1004) {
            return new MomentRecordDao(context);
        } else if (sign == 1006) {
            return null;
        } else if (sign == 1007) {
            return new UnreadCountDao(context);
        }
        return null;
    }

    public static MomentUploadDao createHub(Context context) {
        return new MomentUploadDao(context);
    }

}
