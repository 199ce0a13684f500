/*
 * Finds a course to report to a CourseCallback. Each load first reports the first course in
 * BrassieCache. If a last location is known, it then asks the server on ThreadPools.commonPool for
 * a course near that location, and reports and caches the reply. Results reach the callback
 * through a Handler on the thread that built the loader, so one load may call the callback twice:
 * once from cache and once from the network. Without a location, load schedules itself again after
 * 5 seconds, at most three times.
 */
package cn.dratavik.icard.module.createscore.course.loader;

import android.os.Handler;
import android.os.Message;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.module.createscore.callback.CourseCallback;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GetCourseListRespVO;

/**
 * 球场加载器
 * 首先从缓存取，然后按定位从服务器取。
 */
public final class CourseLoader {

    ICardApplication app;
    NetApi api;
    CourseCallback callback;
    final int loadedWhat = 1; // 球场加载完成
    final int retryWhat = 3; // 重试
    final Handler handler;
    /**
     * Counts delayed retries and is never reset, so there are at most three retries over the
     * loader's life. For example, if no location ever appears, load runs four times in total.
     */
    int retryCount = 0;

    public CourseLoader(CourseCallback callback, ICardApplication app, NetApi api) {
        // The no-argument Handler binds to the Looper of the constructing thread, so the loader
        // must be built on a thread with a Looper, and the callback runs on that thread.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A server reply with an empty course list arrives with obj null and is dropped
                // here, so the callback is not called for it.
                if (msg.what == loadedWhat && msg.obj != null) {
                    CourseVO cj = (CourseVO) msg.obj;
                    if (cj != null) {
                        CourseLoader.this.callback.onCourseLoaded(cj);
                    }
                } else if (msg.what == retryWhat && retryCount < 3) {
                    retryCount++;
                    // A retry repeats the whole load, so the cached course is reported again as
                    // well.
                    load();
                }
            }
        };

        this.callback = callback;
        this.app = app;
        this.api = api;
    }

    public void load() {
        // 首先从缓存取
        GetCourseListRespVO cachelist = BrassieCache.getCourseList();
        if (cachelist != null && cachelist.getCourseList() != null && cachelist.getCourseList().size() > 0) {
            Message msg = new Message();
            msg.what = loadedWhat;
            msg.obj = cachelist.getCourseList().get(0);
            handler.sendMessage(msg);
        }

        if (app.lastLocation != null) {
            // 获得最近的球场
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    GetCourseListRespVO locationList = NetApi.getCourseList(0, null, app.lastLocation.getLongitude(), app.lastLocation.getLatitude(), 1);
                    if (locationList != null && locationList.resultStatus()) {
                        Message msg = new Message();
                        msg.what = loadedWhat;
                        if (locationList.getCourseList().size() > 0) {
                            msg.obj = locationList.getCourseList().get(0);
                        }
                        // Sent even when the list is empty; the handler ignores that case, but the
                        // reply is still cached.
                        handler.sendMessage(msg);

                        // 保存到缓存
                        BrassieCache.saveCourseList(locationList);
                    }
                }
            });
        } else {
            // 没有定位，延迟再试
            handler.sendEmptyMessageDelayed(retryWhat, 5000);
        }
    }

}
