/*
 * Holds the process-wide state of the app: the signed-in user, the preference store, a one-shot
 * location client and the push connection. onCreate wires up the cache, the database session,
 * networking, crash capture and the push connector, and it must run before setUser, which uses
 * that connector. A non-null user passed to setUser connects push, logs into IM and arms
 * pendingPositionUpload; the next valid fix that LocationListener receives posts one position
 * update and clears the flag. The user is written to the store on every setUser and updateUser
 * call, and getCurrentUser reloads it from there when none is held.
 */
package cn.dratavik.icard.application;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import cn.dratavik.common.cache.VideoCache;
import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.base.BaseApplication;
import cn.dratavik.icard.database.greendao.DatabaseHelper;
import cn.dratavik.icard.database.greendao.GreenDaoManager;
import cn.dratavik.icard.database.greendao.entity.DaoMaster;
import cn.dratavik.icard.memory.MemoryTrimLogger;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.vo.RequestVO;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.ClearLocationReqVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.prefs.LegacyPrefsMigrator;
import cn.dratavik.icard.util.AppContextHolder;
import cn.dratavik.icard.util.AppHolder;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.CrashHandler;
import cn.dratavik.icard.util.ImManager;
import cn.dratavik.icard.util.LogoutCallBack;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tencent.TIMManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class ICardApplication extends BaseApplication {
    /**
     * Tag handed to the memory trim logger.
     */
    private static final String TAG = ICardApplication.class.getSimpleName();
    /**
     * Set in onCreate and null before it; BaseFragment2 casts this value back to ICardApplication.
     */
    private static Context appContext;
    /**
     * Overwritten by every location callback, including ones without a usable fix.
     */
    public BDLocation lastLocation;
    private LocationClient locationClient;
    private UserVO user;
    private IcardPreferences dataStore;
    private String sdPath;
    /**
     * Set by setUser for a non-null user and cleared by the first valid fix, so each login uploads
     * its position at most once.
     */
    boolean pendingPositionUpload = false;
    private MemoryTrimLogger memoryWatcher;

    public static Context getAppContext() {
        return appContext;
    }

    @Deprecated
    public final String getSubDirectory(final String subDirectory) {
        if (!StringUtils.isEmpty(subDirectory)) {
            String dir = subDirectory;
            // Only one leading slash is removed, so "//logs" still yields a path with a double
            // slash.
            if (dir.indexOf("/") == 0) {
                dir = dir.substring(1);
            }
            StringBuilder subPath = new StringBuilder();
            File subFile = null;
            // The storage root is resolved from the raw setting once, then cached in sdPath for
            // later calls.
            if (StringUtils.isEmpty(sdPath)) {
                sdPath = FileUtils.getStorageDir(this, RawSettings.getSetting(this, "default_application_sdpath"));
                File sdFile = new File(sdPath);
                if (!sdFile.exists()) {
                    sdFile.mkdirs();
                }
            }
            String path = subPath.append(sdPath).append("/").append(dir).toString();
            subFile = new File(path);
            if (!subFile.exists()) {
                subFile.mkdirs();
            }
            return path;
        }
        return null;
    }

    private PushConnector nettyClient;

    public final void setUser(final UserVO user) {
        // The previous user's id is captured before the field is replaced, because the clear
        // request runs later on the pool.
        if (this.user != null) {
            final String user_id = this.user.getUser_id();
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public final void run() {
                    NetApi.getInstance();
                    ClearLocationReqVO request = new ClearLocationReqVO(user_id);
                    HttpHelper.postJson(NetApi.buildUrl("player/clear.do"), JSON.toJSONString(request), RequestVO.class);
                }
            });
        }
        this.user = user;
        if (user != null) {

            // Push registration is limited to the main process, found by matching this pid against
            // the package name among running processes.
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = this.getPackageName();
            int myPid = Process.myPid();
            boolean isMainProcess = false;
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    isMainProcess = true;
                    break;
                }
            }
            if (isMainProcess) {
                MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }

            // nettyClient is used directly, so setUser needs onCreate to have run first.
            nettyClient.connect(user.getUser_id(), user.getPlayer_id());
            // The user's par config is copied into the preference store on each login.
            getDataStore().setParConfig(user.getPar_config());
            // Arms the one-time upload that LocationListener performs on the next valid fix.
            pendingPositionUpload = true;
            ImManager.getInstance().login(user, null);
        }
        // Also runs for a null user, so a logout overwrites the stored "user_vo" entry.
        saveUser();
    }

    public final IcardPreferences getDataStore() {
        // Created lazily on first use, so callers may reach the store before onCreate.
        if (dataStore == null) {
            dataStore = new IcardPreferences(new LegacyPrefsMigrator(this));
        }
        return dataStore;
    }

    public final void updateUser(final UserVO user) {
        // Swaps the user without setUser's side effects: no location clear, no push connect, no IM
        // login, no upload.
        this.user = user;
        saveUser();
    }

    public final void requestLocation() {
        // A missing or stopped client is rebuilt through startLocation; a running one is only
        // asked for a new fix.
        if (locationClient == null || !locationClient.isStarted()) {
            startLocation();
        } else {
            locationClient.requestLocation();
        }
    }

    public final void startLocation() {
        new StringBuilder("start location:").append(new SimpleDateFormat("HH:mm:ss").format(new Date()));
        AppLogger.d();
        // Any running client is stopped and replaced, so each call also registers a fresh
        // listener.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        LocationListener listener = new LocationListener();
        locationClient.registerLocationListener(listener);
        locationClient.registerNotifyLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // Coordinates are requested in the GCJ-02 system, with address and direction included.
        option.setCoorType("gcj02");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setIgnoreKillProcess(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public final void stopLocation() {
        // The client object is kept, so a later requestLocation goes through startLocation because
        // isStarted is false.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    // Named getCurrentUser/getCurrentUserId because the platform's Context has hidden getUser() and
    // getUserId() methods with other return types, which these would otherwise clash with.
    public final UserVO getCurrentUser() {
        // Restoring goes through setUser, so the first call after a restart also connects push,
        // logs into IM and arms the upload.
        if (user == null && getDataStore() != null && getDataStore().getUser() != null) {
            setUser(getDataStore().getUser());
        }
        return user;
    }

    @Deprecated
    public final String getCurrentUserId() {
        // Returns an empty string, never null, when no user is held.
        return user != null ? user.getUser_id() : "";
    }

    public final void saveUser() {
        getDataStore().putObject(user, "user_vo");
    }

    public final PlayerVO getPlayer() {
        // Builds a new PlayerVO on each call from the user's ids, nickname and small icon.
        return user != null ? new PlayerVO(user.getPlayer_id(), user.getUser_id(), user.getNickname(), user.getSmall_icon()) : null;
    }

    public final void logout2() {
        // Tokens and password are cleared first; setUser(null) then sends the clear-location
        // request for the user still held, and the IM logout follows.
        getDataStore().put("access_token", "");
        getDataStore().put("refresh_token", "");
        getDataStore().setPassword("");
        setUser(null);
        ImManager imManager = ImManager.getInstance();
        TIMManager.getInstance().logout(new LogoutCallBack(imManager));
    }

    /**
     * Called once a login is confirmed (the user is already set): starts a location fix, so the
     * position upload that setUser armed happens.
     */
    public final void onLoginSuccess() {
        startLocation();
    }

    /**
     * Called when the login screen opens: the stored session no longer counts as logged in until
     * a login succeeds.
     */
    public final void prepareLogin() {
        getDataStore().setLoggedIn(false);
    }

    /**
     * Called by the scoring screen on each resume. Nothing is kept per resume yet.
     */
    public final void onActivityResumed() {
    }

    /**
     * Key under which the score-card list caches its first page: one cache per user.
     */
    public final String getScoreFilter() {
        return getCurrentUserId();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final String packageName = getPackageName();
        String processName = AndroidUtils.getCurrentProcessName(this);
        boolean isMainProcess = packageName.equals(processName);
        // The static context and the holders are filled first, because the setup steps after them
        // and other classes read them.
        appContext = getApplicationContext();
        AppContextHolder.application = this;
        // 初始化缓存
        BrassieCache.init(this);
        // GreenDao
        GreenDaoManager.context = getApplicationContext();
        // The session uses a Session identity scope, so entities loaded through it are cached for
        // the life of the session.
        SQLiteDatabase writableDatabase = new DatabaseHelper(GreenDaoManager.context, "chatlink_icard.db")
                .getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(writableDatabase);
        GreenDaoManager.daoMaster = daoMaster;
        GreenDaoManager.daoSession = daoMaster.newSession(IdentityScopeType.Session);
        // API
        NetApi.init(this);
        // 初始化图片加载配置
        ImageLoader.context = getApplicationContext();
        VideoCache.init(getApplicationContext());
        // 注册异常捕获
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.context = this;
        // The previous default handler is kept on the crash handler before it replaces it.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        CrashReport.initCrashReport(getApplicationContext());
        AppHolder.init(this);
        memoryWatcher = new MemoryTrimLogger(this, TAG);
        // Must be assigned here before any setUser call, which connects through it.
        nettyClient = PushConnector.getInstance(this);
        if (MsfSdkUtils.isMainProcess(this)){
            ImManager.getInstance().setLogLevel();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // memoryWatcher is created in onCreate, so these callbacks rely on it having run.
        memoryWatcher.handleLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        memoryWatcher.handleTrimMemory(level);
    }

    /**
     * Inner class so it can read the user and pendingPositionUpload and write lastLocation on the
     * outer application.
     */
    public final class LocationListener implements BDLocationListener {
        private int retryCount = 0;

        @Override
        public final void onReceiveLocation(final BDLocation location) {
            new StringBuilder("receive localtion:").append(new SimpleDateFormat("HH:mm:ss").format(new Date()));
            AppLogger.d();
            lastLocation = location;
            // With no user, or a latitude or longitude equal to Double.MIN_VALUE (no fix), the
            // client is stopped and nothing is uploaded.
            if (user == null || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE || retryCount > 1000) {
                if (retryCount <= 1000) {
                    stopLocation();
                }
                return;
            }
            // Stopping after the first good fix makes each start a single lookup.
            stopLocation();
            if (pendingPositionUpload) {
                ThreadPools.commonPool.execute(new Runnable() {
                    @Override
                    public final void run() {
                        NetApi.getInstance();
                        HttpHelper.postJson(NetApi.buildUrl("user/updatePosition.do"), JSON.toJSONString(new RequestVO()),
                                ResultRespVO.class);
                    }
                });
                // Cleared once the task is queued, not when the post succeeds, so a failed upload
                // is not retried.
                pendingPositionUpload = false;
            }
        }
    }
}
