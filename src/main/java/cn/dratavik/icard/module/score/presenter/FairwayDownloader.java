/*
 * Keeps course fairway images on local storage in step with the database and downloads the missing
 * ones. Each run of pollTask posts itself again after 5 s. When the network is up and no batch is
 * running, it loads every row with a null local path into the static pendingFairways list and
 * starts downloadFrom(0, 0). downloadFrom handles one row per pool task and then calls itself for
 * the next index. It clears pendingFairways at the end of the list or when the network drops,
 * which lets the next poll start a new batch. syncFairways separately builds or refreshes rows
 * from a course's holes and posts a FairwayUpdateEvent only when every image is already on disk.
 */
package cn.dratavik.icard.module.score.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.database.greendao.GreenDaoManager;
import cn.dratavik.icard.database.greendao.dao.CourseFairwayDao;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntity;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntityDao;
import cn.dratavik.icard.module.score.bean.score.HoleInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.rx.event.FairwayUpdateEvent;
import cn.dratavik.icard.rx.rxBus.RxBus;
import cn.dratavik.icard.util.ThreadPools;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FairwayDownloader
{
    /**
     * Created once, on the first getInstance call, and shared after that.
     */
    private static FairwayDownloader instance;
    public boolean running;
    public Handler handler;
    public Runnable pollTask;
    /**
     * The batch of rows waiting for download, shared by every instance because it is static. Null
     * means no batch is in progress, and the poll checks that before it queries again.
     */
    private static List<CourseFairwayEntity> pendingFairways;
    private Context appContext;
    CourseFairwayDao fairwayDao;
    final int pollInterval = 5000;
    
    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * keep the caller's context alive.
     */
    private FairwayDownloader(final Context context) {
        this.running = false;
        // A Handler built without a Looper is tied to the calling thread's Looper, so the first
        // getInstance call must come from a thread that has one, and pollTask runs on that thread.
        this.handler = new Handler();
        this.pollTask = new Runnable() {
            @Override
            public final void run() {
                if (AndroidUtils.isNetworkAvailable(appContext) && FairwayDownloader.pendingFairways == null) {
                    // 查询尚未保存到本地的球道图
                    FairwayDownloader.pendingFairways = ((CourseFairwayDao)GreenDaoManager.getDao(10002)).courseFairwayDao.queryBuilder().where(CourseFairwayEntityDao.Properties.fairwayLocalPath.isNull()).build().list();
                    if (FairwayDownloader.pendingFairways != null && FairwayDownloader.pendingFairways.size() > 0) {
                        FairwayDownloader.this.downloadFrom(0, 0);
                    }
                    else {
                        // An empty result is turned back into null, so the next poll queries again
                        // instead of seeing a batch that never ends.
                        FairwayDownloader.pendingFairways = null;
                    }
                }
                // Posted again whatever the outcome, so polling goes on every 5 s until the task
                // is removed from the handler.
                FairwayDownloader.this.handler.postDelayed(FairwayDownloader.this.pollTask, 5000L);
            }
        };
        this.appContext = context.getApplicationContext();
        this.fairwayDao = (CourseFairwayDao)GreenDaoManager.getDao(10002);
    }
    
    /**
     * The context is used only on the first call; contexts passed later are ignored.
     */
    public static synchronized FairwayDownloader getInstance(final Context context) {
        if (FairwayDownloader.instance == null) {
            FairwayDownloader.instance = new FairwayDownloader(context);
        }
        return FairwayDownloader.instance;
    }
    
    /**
     * index points into pendingFairways and retryCount counts failed attempts for that index. Each
     * call queues a single row on commonPool, and the next row is queued only from inside that
     * task, so rows are downloaded one at a time in list order.
     */
    public final void downloadFrom(final int index, final int retryCount) {
        if (FairwayDownloader.pendingFairways != null) {
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public final void run() {
                    // Running past the end of the list, or losing the network, ends the batch by
                    // setting the shared list back to null.
                    if (index < FairwayDownloader.pendingFairways.size() && AndroidUtils.isNetworkAvailable(appContext)) {
                        final CourseFairwayEntity fairway = FairwayDownloader.pendingFairways.get(index);
                        // The file name is the part between the last '/' and the last '.', kept
                        // with its slash. For example, ".../img/12.png" appends "/12". fairwayPath
                        // must contain both characters, with the last '.' after the last '/', or
                        // the record is skipped.
                        if (fairway.fairwayPath == null || fairway.fairwayPath.lastIndexOf("/") < 0 || fairway.fairwayPath.lastIndexOf(".") < fairway.fairwayPath.lastIndexOf("/")) {
                            FairwayDownloader.this.downloadFrom(index + 1, 0);
                            return;
                        }
                        // Built from the storage directory for "<setting>/fairway/<courseId>" plus
                        // the "/name" part of the URL. For example, with courseId 7 and
                        // ".../img/12.png", "/12" is appended to the directory returned for
                        // ".../fairway/7", so the saved file has no extension.
                        final String savePath = FileUtils.getStorageDir(appContext, new StringBuilder(String.valueOf(RawSettings.getSetting(appContext, "default_application_sdpath"))).append("/fairway/").append(fairway.courseId).toString()) + fairway.fairwayPath.substring(fairway.fairwayPath.lastIndexOf("/"), fairway.fairwayPath.lastIndexOf("."));
                        AppLogger.logLongMessage("wcl", "保存路径==" + savePath);
                        // On success the local path is saved first, and the next download is
                        // queued before this task reloads the course's rows.
                        if (HttpHelper.downloadFile(fairway.fairwayPath, savePath)) {
                            final CourseFairwayDao fairwayDao = (CourseFairwayDao)GreenDaoManager.getDao(10002);
                            fairway.fairwayLocalPath = savePath;
                            fairwayDao.saveFairway(fairway);
                            FairwayDownloader.this.downloadFrom(index + 1, 0);
                            // The event carries whatever loadFairways returns for the course, and
                            // it is posted after each successful download rather than once per
                            // course.
                            final List<CourseFairwayEntity> loadFairways = fairwayDao.loadFairways(fairway.courseId);
                            if (loadFairways != null) {
                                new StringBuilder().append(fairway.courseId).append(" 所有球道图下载完毕=======>");
                                AppLogger.placeholderThree();
                                RxBus.getInstance().post(new FairwayUpdateEvent(fairway.courseId, loadFairways));
                            }
                        }
                        else {
                            final int nextRetry = retryCount + 1;
                            // One more try before the record is dropped.
                            if (nextRetry <= 1) {
                                FairwayDownloader.this.downloadFrom(index, nextRetry);
                            }
                            else {
                                // After the second failed attempt the row is deleted, so later
                                // polls no longer pick it up.
                                FairwayDownloader.this.fairwayDao.deleteByKey(fairway.id);
                                FairwayDownloader.this.downloadFrom(index + 1, 0);
                            }
                        }
                    }
                    else {
                        FairwayDownloader.pendingFairways = null;
                    }
                }
            });
        }
    }
    
    /**
     * Runs only on API 19 (KITKAT) and above and does nothing below that. A non-null holes list
     * must hold at least one hole, because its first element is read. If that first hole has no
     * fairway URL, nothing is synced for the whole list.
     */
    public final void syncFairways(final int courseId, final List<? extends HoleInfo> holes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new AsyncTask<ScoreParams, Integer, List<CourseFairwayEntity>>() {
                
                @Override
                protected final List<CourseFairwayEntity> doInBackground(final ScoreParams... array) {
                    List<CourseFairwayEntity> result = null;
                    if (holes != null && StringUtils.isNotEmpty(holes.get(0).getFairway_url())) {
                        final CourseFairwayDao fairwayDao = (CourseFairwayDao)GreenDaoManager.getDao(10002);
                        final ArrayList<CourseFairwayEntity> fairways = new ArrayList<CourseFairwayEntity>();
                        for (final HoleInfo holeInfo : holes) {
                            // Looks up the row by hole id alone, keeping at most one match.
                            final QueryBuilder<CourseFairwayEntity> queryBuilder = fairwayDao.courseFairwayDao.queryBuilder().where(CourseFairwayEntityDao.Properties.holeId.eq(Integer.valueOf(holeInfo.getId())));
                            queryBuilder.limit(1);
                            final CourseFairwayEntity fairwayForHole = queryBuilder.build().unique();
                            if (fairwayForHole == null) {
                                // A hole with no row yet gets a new row built from courseId, hole
                                // id and the hole's fairway URL.
                                final CourseFairwayEntity courseFairwayEntity = new CourseFairwayEntity(courseId, holeInfo.getId(), holeInfo.getFairway_url());
                                fairwayDao.dao.insert(courseFairwayEntity);
                                fairways.add(courseFairwayEntity);
                            }
                            else {
                                if (StringUtils.isNotEmpty(fairwayForHole.fairwayPath)) {
                                    if (StringUtils.isNotEmpty(holeInfo.getFairway_url())) {
                                        // Only the "/name" part is compared, so a change of
                                        // directory or extension alone keeps the row. For example,
                                        // "/a/12.png" and "/b/12.jpg" both give "/12". When the
                                        // names differ, the old file is deleted and the local path
                                        // is cleared, so the poll downloads the new URL.
                                        final String localName = fairwayForHole.fairwayPath.substring(fairwayForHole.fairwayPath.lastIndexOf("/"), fairwayForHole.fairwayPath.lastIndexOf("."));
                                        final String remoteName = holeInfo.getFairway_url().substring(holeInfo.getFairway_url().lastIndexOf("/"), holeInfo.getFairway_url().lastIndexOf("."));
                                        if (!localName.equals(remoteName)) {
                                            AppLogger.logLongMessage("wcl", "localFileName====" + localName + "     remoteFileName===" + remoteName);
                                            if (StringUtils.isNotEmpty(fairwayForHole.fairwayLocalPath)) {
                                                FileUtils.deleteFile(fairwayForHole.fairwayLocalPath);
                                            }
                                            fairwayForHole.fairwayPath = holeInfo.getFairway_url();
                                            fairwayForHole.fairwayLocalPath = null;
                                            fairwayDao.saveFairway(fairwayForHole);
                                        }
                                    }
                                }
                                fairways.add(fairwayForHole);
                            }
                        }
                        // In this second pass, a local path whose file no longer exists is cleared
                        // and saved so the row is downloaded again. allLocal drops to 0 if any row
                        // still has no local path afterwards.
                        final Iterator<CourseFairwayEntity> iterator = fairways.iterator();
                        int allLocal = 1;
                        while (iterator.hasNext()) {
                            final CourseFairwayEntity fairway = iterator.next();
                            if (StringUtils.isNotEmpty(fairway.fairwayLocalPath) && !FileUtils.fileExists(fairway.fairwayLocalPath)) {
                                fairway.fairwayLocalPath = null;
                                fairwayDao.saveFairway(fairway);
                            }
                            if (!StringUtils.isNotEmpty(fairway.fairwayLocalPath)) {
                                allLocal = 0;
                            }
                        }
                        // 只有全部球道图都已在本地时才返回列表
                        if (allLocal != 0) {
                            result = fairways;
                        }
                    }
                    // Stays null unless every hole's image is on disk.
                    return result;
                }
                
                @Override
                protected final void onPostExecute(final List<CourseFairwayEntity> list) {
                    // onPostExecute runs on the main thread. An event is posted only for a
                    // complete, non-empty list.
                    if (list != null && list.size() > 0) {
                        RxBus.getInstance().post(new FairwayUpdateEvent(courseId, list));
                    }
                }
            }.executeOnExecutor(ThreadPools.commonPool, new ScoreParams[0]);
        }
    }
    
    public interface FairwayCallback {
    }
}
