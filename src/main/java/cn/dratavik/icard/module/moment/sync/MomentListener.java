/*
 * Declares the moment list operations: paging in moments through a callback, deleting one moment,
 * and pruning a moment from a hole-keyed map, either by a stored record or by the moment itself.
 */
package cn.dratavik.icard.module.moment.sync;

import cn.dratavik.icard.database.entity.MomentRecord;
import cn.dratavik.icard.module.moment.callback.MomentCallback;
import cn.dratavik.icard.module.moment.callback.MomentListCallback;
import cn.dratavik.icard.module.moment.data.MomentEntry;
import cn.dratavik.icard.net.vo.moment.HoleMoment;
import cn.dratavik.icard.net.vo.moment.Moment;

import java.util.Map;

public interface MomentListener {
    /**
     * 加载朋友圈列表。
     * @param page     查询编号
     * @param callback 获取结果回调
     */
    void loadMoments(int page, MomentListCallback callback);

    void removeLocalMoment(MomentRecord moment, Map<String, HoleMoment> holes);
    void deleteMoment(final MomentEntry momentInfo, MomentCallback callback);
    void removeMomentFromHoles(Moment moment, final Map<String, HoleMoment> holes);
}
