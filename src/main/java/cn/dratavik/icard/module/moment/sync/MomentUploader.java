/*
 * Queues photo and video moments in the local database and uploads them one at a time in the
 * background. A self-rescheduling poll loads the current player's records into a shared snapshot,
 * and uploadPending walks that snapshot by index. For each record it fetches a token, uploads the
 * file, then registers the moment with the server, and each step ends by calling uploadPending for
 * the same or the next index. When the index passes the end, or the network is down, the snapshot
 * is cleared and the next poll starts a fresh batch. Success deletes the local rows and may
 * forward the media to a group chat; failures mark the record with status 2.
 */
package cn.dratavik.icard.module.moment.sync;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.database.dao.MomentRecordDao;
import cn.dratavik.icard.database.dao.MomentUploadDao;
import cn.dratavik.icard.database.factory.DatabaseFactory;
import cn.dratavik.icard.database.entity.MomentRecord;
import cn.dratavik.icard.database.entity.MomentUploadRecord;
import cn.dratavik.icard.module.live.model.CustomIMMessage;
import cn.dratavik.icard.module.live.model.custommessage.CMNetMedia;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.upload.UploadHelper;
import cn.dratavik.icard.net.vo.cloud.GetUpTokenRespVO;
import cn.dratavik.icard.net.vo.cloud.QiNiuUploadResultVO;
import cn.dratavik.icard.net.vo.moment.AddMomentReqVO;
import cn.dratavik.icard.net.vo.moment.AddMomentRespVO;
import cn.dratavik.icard.photo.PhotoDirectory;
import cn.dratavik.icard.util.ImManager;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.util.ValueUtils;
import cn.dratavik.im.data.MediaProbe;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自动上传器管理器单例，负责管理朋友圈记录的上传流程。
 * <p>
 * 工作流程：
 * <ol>
 *   <li>添加到数据库：由 {@link #addMoment} 插入数据库</li>
 *   <li>轮询上传：{@link #pollTask} 定时读取待上传项，{@link #uploadPending(int, int)} 获取令牌并调用 Qiniu SDK</li>
 *   <li>上传成功：调用 {@link #pushMoment} 向 API 注册朋友圈 (成功时状态为 3)</li>
 *   <li>上传失败：调用 {@link #retryUpload}，重试次数为 0 时重新处理当前项，否则标记为失败 (状态为 2)</li>
 * </ol>
 */
public final class MomentUploader implements MomentAddListener {

    static MomentUploader instance;
    Context appContext;
    ICardApplication app;
    /**
     * Milliseconds between poll runs.
     */
    final int retryDelay = 5000;

    // 待上传记录的快照；为 null 表示当前没有上传在进行。
    static List<MomentRecord> pendingMoments = null;

    public boolean running = false;
    public Handler pollHandler = new Handler();
    /**
     * Each run reschedules itself 5000 ms later whatever happens, so once posted it keeps polling.
     * A batch starts only when the user's origin is 1, the network is up and no batch is in
     * progress.
     */
    public Runnable pollTask   = new Runnable() {
        @Override
        public void run() {
            if (app.getCurrentUser() != null && app.getCurrentUser().getOrigin() == 1) {
                if (AndroidUtils.isNetworkAvailable(appContext)) {
                    if (pendingMoments == null) {
                        System.currentTimeMillis();
                        Context ctx = appContext;
                        MomentRecordDao database = (MomentRecordDao) DatabaseFactory.createDatabase(ctx,1004);
                        List<MomentRecord> moments = database.findAutoUploadByPlayer(app.getCurrentUser().getPlayer_id());
                        // A null result leaves the snapshot null. An empty list is set and then
                        // cleared at once, so both cases try again on the next poll.
                        if (moments != null) {
                            pendingMoments = moments;
                            if (moments.size() > 0) {
                                uploadPending(0, 0);
                            } else {
                                pendingMoments = null;
                            }
                        }
                    }
                }
            }
            pollHandler.postDelayed(pollTask, retryDelay);
        }
    };

    /**
     * Runs on the thread that created the uploader, so the group message built on pushMoment's
     * pool thread is sent there. arg1 carries the course score id, which is used as the group id.
     */
    Handler sendHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (msg.obj != null) {
                        CMNetMedia netMedia = (CMNetMedia) msg.obj;
                        ImManager.getInstance().sendGroupMessage(msg.arg1, new CustomIMMessage(netMedia).getMessage());
                    }
                    break;
                }
            }
        }
    };

    /**
     * Only the application context is kept, and the cast requires the application to be an
     * ICardApplication.
     */
    private MomentUploader(Context context) {
        appContext = context.getApplicationContext();
        app = (ICardApplication) context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; contexts passed on
     * later calls are ignored.
     */
    public static synchronized MomentUploader getInstance(Context context) {
        if (instance == null) {
            instance = new MomentUploader(context);
        }
        return instance;
    }

    /**
     * Sends the record in an intent with action "moment_record_update_broadcast", so listeners can
     * refresh its status.
     */
    public void broadcastUpdate(MomentRecord moment) {
        Intent intent = new Intent();
        intent.putExtra("moment", moment);
        intent.setAction("moment_record_update_broadcast");
        appContext.sendBroadcast(intent);
    }

    /**
     * 从服务器获取七牛云上传令牌；失败时返回 null。
     */
    public static String fetchUploadToken(MomentRecord moment) {
        // The token request carries the record's file type, the "MOMENT" category, course score,
        // hole and player.
        NetApi api = NetApi.getInstance();
        GetUpTokenRespVO upTokenRespVO = api.getUpToken(moment.fileType, "MOMENT",
                moment.courseScoreId, moment.holeId, moment.holeType, moment.loginPlayerId);
        if (upTokenRespVO == null) return null;
        if (upTokenRespVO.resultStatus()) return upTokenRespVO.getToken();
        return null;
    }

    /**
     * Runs on the common pool. retryCount is passed on to UploadCompletion and retryUpload.
     * Example: a token fetch fails at count 0, retryUpload gets 1 and marks the record failed at
     * once. An upload that fails at count 0 passes 0, so the record is tried once more with count
     * 1.
     */
    public void uploadPending(final int index, final int retryCount) {
        if (pendingMoments != null) {
            // 将上传操作提交到公共线程池以实现后台执行
            ThreadPools.commonPool.execute(new Runnable() {
                @Override public void run() {
                    if (index < pendingMoments.size() && AndroidUtils.isNetworkAvailable(appContext)) {
                        MomentRecord moment = pendingMoments.get(index);
                        // A record with an upload row has already fetched a token in an earlier
                        // pass.
                        if (moment.momentUploadRecorded != null) {
                            // 上传记录状态为 1 时直接向服务器注册
                            if (moment.momentUploadRecorded.status == 1) {
                                pushMoment(moment, index);
                            } else {
                                // 重新获取上传令牌并上传文件
                                String uploadToken = fetchUploadToken(moment);
                                if (uploadToken != null) {
                                    if (uploadToken.equals("above")) {
                                        // 令牌为 "above" 时跳至下一条
                                        uploadPending(index + 1, 0);
                                    } else {
                                        NetApi api = NetApi.getInstance();
                                        String momentIdString = ValueUtils.toIdString(moment);
                                        // UploadCompletion carries the record, index and retry
                                        // count, and continues the chain when the SDK reports
                                        // back.
                                        api.uploadFile(uploadToken, momentIdString, moment.getDisplayPath(),
                                                new UploadCompletion(moment, index, retryCount));
                                    }
                                } else {
                                    retryUpload(moment, index, retryCount + 1);
                                }
                            }
                        } else {
                            String uploadToken = fetchUploadToken(moment);
                            if (uploadToken != null) {
                                if (uploadToken.equals("above")) {
                                    uploadPending(index + 1, 0);
                                } else {
                                    // On a first attempt the token is stored in a new upload row
                                    // and attached to the in-memory record, which UploadCompletion
                                    // and pushMoment read later.
                                    MomentUploadDao dao;
                                    dao = DatabaseFactory.createHub(appContext);
                                    MomentUploadRecord uploadRecord;
                                    uploadRecord = new MomentUploadRecord(moment.id, uploadToken);
                                    dao.insertUpload(uploadRecord);
                                    moment.momentUploadRecorded = uploadRecord;
                                    NetApi api = NetApi.getInstance();
                                    String momentIdString = ValueUtils.toIdString(moment);
                                    api.uploadFile(uploadToken, momentIdString, moment.getDisplayPath(),
                                            new UploadCompletion(moment, index, retryCount));
                                }
                            } else {
                                retryUpload(moment, index, retryCount + 1);
                            }
                        }
                    } else {
                        // Past the end or offline: clearing the snapshot ends the batch, and any
                        // remaining records are picked up by a later poll.
                        pendingMoments = null;
                    }
                }
            });
        }
    }

    /**
     * Returns at once and does the work on the common pool. For images the given thumbnail is
     * ignored, and a compressed copy of the original in the photo directory is used instead. The
     * record is stored with the media type's name as its file type and the given autoUpload value;
     * nothing else is notified.
     */
    @Override
    public void addMoment(int            loginPlayerId,
                          int            courseScoreId,
                          int            holeId,
                          String         holeType,
                          String         holeName,
                          String         thumbnailImage,
                          String         originalFile,
                          UploadHelper.MediaType mediaType,
                          int            autoUpload) {
        new AsyncTask() {
            @Override protected Object doInBackground(Object[] objects) {
                String thumbnailFilePath = thumbnailImage;
                if (mediaType == UploadHelper.MediaType.IMAGE)
                    thumbnailFilePath = FileUtils.compressImage(originalFile, PhotoDirectory.getPhotoDir());
                MomentRecordDao momentRecordDao = (MomentRecordDao) DatabaseFactory.createDatabase(appContext, 1004);
                MomentRecord moment = new MomentRecord(loginPlayerId, courseScoreId, holeId,
                        holeType, holeName, thumbnailFilePath, originalFile,
                        mediaType.name(), autoUpload);
                List<MomentRecord> momentList = new ArrayList<>();
                momentList.add(moment);
                momentRecordDao.insertAll(momentList);
                return null;
            }
        }.executeOnExecutor(ThreadPools.commonPool);
    }

    /**
     * Carries the record, its position and its retry count across the asynchronous SDK call, so
     * the chain resumes at the right index.
     */
    final class UploadCompletion implements UpCompletionHandler {

        int            index;
        int            retries;
        MomentRecord   record;

        public UploadCompletion(MomentRecord momentRecord, int index, int retries) {
            this.record = momentRecord;
            this.index = index;
            this.retries = retries;
        }

        @Override public void complete(String s, ResponseInfo info, JSONObject jsonObject) {
            // Clears the tracking entry under the record id first, on success and on failure
            // alike.
            UploadHelper.removeUpload("" + record.id);

            if (info.isOK()) {
                QiNiuUploadResultVO uploadResultVO = JSON.parseObject(jsonObject.toString(), QiNiuUploadResultVO.class);
                if (uploadResultVO != null && uploadResultVO.resultStatus()) {
                    MomentUploadDao dao = DatabaseFactory.createHub(appContext);
                    dao.markUploaded(record.id, uploadResultVO.getThumbnail(),
                            uploadResultVO.getFile_url());
                    // momentUploadRecorded is set before any upload starts, so it is non-null
                    // here. Copying the URLs lets pushMoment use them without reloading the row.
                    record.momentUploadRecorded.thumbnailFileUrl = uploadResultVO.getThumbnail();
                    record.momentUploadRecorded.originalFileUrl = uploadResultVO.getFile_url();
                    pushMoment(record, index);
                } else {
                    // A bad result body counts as a failed upload with the same retry count.
                    retryUpload(record, index, retries);
                }
            } else {
                retryUpload(record, index, retries);
            }
        }
    }

    /**
     * 使用已上传的 URL 向服务器注册朋友圈。
     * 成功时标记为完成 (状态为 3)，失败时标记为失败 (状态为 2)。
     */
    public void pushMoment(final MomentRecord moment, final int index) {
        // Runs on the common pool and reads both URLs from the attached upload row, so that row
        // must be present.
        ThreadPools.commonPool.execute(new Runnable() {
            @Override public void run() {
                NetApi api = NetApi.getInstance();
                AddMomentReqVO addMomentReqVO = new AddMomentReqVO(moment.courseScoreId, moment.holeId,
                        moment.holeType, moment.loginPlayerId, moment.fileType,
                        moment.momentUploadRecorded.thumbnailFileUrl,
                        moment.momentUploadRecorded.originalFileUrl);
                AddMomentRespVO addMomentRespVO = HttpHelper.postJson(api.buildUrl("moment/addMoment.do"),
                        JSON.toJSONString(addMomentReqVO), AddMomentRespVO.class);
                MomentRecordDao database = (MomentRecordDao) DatabaseFactory.createDatabase(appContext, 1004);
                MomentUploadDao dao = DatabaseFactory.createHub(appContext);
                if (addMomentRespVO != null && addMomentRespVO.resultStatus()) {
                    moment.autoUpload = 3;
                    moment.momentId = addMomentRespVO.getMoment_id();
                    broadcastUpdate(moment);
                    // When the server reports a live session, the uploaded media is also posted to
                    // the group chat through sendHandler. Type is 0 for images and 1 for videos.
                    // Size is read from the local file: the display path for images and the
                    // thumbnail for videos. For other types it stays 0 by 0.
                    if (addMomentRespVO.isHas_live()) {
                        String thumbnail = "";
                        String raw = "";
                        int type = 0;
                        int[] dimens = new int[]{0, 0};
                        if (moment.fileType.equals(UploadHelper.MediaType.IMAGE.name())) {
                            type = 0;
                            dimens = MediaProbe.getSize(moment.getDisplayPath());
                        } else if (moment.fileType.equals(UploadHelper.MediaType.VIDEO.name())) {
                            type = 1;
                            dimens = MediaProbe.getSize(moment.thumbnailFilePath);
                        }
                        thumbnail = moment.momentUploadRecorded.thumbnailFileUrl;
                        raw       = moment.momentUploadRecorded.originalFileUrl;
                        CMNetMedia netMedia = new CMNetMedia(moment.courseScoreId, type, dimens[0],
                                dimens[1], thumbnail, raw);
                        Message msg = new Message();
                        msg.what  = 1;
                        msg.obj   = netMedia;
                        msg.arg1  = moment.courseScoreId;
                        sendHandler.sendMessage(msg);
                    }
                    // After a success the local record and upload row are removed. For images, the
                    // compressed thumbnail made by addMoment is deleted too; the original file is
                    // not touched here.
                    database.deleteById(moment.id);
                    dao.deleteByRecordId(moment.id);
                    if (!TextUtils.isEmpty(moment.thumbnailFilePath) &&
                            UploadHelper.MediaType.IMAGE.name().equals(moment.fileType)) {
                        FileUtils.deleteFile(moment.thumbnailFilePath);
                    }
                    // Moves on to the next record with a fresh retry count.
                    uploadPending(index + 1, 0);
                } else {
                    // On failure the record is saved with status 2, shown, and the batch goes on
                    // (as retryUpload does), so the batch does not stay active for good.
                    moment.autoUpload = 2;
                    database.updateRecord(moment);
                    broadcastUpdate(moment);
                    uploadPending(index + 1, 0);
                }
            }
        });
    }

    /**
     * 重试次数为 0 或以下时重新处理当前记录；
     * 否则标记为失败 (状态为 2)，广播更新并处理下一条。
     */
    public void retryUpload(final MomentRecord moment, int index, int retries) {
        // Example: retries 0 re-runs the same index with count 1. Any later failure of that record
        // arrives with count 1 or more and marks it failed.
        if (retries <= 0) {
            uploadPending(index, retries + 1);
            return;
        }
        MomentRecordDao database;
        database = (MomentRecordDao) DatabaseFactory.createDatabase(appContext, 1004);
        // The status change is saved and broadcast before the batch continues, so the failed
        // record stays in the database and the list shows it.
        moment.autoUpload = 2;
        database.updateRecord(moment);
        broadcastUpdate(moment);
        uploadPending(index + 1, 0);
    }

}
