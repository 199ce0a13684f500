package cn.dratavik.icard.module.score.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.database.greendao.GreenDaoManager;
import cn.dratavik.icard.database.greendao.dao.CourseFairwayDao;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntity;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForRadarActivity;
import cn.dratavik.icard.module.other.activity.LauncherActivity;
import cn.dratavik.icard.module.score.activity.ScoreActivity;
import cn.dratavik.icard.module.score.activity.ScoreActivityTest;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.CourseVO;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FairwayDownloaderTest {

    ICardApplication app;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    private static BitmapDrawable fairwayOf(ViewPager holes) {
        ImageView view = (ImageView) holes.findViewById(R.id.iv_fairway);
        return view != null && view.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) view.getDrawable() : null;
    }

    @Test
    public void theFairwaysOfARoundStartedOnTheRadarAreDownloadedAndShownWithTheUsersKey() throws Exception {
        JSONObject me = backend.newUser("13900000901");
        me.put("nickname", "Viewer");
        me.put("token", "viewer-token");
        app.getDataStore().put("new_user_guide_v4-1", Boolean.FALSE);
        app.getDataStore().setUserName("13900000901");
        app.getDataStore().setPassword("viewer-token");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get(); // starts the downloads poller
        AppHost.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        AppHost.next(launcher); // home, which fetches the user's key
        AppHost.waitFor(() -> me.getString("aes_key").equals(app.getDataStore().getAesKey()));
        AppHost.waitFor(() -> !backend.push.clientsOf(me.getString("user_id")).isEmpty());

        // the user starts a round on the radar: the scoring screen opens from the server's BEGIN reply
        CourseVO course = NetApi.getCourseList(0, null, 114.0579, 22.5431, 1).getCourseList().get(0);
        Activity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class,
                new Intent(app, AddPlayerForRadarActivity.class).putExtra("course", course)).setup().get();
        radar.findViewById(R.id.btn_next).performClick();
        AppHost.waitFor(() -> shadowOf(radar).peekNextStartedActivity() != null);
        ScoreActivity scoring = (ScoreActivity) AppHost.next(radar);
        ViewPager holes = (ViewPager) scoring.findViewById(R.id.score_hole_viewpager);
        ScoreActivityTest.waitAdvancing(() -> fairwayOf(holes) != null);
        assertEquals(64 / 8, fairwayOf(holes).getBitmap().getWidth()); // the thumbnail, an eighth

        holes.findViewById(R.id.iv_fairway).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> ((ImageView) dialog.findViewById(R.id.iv_fairway)).getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_fairway)).getDrawable()).getBitmap().getWidth());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aHoleWithoutAFairwayImageDoesNotStopTheNextHolesImageFromDownloading() throws Exception {
        backend.files.put("fairway-next-hole.png", new byte[]{1, 2, 3});
        CourseFairwayDao fairways = (CourseFairwayDao) GreenDaoManager.getDao(10002);
        fairways.courseFairwayDao.insert(new CourseFairwayEntity(9, 91, "")); // the course's first hole has no image
        CourseFairwayEntity next = new CourseFairwayEntity(9, 92, "http://127.0.0.1:" + backend.port() + "/files/fairway-next-hole.png");
        fairways.courseFairwayDao.insert(next);
        FairwayDownloader poller = FairwayDownloader.getInstance(app);
        AppHost.waitFor(() -> {
            poller.pollTask.run(); // as LauncherActivity schedules it, every 5 s
            return fairways.courseFairwayDao.load(next.id).fairwayLocalPath != null;
        });
    }
}
