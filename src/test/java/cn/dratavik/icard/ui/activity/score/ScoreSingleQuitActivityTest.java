package cn.dratavik.icard.ui.activity.score;

import android.app.Activity;
import android.content.Intent;

import cn.dratavik.icard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The socket stand-in is not part of this branch: the request cannot be sent, and the screen shows
 * the failure the push service reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreSingleQuitActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
    }

    @Test
    public void aQuitThatCannotBeSentShowsTheFailureAndStays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreSingleQuitActivity.class)
                .putExtra("courseScoreId", 7).putExtra("playerId", 1001);
        Activity quit = Robolectric.buildActivity(ScoreSingleQuitActivity.class, intent).setup().get();
        quit.findViewById(R.id.quit_room).performClick();
        AppHost.waitFor(() -> quit.getString(R.string.failed_to_quit_score).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(quit).peekNextStartedActivity());
        assertFalse(quit.isFinishing());
    }
}
