package cn.dratavik.icard.module.moment.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.database.dao.MomentRecordDao;
import cn.dratavik.icard.module.moment.data.ScoreSubmission;
import cn.dratavik.icard.module.moment.sync.MomentRun;
import cn.dratavik.icard.module.moment.sync.MomentUploader;
import cn.dratavik.icard.net.upload.UploadHelper;
import cn.dratavik.icard.net.vo.moment.HoleMoment;
import cn.dratavik.icard.net.vo.moment.Moment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MomentListActivityTest {

    @After
    public void settle() throws Exception {
        MomentRun.settle();
    }

    /** The list's row of a hole and its moment, as the screen shows them. */
    static Moment shown(MomentListActivity list, int holeId, int index) {
        ListView timeline = list.timelineView;
        for (int i = 0; timeline.getAdapter() != null && i < timeline.getAdapter().getCount(); i++) {
            HoleMoment hole = (HoleMoment) timeline.getAdapter().getItem(i);
            if (hole.getHole_Id() == holeId && hole.getMomentList() != null && hole.getMomentList().size() > index) {
                return hole.getMomentList().get(index);
            }
        }
        return null;
    }

    /** Opens the moments list from a screen, as the score screen and the score result do. */
    static MomentListActivity open(Activity from, ScoreSubmission submission) {
        MomentListActivity.start(from, submission);
        return (MomentListActivity) AppHost.next(from);
    }

    /** The cell of a moment in the hole's grid, laid out as on the screen. */
    static View cell(MomentListActivity list, int row, int index) {
        View root = list.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        GridView grid = (GridView) list.timelineView.getChildAt(row).findViewById(R.id.grid_hole_moment);
        return grid.getChildAt(index);
    }

    @Test
    public void aFailedUploadIsMarkedFailedAndRetriedOnTap() throws Exception {
        MomentRun run = new MomentRun("13900000711");
        int player = run.user.getIntValue("player_id");
        MomentUploader.getInstance(run.app).addMoment(player, run.roundId, 5, "BEFORE", "5A", "",
                run.photo("hole5.jpg").getAbsolutePath(), UploadHelper.MediaType.IMAGE, 0);
        MomentRecordDao records = new MomentRecordDao(run.app);
        AppHost.waitFor(() -> records.findAutoUploadByPlayer(player).size() == 1);

        Activity score = Robolectric.buildActivity(Activity.class).setup().get();
        MomentListActivity list = open(score, run.submission(5));
        // the local record first, then the server's holes (they carry their par)
        AppHost.waitFor(() -> shown(list, 5, 0) != null && ((HoleMoment) list.timelineView.getAdapter().getItem(0)).getPar() == 4);
        assertEquals(1, shown(list, 5, 0).getLocalStatus()); // waiting: the spinner
        assertEquals(View.VISIBLE, cell(list, 0, 0).findViewById(R.id.iv_state).getVisibility());

        // The backend can't be reached: no token, so the record is marked failed.
        int port = run.backend.port();
        run.backend.stop();
        try {
            run.poll();
            AppHost.waitFor(() -> shown(list, 5, 0).getLocalStatus() == 3);
        } finally {
            run.backend.start(port);
        }
        assertTrue(records.findAutoUploadByPlayer(player).isEmpty());
        assertEquals(0, run.moments().size());

        // A tap on the failed cell queues it again; the next poll uploads it.
        cell(list, 0, 0).findViewById(R.id.rl_gray_layout).performClick();
        AppHost.waitFor(() -> records.findAutoUploadByPlayer(player).size() == 1);
        run.poll();
        AppHost.waitFor(() -> shown(list, 5, 0).getLocalStatus() == 0);
        assertEquals(run.moments().getJSONObject(0).getIntValue("id"), shown(list, 5, 0).getId());
        assertEquals(5, run.moments().getJSONObject(0).getIntValue("hole_id"));
    }

    @Test
    public void aMakeUpPhotoAfterTheRoundGoesToTheMakeUpHole() throws Exception {
        MomentRun run = new MomentRun("13900000712");
        int player = run.user.getIntValue("player_id");
        run.upload(12, run.photo("hole12.jpg"));

        Activity result = Robolectric.buildActivity(Activity.class).setup().get();
        ScoreSubmission afterRound = run.submission(12);
        afterRound.scoreInfo = null;
        afterRound.fromScoreResult = true;
        MomentListActivity list = open(result, afterRound);
        AppHost.waitFor(() -> shown(list, 12, 0) != null);

        list.findViewById(R.id.make_up).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        String picked = run.photo("gallery.jpg").getAbsolutePath();
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picked))));

        assertEquals(picked, shown(list, 0, 0).getFile_url());
        HoleMoment second = (HoleMoment) list.timelineView.getAdapter().getItem(1);
        assertEquals(12, second.getHole_Id());
        assertEquals(1, second.getMomentList().size());
        AppHost.waitFor(() -> new MomentRecordDao(run.app).findAutoUploadByPlayer(player).size() == 1);
        run.poll();
        AppHost.waitFor(() -> run.moments().size() == 2);
        assertEquals(0, run.moments().getJSONObject(1).getIntValue("hole_id"));
        assertEquals("BEFORE", run.moments().getJSONObject(1).getString("hole_type"));
    }
}
