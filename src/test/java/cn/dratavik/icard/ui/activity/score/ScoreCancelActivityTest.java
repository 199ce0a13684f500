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
public class ScoreCancelActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
    }

    @Test
    public void aCancelThatCannotBeSentShowsTheFailureAndStays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreCancelActivity.class)
                .putExtra("courseScoreId", 7);
        Activity cancel = Robolectric.buildActivity(ScoreCancelActivity.class, intent).setup().get();
        cancel.findViewById(R.id.btn_cancle).performClick();
        AppHost.waitFor(() -> cancel.getString(R.string.register_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(cancel).peekNextStartedActivity());
        assertFalse(cancel.isFinishing());
    }
}
