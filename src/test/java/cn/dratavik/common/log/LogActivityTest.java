package cn.dratavik.common.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stub.host.AppHost;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Test
    public void theViewerShowsTheLastCrashAndSwitchesToTheNetLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppLogger.logException(RuntimeEnvironment.getApplication(), new IllegalStateException("score sync broke"));
        Activity viewer = Robolectric.buildActivity(LogActivity.class, new Intent("exception")).setup().get();
        AppHost.waitFor(() -> AppHost.screenText(viewer).contains("score sync broke"));

        viewer.findViewById(R.id.tv_net_log).performClick();
        AppHost.waitFor(() -> ((FragmentActivity) viewer).getSupportFragmentManager()
                .findFragmentById(R.id.fl_content) instanceof NetLogFragment);
        assertTrue(!AppHost.screenText(viewer).contains("score sync broke"));
    }

    @Test
    public void theViewerKeepsEveryCrashOfTheDay() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppLogger.logException(RuntimeEnvironment.getApplication(), new IllegalStateException("upload stalled"));
        AppLogger.logException(RuntimeEnvironment.getApplication(), new IllegalStateException("map failed"));
        Activity viewer = Robolectric.buildActivity(LogActivity.class, new Intent("exception")).setup().get();
        AppHost.waitFor(() -> AppHost.screenText(viewer).contains("map failed"));
        assertTrue(AppHost.screenText(viewer).contains("upload stalled"));
    }

    @Test
    public void theViewerOpenedWithoutATabShowsTheAllLogTab() throws Exception {
        Activity viewer = Robolectric.buildActivity(LogActivity.class, new Intent()).setup().get();
        AppHost.waitFor(() -> ((FragmentActivity) viewer).getSupportFragmentManager()
                .findFragmentById(R.id.fl_content) instanceof LogFragment);
    }
}
