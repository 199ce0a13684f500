/*
 * Uploads photos of paper score cards that are stored as database rows, one card at a time.
 * saveScoreCard writes or replaces the row for a player and course score. It gives the row a fresh
 * upload key with uploaded set to false, and first cancels any upload running under the old key.
 * Each run of pollTask posts itself again every 5 s. When a user with origin 1 is signed in, the
 * network is up and no batch is running, it loads the rows not yet uploaded into the static
 * pendingCards list and calls uploadFrom(0, 0). uploadFrom gets a token and starts the upload.
 * UploadCompletionHandler or retryOrFail then moves the chain forward, and running past the end of
 * the list clears pendingCards.
 */
package cn.dratavik.icard.module.score.presenter;

import android.os.Handler;
import android.text.TextUtils;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.database.greendao.GreenDaoManager;
import cn.dratavik.icard.database.greendao.dao.PaperScoreCardDao;
import cn.dratavik.icard.database.greendao.entity.PaperScoreCardEntity;
import cn.dratavik.icard.database.greendao.entity.PaperScoreCardEntityDao;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.upload.UploadHelper;
import cn.dratavik.icard.net.vo.cloud.GetUpTokenRespVO;
import cn.dratavik.icard.net.vo.cloud.QiNiuUploadResultVO;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.List;

import org.json.JSONObject;

public final class PaperScoreUploader
{
    private static PaperScoreUploader instance;
    public boolean running;
    public Handler handler;
    public Runnable pollTask;
    private PaperScoreCardDao paperCardDao;
    private ICardApplication application;
    final int pollInterval = 5000;
    /**
     * Null means idle, and the poll starts a new batch only in that state.
     */
    static List<PaperScoreCardEntity> pendingCards;
    
    public PaperScoreUploader() {
        this.running = false;
        // Tied to the constructing thread's Looper, and both the poll and the delayed retries run
        // there.
        this.handler = new Handler();
        this.pollTask = new Runnable() {
            @Override
            public final void run() {
                // Uploads only for a signed-in user whose origin is 1, with the network up, and
                // only when no batch is in progress.
                if (PaperScoreUploader.this.application.getCurrentUser() != null && PaperScoreUploader.this.application.getCurrentUser().getOrigin() == 1 && AndroidUtils.isNetworkAvailable(PaperScoreUploader.this.application) && PaperScoreUploader.pendingCards == null) {
                    if ((PaperScoreUploader.pendingCards = PaperScoreUploader.this.paperCardDao.paperScoreCardDao.queryBuilder().where(PaperScoreCardEntityDao.Properties.uploaded.eq(false)).build().list()) != null && PaperScoreUploader.pendingCards.size() > 0) {
                        PaperScoreUploader.this.uploadFrom(0, 0);
                    }
                    else {
                        PaperScoreUploader.pendingCards = null;
                    }
                }
                PaperScoreUploader.this.handler.postDelayed(PaperScoreUploader.this.pollTask, 5000L);
            }
        };
        this.paperCardDao = (PaperScoreCardDao)GreenDaoManager.getDao(10001);
        this.application = (ICardApplication)ICardApplication.getAppContext();
    }
    
    public static synchronized PaperScoreUploader getInstance() {
        if (PaperScoreUploader.instance == null) {
            PaperScoreUploader.instance = new PaperScoreUploader();
        }
        return PaperScoreUploader.instance;
    }
    
    final void uploadFrom(final int index, final int retryCount) {
        if (PaperScoreUploader.pendingCards != null) {
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public final void run() {
                    if (index < PaperScoreUploader.pendingCards.size() && AndroidUtils.isNetworkAvailable(PaperScoreUploader.this.application)) {
                        final PaperScoreCardEntity paperScoreCardEntity = PaperScoreUploader.pendingCards.get(index);
                        // Makes a network request on the pool thread.
                        final String uploadToken = getUploadToken(paperScoreCardEntity);
                        if (TextUtils.isEmpty(uploadToken)) {
                            PaperScoreUploader.this.retryOrFail(paperScoreCardEntity, index, retryCount + 1);
                        }
                        else if (uploadToken.equals("above")) {
                            PaperScoreUploader.this.uploadFrom(index + 1, 0);
                        }
                        else {
                            NetApi.getInstance();
                            // The upload is asynchronous, so the chain goes on from
                            // UploadCompletionHandler, not from here.
                            NetApi.uploadFile(uploadToken, paperScoreCardEntity.uploadKey, paperScoreCardEntity.originFilePath, new UploadCompletionHandler(paperScoreCardEntity, index, retryCount));
                        }
                    }
                    else {
                        PaperScoreUploader.pendingCards = null;
                    }
                }
            });
        }
    }
    
    /**
     * Returns null when there is no response or resultStatus is false. The request carries the
     * card's courseScoreId and loginPlayerId.
     */
    private static String getUploadToken(final PaperScoreCardEntity paperScoreCardEntity) {
        NetApi.getInstance();
        final GetUpTokenRespVO upToken = NetApi.getUpToken("IMAGE", "SCORE_PHOTO", paperScoreCardEntity.courseScoreId, 0, "", paperScoreCardEntity.loginPlayerId);
        String token = null;
        if (upToken != null) {
            final boolean resultStatus = upToken.resultStatus();
            token = null;
            if (resultStatus) {
                token = upToken.getToken();
            }
        }
        return token;
    }
    
    /**
     * The caller passes the old count plus one, and a retry adds one more. For example, a first
     * attempt with count 0 fails and arrives here as 1, so uploadFrom(index, 2) is queued after 5
     * s. If that attempt fails, it arrives as 3 and the card is given up. Each card therefore gets
     * two attempts.
     */
    private void retryOrFail(final PaperScoreCardEntity paperScoreCardEntity, final int index, final int retryCount) {
        if (retryCount < 2) {
            new StringBuilder("重试上传纸质记分卡:").append(paperScoreCardEntity);
            AppLogger.placeholderThree();
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    uploadFrom(index, retryCount + 1);
                }
            }, 5000L);
            return;
        }
        new StringBuilder("纸质记分卡上传失败：").append(paperScoreCardEntity);
        AppLogger.placeholderThree();
        // The row is deleted when the card is given up, so its photo is never picked up by a later
        // poll.
        this.paperCardDao.deleteByKey(paperScoreCardEntity.id);
        this.uploadFrom(index + 1, 0);
    }
    
    public final void saveScoreCard(final int loginPlayerId, final int courseScoreId, final String filePath) {
        final PaperScoreCardEntity paperScore = this.paperCardDao.findPaperScore(loginPlayerId, courseScoreId);
        if (paperScore != null) {
            // Stops an upload still running under the old key before the row is given a new one.
            final boolean cancelUpload = UploadHelper.cancelUpload(paperScore.uploadKey);
            new StringBuilder("exist paperScoreCard courseScoreId:").append(paperScore.courseScoreId).append(",cancelUploadTask result:").append(cancelUpload);
            AppLogger.placeholderThree();
        }
        final PaperScoreCardDao cardDao = this.paperCardDao;
        final PaperScoreCardEntity existing = cardDao.findPaperScore(loginPlayerId, courseScoreId);
        // Reusing the existing id makes insertOrReplace overwrite that row instead of adding a
        // second one for the same player and course score.
        final Long id = existing != null ? existing.id : null;
        // The key is "player_courseScore_nanoTime", for example "5_9_<nanoTime>" for player 5 and
        // score 9. It changes on every save, so a late completion of an older upload fails the key
        // check and does not mark the new row.
        cardDao.paperScoreCardDao.insertOrReplace(new PaperScoreCardEntity(id, loginPlayerId, courseScoreId, filePath, new StringBuilder(String.valueOf(loginPlayerId)).append("_").append(courseScoreId).append("_").append(System.nanoTime()).toString(), false));
        AppLogger.placeholderThree();
    }
    
    final class UploadCompletionHandler implements UpCompletionHandler
    {
        int retryCount;
        private int index;
        private PaperScoreCardEntity card;
        
        public UploadCompletionHandler(final PaperScoreCardEntity card, final int index, final int retryCount) {
            this.card = card;
            this.index = index;
            this.retryCount = retryCount;
        }
        
        @Override
        public final void complete(final String s, final ResponseInfo responseInfo, final JSONObject jsonObject) {
            // The upload entry is removed before the outcome is checked, whatever that outcome is.
            UploadHelper.removeUpload(this.card.uploadKey);
            if (responseInfo.isOK()) {
                final QiNiuUploadResultVO qiNiuUploadResultVO = JSON.parseObject(jsonObject.toString(), QiNiuUploadResultVO.class);
                if (qiNiuUploadResultVO != null && qiNiuUploadResultVO.resultStatus()) {
                    AppLogger.placeholderThree();
                    final PaperScoreCardDao cardDao = PaperScoreUploader.this.paperCardDao;
                    // The row is reloaded by id. If it no longer exists, or now holds a different
                    // upload key, nothing is marked uploaded.
                    final PaperScoreCardEntity stored = cardDao.dao.load(this.card.id);
                    if (stored != null && TextUtils.equals(stored.uploadKey, this.card.uploadKey)) {
                        stored.uploaded = true;
                        cardDao.paperScoreCardDao.update(stored);
                    }
                    // Moves on to the next card even when the row was not marked.
                    PaperScoreUploader.this.uploadFrom(this.index + 1, 0);
                }
                else {
                    AppLogger.placeholderThree();
                    PaperScoreUploader.this.retryOrFail(this.card, this.index, this.retryCount + 1);
                }
            }
            else if (responseInfo.isCancelled()) {
                new StringBuilder("取消上传纸质记分卡：").append(this.card);
                AppLogger.placeholderThree();
                // A cancelled upload is skipped without any retry. The row stays not uploaded and
                // is not deleted, so a later poll can pick it up.
                this.index++;
                PaperScoreUploader.this.uploadFrom(this.index, 0);
            }
            else {
                new StringBuilder("纸质记分卡上传失败：").append(responseInfo.error).append(",").append(this.card);
                AppLogger.placeholderThree();
                // Any other failure takes the same retry path as a bad result body.
                PaperScoreUploader.this.retryOrFail(this.card, this.index, this.retryCount + 1);
            }
        }
    }
}
