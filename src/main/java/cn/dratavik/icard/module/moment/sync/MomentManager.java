/*
 * Builds the moment list from three sources and deletes moments. On a first load, loadMoments
 * delivers local database records grouped by hole on the caller's thread. It also delivers a
 * cached server page, unless a live page already succeeded, and then the live server page. A
 * successful live page is cached, and its thumbnails are swapped to local files for moments listed
 * in momentsById. removeLocalMoment fills momentsById. Both remove methods prune a hole-keyed map
 * in place. deleteMoment removes uploaded moments on the server, and removes pending ones from the
 * local database, the upload queue and the disk.
 */
package cn.dratavik.icard.module.moment.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.icard.database.dao.MomentRecordDao;
import cn.dratavik.icard.database.dao.MomentUploadDao;
import cn.dratavik.icard.database.factory.DatabaseFactory;
import cn.dratavik.icard.database.entity.MomentRecord;
import cn.dratavik.icard.module.moment.callback.MomentCallback;
import cn.dratavik.icard.module.moment.callback.MomentListCallback;
import cn.dratavik.icard.module.moment.data.MomentEntry;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.upload.UploadHelper;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.moment.DeleteMomentReqVO;
import cn.dratavik.icard.net.vo.moment.HoleMoment;
import cn.dratavik.icard.net.vo.moment.Moment;
import cn.dratavik.icard.net.vo.moment.MomentListReqVO;
import cn.dratavik.icard.net.vo.moment.MomentListRespVO;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.util.ValueUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈管理器
 * 合并本地记录、缓存和服务器返回的朋友圈列表，并处理朋友圈的删除。
 */
public final class MomentManager implements MomentListener {

    /**
     * Local file paths keyed by server moment id. removeLocalMoment adds to it and loadMoments
     * reads it. It is created lazily and accessed under this object's lock.
     */
    SparseArray<Moment> momentsById;
    Context context;
    int userId;
    /**
     * Cleared on the handler thread when local records are delivered. While it is true,
     * loadMoments also reads the database and the cache.
     */
    boolean firstLoad = true;

    public MomentManager(Context context, int userId) {
        this.context = context;
        this.userId = userId;
    }

    /**
     * The Handler binds to the calling thread's looper, so this must be called on a looper thread,
     * and both callbacks run there. Message 1 carries the local HashMap. Message 2 carries a
     * MomentListRespVO from either the cache or the server. A call made after the first local
     * delivery skips the database and the cache and receives only message 2.
     */
    @Override
    public void loadMoments(int page, final MomentListCallback callback) {
        final Handler handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    HashMap<String, HoleMoment> localRecords = (HashMap<String, HoleMoment>) msg.obj;
                    if (callback != null) {
                        callback.onHoleMomentsLoaded(localRecords);
                    }
                    firstLoad = false;
                } else if (msg.what == 2) {
                    MomentListRespVO momentListRespVO = (MomentListRespVO) msg.obj;
                    if (callback != null) {
                        callback.onMomentsLoaded(momentListRespVO);
                    }
                } else {
                    super.handleMessage(msg);
                }
            }
        };
        // The synchronized blocks only keep sends from interleaving. The cached response is not
        // sent once a successful server response has been sent.
        final boolean[] serverDelivered = new boolean[1];
        if (firstLoad) {
            ThreadPools.databasePool.execute(new Runnable() {
                @Override public void run() {
                    synchronized (handler) {
                        HashMap<String, HoleMoment> localMoments = getLocalMomentsFromDatabase(page);
                        Message message = handler.obtainMessage(1);
                        message.obj = localMoments;
                        handler.sendMessage(message);
                    }
                    // The lock is not held during the cache read, so the server thread can send
                    // its page meanwhile.
                    MomentListRespVO cached = BrassieCache.getMomentList(userId, page);
                    synchronized (handler) {
                        if (cached != null && cached.resultStatus() && !serverDelivered[0]) {
                            Message msg = handler.obtainMessage(2);
                            msg.obj = cached;
                            handler.sendMessage(msg);
                        }
                    }
                }
            });
        }

        ThreadPools.commonPool.execute(new Runnable() {
            @Override public void run() {
                final NetApi api = NetApi.getInstance();
                MomentListReqVO momentListReqVO = new MomentListReqVO(page);
                MomentListRespVO momentListRespVO = HttpHelper.postJson(api.buildUrl("moment/getMomentList.do"),
                        JSON.toJSONString(momentListReqVO), MomentListRespVO.class);
                synchronized (handler) {
                    // Message 2 is sent even when the request failed or returned null, so
                    // onMomentsLoaded must accept a null or unsuccessful response.
                    Message message = handler.obtainMessage(2);
                    if (momentListRespVO != null && momentListRespVO.resultStatus()) {
                        // Only successful pages are cached, so a later first load can show them
                        // before the server answers.
                        BrassieCache.saveMomentList(userId, page, momentListRespVO);
                        serverDelivered[0] = true;
                    }
                    // This nested lock guards momentsById against removeLocalMoment, which takes
                    // the same object lock.
                    synchronized (MomentManager.this) {
                    // A map created here is empty, so no thumbnails are swapped on this call.
                    if (momentsById == null) {
                        momentsById = new SparseArray<>();
                    } else if (momentsById.size() != 0 && momentListRespVO != null
                            && momentListRespVO.getCourseScoreHoleList() != null) {
                        // 已记录的朋友圈改用本地文件作为缩略图
                        List<HoleMoment> holeMoments = momentListRespVO.getCourseScoreHoleList();
                        for (HoleMoment holeMoment : holeMoments) {
                            if (holeMoment == null) continue;
                            if (holeMoment.getMomentList() == null || holeMoment.getMomentList().size() == 0) {
                                continue;
                            }
                            List<Moment> moments = holeMoment.getMomentList();
                            for (Moment remoteMoment : moments) {
                                // Example: removeLocalMoment stored moment 42 with local paths. A
                                // remote image moment 42 then gets the stored original path as its
                                // thumbnail, and a remote video gets the stored thumbnail path.
                                Moment existingMoment = momentsById.get(remoteMoment.getId());
                                if (existingMoment != null) {
                                    String thumbnail;
                                    if (ValueUtils.isImage(remoteMoment.getType())) {
                                        thumbnail = existingMoment.getFile_url();
                                        remoteMoment.setThumbnail(thumbnail);
                                    } else {
                                        thumbnail = existingMoment.getThumbnail();
                                        remoteMoment.setThumbnail(thumbnail);
                                    }
                                }
                            }
                        }
                    }
                    }
                    message.obj = momentListRespVO;
                    // A delay of 0 queues the message just as sendMessage does. The send stays
                    // inside the handler lock, so it is ordered against the cache send.
                    handler.sendMessageDelayed(message, 0);
                }
            }
        });
    }

    /**
     * Groups the stored records by hole into HoleMoment objects keyed by hole id plus hole type,
     * so hole 7 of type "A" goes under "7A". Records keep database order within each hole.
     */
    private HashMap<String,HoleMoment> getLocalMomentsFromDatabase(int scoreId) {
        HashMap<String, HoleMoment> localMoments = new HashMap<String, HoleMoment>();
        Context ctx = context;
        final MomentRecordDao database = (MomentRecordDao) DatabaseFactory.createDatabase(ctx, 1004);
        final List<MomentRecord> momentRecords = database.findByPlayerAndScore(userId, scoreId);
        if (momentRecords != null) {
            for (int i = 0, n = momentRecords.size(); i < n; i++) {
                MomentRecord moment = momentRecords.get(i);
                int holeId = moment.holeId;
                String holeType = moment.holeType;
                HoleMoment holeMoment = localMoments.get(holeId + holeType);
                if (holeMoment == null) {
                    holeMoment = new HoleMoment();
                    holeMoment.setHole_Id(moment.holeId);
                    holeMoment.setHole_type(moment.holeType);
                    holeMoment.setHole_name(moment.holeName);

                    holeMoment.setMomentList(new ArrayList<Moment>());
                    localMoments.put(holeId + holeType, holeMoment);
                }
                // Only the local id comes from the record; the server id is left unset here.
                Moment moment1 = new Moment();

                moment1.setType(moment.fileType);
                moment1.setCreate_time(moment.createTime);

                moment1.setPlayer_id(userId);
                moment1.setThumbnail(moment.thumbnailFilePath);
                moment1.setFile_url(moment.originalFilePath);
                moment1.setLocalId(moment.id);
                // autoUpload 0, 1 and 2 become local status 1, 2 and 3. Any other value leaves the
                // local status untouched.
                if (moment.autoUpload == 0) moment1.setLocalStatus(1);
                else if (moment.autoUpload == 1) moment1.setLocalStatus(2);
                else if (moment.autoUpload == 2) moment1.setLocalStatus(3);

                holeMoment.getMomentList().add(moment1);
            }
        }
        return localMoments;
    }

    /**
     * Does nothing when the map is null. Otherwise it stores the record's local thumbnail and
     * original paths under its server moment id, so later server pages show local files. It then
     * removes the first moment with that server id from the first hole containing it and stops.
     */
    @Override
    public void removeLocalMoment(MomentRecord momentRecord, Map<String, HoleMoment> holeMomentMap) {
        if (holeMomentMap != null) {
            synchronized (this) {
                if (momentsById == null) momentsById = new SparseArray<>();
                Moment moment = new Moment();
                moment.setId(momentRecord.momentId);
                moment.setThumbnail(momentRecord.thumbnailFilePath);
                moment.setFile_url(momentRecord.originalFilePath);
                momentsById.put(momentRecord.momentId, moment);
            }
            for (String key : holeMomentMap.keySet()) {
                HoleMoment holeMoment = holeMomentMap.get(key);
                List<Moment> moments = holeMoment.getMomentList();
                if (moments == null || moments.size() == 0) continue;
                boolean fond = false;
                Moment mom = null;
                for (Moment m : moments) {
                    if (m.getId() == momentRecord.momentId) {
                        mom = m;
                        fond = true;
                        break;
                    }
                }
                if (fond) {
                    moments.remove(mom);
                    break;
                }
            }
        }
    }

    /**
     * A positive server id deletes on the server; otherwise a positive local id deletes locally.
     * If neither id is positive, nothing runs and the callback is never called. The result arrives
     * as message 3 on the calling thread's looper, carrying the status and the same entry.
     */
    @Override
    public void deleteMoment(final MomentEntry momentInfo, MomentCallback callback) {
        if (momentInfo != null) {
            final Moment moment = momentInfo.moment;
            final MomentCallback finalCallback = callback;
            final Handler handler = new Handler() {
                @Override public void handleMessage(Message msg) {
                    if (msg.what == 3) {
                        boolean deleteStatus = msg.getData().getBoolean("deleteStatus");
                        MomentEntry momentEntry = (MomentEntry) (msg.getData().getSerializable("momentInfo"));
                        if (finalCallback != null) finalCallback.onComplete(deleteStatus, momentEntry);
                    } else {
                        super.handleMessage(msg);
                    }
                }
            };
            if (moment.getId() > 0) {
                // 已上传：请求服务器删除
                ThreadPools.commonPool.execute(new Runnable() {
                    @Override public void run() {
                        NetApi api = NetApi.getInstance();
                        DeleteMomentReqVO deleteMomentReqVO = new DeleteMomentReqVO(moment.getId(), moment.getPlayer_id());
                        ResultRespVO resultRespVO = HttpHelper.postJson(api.buildUrl("moment/rmMoment.do"),
                                JSON.toJSONString(deleteMomentReqVO), ResultRespVO.class);
                        Message message = handler.obtainMessage(3);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("momentInfo", momentInfo);
                        // Status is true only for a non-null response whose status reports
                        // success.
                        if (resultRespVO != null) {
                            if (resultRespVO.resultStatus()) {
                                bundle.putBoolean("deleteStatus", true);
                            } else {
                                bundle.putBoolean("deleteStatus", false);
                            }
                        } else {
                            bundle.putBoolean("deleteStatus", false);
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
            } else if (moment.getLocalId() > 0) {
                // 未上传
                ThreadPools.databasePool.execute(new Runnable() {
                    @Override public void run() {
                        MomentRecordDao database;
                        database = (MomentRecordDao) DatabaseFactory.createDatabase(context,1004);
                        final long id = moment.getLocalId();
                        // Upload tracking is keyed by the local id as text, the same key
                        // UploadCompletion removes.
                        UploadHelper.cancelUpload("" + id);
                        database.deleteById(moment.getLocalId());
                        MomentUploadDao dao = DatabaseFactory.createHub(context);
                        dao.deleteByRecordId(moment.getLocalId());
                        Message message = handler.obtainMessage(3);
                        // The original file is deleted from disk, and a local deletion always
                        // reports success.
                        FileUtils.deleteFile(moment.getFile_url());
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("deleteStatus", true);
                        bundle.putSerializable("momentInfo", momentInfo);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
            }
        }
    }

    /**
     * Matches by local id, so a moment whose local id is 0 removes nothing; for any other id the
     * map must be non-null. Only the first match in the first hole containing it is removed.
     */
    @Override
    public void removeMomentFromHoles(Moment moment, final Map<String, HoleMoment> holeMomentMap) {
        int localId = moment.getLocalId();
        if (localId != 0) {
            for (String key : holeMomentMap.keySet()) {
                HoleMoment holeMoment = holeMomentMap.get(key);
                if (holeMoment != null) {
                    List<Moment> moments = holeMoment.getMomentList();
                    if (moments != null && moments.size() != 0) {
                        boolean fond = false;
                        Moment mom = null;
                        for (Moment loopMoment : moments) {
                            if (loopMoment.getLocalId() == moment.getLocalId()) {
                                mom = loopMoment;
                                fond = true;
                                break;
                            }
                        }
                        if (fond) {
                            moments.remove(mom);
                            break;
                        }
                        continue;
                    }
                }
                // 遇到空的洞或没有朋友圈的洞时跳过
                continue;
            }
        }
    }
}
