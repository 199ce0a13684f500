package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.module.score.activity.ScoreHistoryActivity;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.score.ScoresVO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.AppHost;
import stub.host.SignedIn;
import stub.host.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    /** A notice made for this user (null: a system notice, for all). */
    private void notice(String userId, String content, String url) throws Exception {
        JSONObject notice = new JSONObject().fluentPut("id", AppHost.backend().nextId()).fluentPut("msg_type", 1)
                .fluentPut("content", content).fluentPut("notice_url", url).fluentPut("create_time", System.currentTimeMillis())
                .fluentPut("user_id", userId);
        synchronized (AppHost.backend().notices) {
            AppHost.backend().notices.add(notice);
        }
    }

    /** The bubble of the notice that shows this text. */
    private View bubble(Activity center, String content) throws Exception {
        RecyclerView list = (RecyclerView) center.findViewById(R.id.rv_message_list);
        AppHost.waitFor(() -> Views.find(list, content) != null);
        return (View) Views.find(list, content).getParent();
    }

    @Test
    public void aNoticeOfAnEndedRoundOpensItsResult() throws Exception {
        UserVO me = SignedIn.user("13900000131", "Notice Reader");
        int roundId = AppHost.backend().nextId();
        AppHost.backend().courseScores.put(roundId, new JSONObject().fluentPut("id", roundId).fluentPut("halfCourses", new JSONArray()).fluentPut("players", new JSONArray()).fluentPut("score_no", "R" + roundId)
                .fluentPut("name", "Spring Cup").fluentPut("end_time", System.currentTimeMillis())
                .fluentPut("player_ids", new JSONArray().fluentAdd(me.getPlayer_id())));
        notice(me.getUser_id(), "Your round is scored", "http://127.0.0.1/notice?type=2&course_score_id=" + roundId);
        String other = AppHost.backend().newUser("13900000134").getString("user_id");
        notice(other, "Another player's round is scored", "http://127.0.0.1/notice?type=2&course_score_id=" + roundId);

        Activity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View mine = bubble(center, "Your round is scored");
        assertNull(Views.find(center.findViewById(R.id.rv_message_list), "Another player's round is scored"));
        mine.performClick();
        AppHost.waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);

        Intent result = shadowOf(center).getNextStartedActivity();
        assertEquals(ScoreHistoryActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(roundId, ((ScoresVO) result.getSerializableExtra("scoreInfo")).getId());
        assertTrue(result.hasExtra("scoreResult"));
    }

    @Test
    public void aNoticeTappedOnHomeOpensInTheBrowserAndIsRead() throws Exception {
        SignedIn.user("13900000133", "Home Reader");
        JSONObject notice = new JSONObject().fluentPut("id", AppHost.backend().nextId()).fluentPut("msg_type", 1)
                .fluentPut("title", "Course closed Monday").fluentPut("content", "Closed for greens work")
                .fluentPut("notice_url", "127.0.0.1/share/closed.html");
        synchronized (AppHost.backend().notices) {
            AppHost.backend().notices.add(notice);
        }
        Activity home = Robolectric.buildActivity(cn.dratavik.icard.module.home.activity.HomeActivity.class).setup().get();
        AppHost.waitFor(() -> Views.find(home.getWindow().getDecorView(), "Course closed Monday") != null);
        Views.find(home.getWindow().getDecorView(), "Course closed Monday").performClick();

        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(SimpleBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/share/closed.html", page.getStringExtra("openUrl"));
        assertEquals(notice.getIntValue("id"), page.getIntExtra("id", 0));
        AppHost.waitFor(() -> notice.getBooleanValue("is_read"));
    }

    @Test
    public void otherNoticesOpenTheirPageInTheBrowser() throws Exception {
        SignedIn.user("13900000132", "Notice Reader");
        notice(null, "Read the new rules", "http://127.0.0.1/share/rules.html");
        Activity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        bubble(center, "Read the new rules").performClick();

        Intent page = shadowOf(center).getNextStartedActivity();
        assertEquals(SimpleBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/share/rules.html", page.getStringExtra("openUrl"));
    }
}
