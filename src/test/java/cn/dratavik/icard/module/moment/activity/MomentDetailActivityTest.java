package cn.dratavik.icard.module.moment.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.SharePopupWindow;
import cn.dratavik.icard.module.moment.sync.MomentRun;
import cn.dratavik.icard.net.vo.moment.Moment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.host.AppHost;
import stub.host.DeviceImageDecoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MomentDetailActivityTest {

    @After
    public void settle() throws Exception {
        MomentRun.settle();
    }

    /** The moments list of the round, standing on the hole, once loaded. */
    static MomentListActivity list(MomentRun run, int holeId) throws Exception {
        Activity score = Robolectric.buildActivity(Activity.class).setup().get();
        MomentListActivity list = MomentListActivityTest.open(score, run.submission(holeId));
        AppHost.waitFor(() -> MomentListActivityTest.shown(list, holeId, 0) != null);
        return list;
    }

    /** A video moment of a player as the server keeps it. */
    static JSONObject videoMoment(MomentRun run, String url, int playerId, int holeId, String holeType) {
        return new JSONObject().fluentPut("id", run.backend.nextId()).fluentPut("type", "VIDEO").fluentPut("file_url", url)
                .fluentPut("thumbnail", url + "?vframe/jpg/offset/1").fluentPut("player_id", playerId)
                .fluentPut("create_time", String.valueOf(System.currentTimeMillis()))
                .fluentPut("hole_id", holeId).fluentPut("hole_type", holeType);
    }

    @Test
    public void deletingOwnMomentRemovesItOnTheServerAndFromTheList() throws Exception {
        MomentRun run = new MomentRun("13900000721");
        JSONObject moment = run.upload(7, run.photo("hole7.jpg"));
        MomentListActivity list = list(run, 7);

        MomentListActivityTest.cell(list, 0, 0).findViewById(R.id.iv_thumbnail).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, open.intent).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_delete_btn).getVisibility());
        assertEquals("East7", ((android.widget.TextView) detail.findViewById(R.id.tv_hole_info)).getText().toString());

        detail.findViewById(R.id.img_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppHost.waitFor(detail::isFinishing);
        assertEquals(0, run.moments().size());
        String url = moment.getString("file_url");
        assertNull(run.backend.files.get(url.substring(url.lastIndexOf('/') + 1)));

        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(moment.getIntValue("id"), ((Moment) ((java.util.List<?>) result.getSerializableExtra("deleteMoment")).get(0)).getId());
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, result);
        assertNull(MomentListActivityTest.shown(list, 7, 0));
    }

    @Test
    public void anotherPlayersVideoIsReportedAndShared() throws Exception {
        MomentRun run = new MomentRun("13900000722");
        JSONObject partner = run.backend.newUser("13900000723");
        partner.put("nickname", "Partner");
        run.round.getJSONArray("player_ids").add(partner.getIntValue("player_id"));
        byte[] clip = "a partner's clip".getBytes("UTF-8");
        String url = run.backend.store(clip, "moment");
        run.round.put("moments", new JSONArray().fluentAdd(videoMoment(run, url, partner.getIntValue("player_id"), 12, "AFTER")));
        MomentListActivity list = list(run, 12);

        MomentListActivityTest.cell(list, 0, 0).findViewById(R.id.btn_video_play).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, open).setup().get();
        assertTrue(AppHost.screenText(detail).contains("Partner"));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.img_delete_btn).getVisibility());

        detail.findViewById(R.id.img_report_btn).performClick();
        AppHost.waitFor(() -> "Thank you, the moment has been reported".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, run.backend.moments.reports.size());

        detail.findViewById(R.id.img_share_btn).performClick();
        assertTrue(shadowOf(run.app).getLatestPopupWindow() instanceof SharePopupWindow);
        assertTrue(shadowOf(run.app).getLatestPopupWindow().isShowing());
    }

    @Test
    @Config(shadows = DeviceImageDecoder.class)
    public void savedPhotoAndVideoGoToTheGallery() throws Exception {
        MomentRun run = new MomentRun("13900000724");
        run.upload(9, run.photo("hole9.jpg"));
        byte[] clip = "my own clip".getBytes("UTF-8");
        String url = run.backend.store(clip, "moment");
        run.moments().add(videoMoment(run, url, run.user.getIntValue("player_id"), 9, "BEFORE"));
        MomentListActivity list = list(run, 9);
        MomentListActivityTest.cell(list, 0, 0).findViewById(R.id.iv_thumbnail).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, open).setup().get();

        detail.findViewById(R.id.img_save_btn).performClick();
        AppHost.waitFor(() -> gallery(run, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/%") != null);

        ((ViewPager) detail.findViewById(R.id.viewpager_browser)).setCurrentItem(1);
        detail.findViewById(R.id.img_save_btn).performClick();
        AppHost.waitFor(() -> gallery(run, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/%") != null);
        assertEquals("Saved to the phone", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(clip, Files.readAllBytes(gallery(run, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/%").toPath()));
    }

    /** The file of the first entry of the type that the gallery holds under the collection, once written. */
    static File gallery(MomentRun run, Uri collection, String type) {
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor cursor = run.app.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.MIME_TYPE + " LIKE ?", new String[]{type}, null)) {
            File file = cursor != null && cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
            return file != null && file.length() > 0 ? file : null;
        }
    }
}
