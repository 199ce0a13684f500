package cn.dratavik.icard.module.moment.activity;

import android.app.Activity;
import android.content.Intent;

import cn.dratavik.icard.R;
import cn.dratavik.icard.database.dao.MomentRecordDao;
import cn.dratavik.icard.module.moment.sync.MomentRun;
import cn.dratavik.icard.net.vo.moment.HoleMoment;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MomentPhotoActivityTest {

    @After
    public void settle() throws Exception {
        MomentRun.settle();
    }

    @Test
    public void aPhotoTakenOnHole3IsUploadedAsAMomentOfHole3() throws Exception {
        MomentRun run = new MomentRun("13900000701");
        File photo = run.photo("hole3.jpg");
        Activity score = Robolectric.buildActivity(Activity.class).setup().get();
        MomentPhotoActivity.start(score, photo, run.roundId, MomentRun.hole(3));
        Intent intent = shadowOf(score).getNextStartedActivityForResult().intent;
        Activity photoScreen = Robolectric.buildActivity(MomentPhotoActivity.class, intent).setup().get();

        photoScreen.findViewById(R.id.btn_use).performClick();
        assertTrue(photoScreen.isFinishing());
        assertEquals(photo.getAbsolutePath(), shadowOf(photoScreen).getResultIntent().getStringExtra("extra_photo_url"));

        MomentRecordDao records = new MomentRecordDao(run.app);
        int player = run.user.getIntValue("player_id");
        AppHost.waitFor(() -> records.findAutoUploadByPlayer(player).size() == 1);
        run.poll();
        AppHost.waitFor(() -> run.moments().size() == 1 && records.findByPlayerAndScore(player, run.roundId).isEmpty());
        JSONObject moment = run.moments().getJSONObject(0);
        assertEquals(3, moment.getIntValue("hole_id"));
        assertEquals("BEFORE", moment.getString("hole_type"));
        assertEquals("IMAGE", moment.getString("type"));
        String url = moment.getString("file_url");
        assertTrue(run.backend.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));

        // The score screen's "check moments": the list shows the moment under hole 3 (East 3).
        MomentListActivity list = MomentListActivityTest.open(score, run.submission(3));
        AppHost.waitFor(() -> list.timelineView.getAdapter() != null && list.timelineView.getAdapter().getCount() == 1);
        HoleMoment hole3 = (HoleMoment) list.timelineView.getAdapter().getItem(0);
        assertEquals(3, hole3.getHole_Id());
        assertEquals(moment.getIntValue("id"), hole3.getMomentList().get(0).getId());
        assertTrue(AppHost.screenText(list).contains("East\n3\n"));
    }
}
