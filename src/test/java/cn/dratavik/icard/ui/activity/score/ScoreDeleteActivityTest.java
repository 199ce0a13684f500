package cn.dratavik.icard.ui.activity.score;

import android.app.Activity;
import android.content.Intent;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.score.activity.ScoreCardListActivity;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreDeleteActivityTest {

    JSONObject user;
    JSONObject round;

    @Before
    public void setUp() throws Exception {
        BackendServer backend = AppHost.backend();
        AppHost.bindPushService();
        user = backend.newUser("13900000031");
        int id = backend.nextId();
        round = new JSONObject().fluentPut("id", id).fluentPut("end_time", System.currentTimeMillis())
                .fluentPut("player_ids", new JSONArray().fluentAdd(user.getIntValue("player_id")));
        backend.courseScores.put(id, round);
        ((ICardApplication) RuntimeEnvironment.getApplication())
                .setUser(JSON.parseObject(BackendServer.publicUser(user).toJSONString(), UserVO.class));
    }

    private Activity open(int courseScoreId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreDeleteActivity.class)
                .putExtra("courseScoreId", courseScoreId);
        return Robolectric.buildActivity(ScoreDeleteActivity.class, intent).setup().get();
    }

    @Test
    public void deletingRemovesThePlayersCardOnTheServerAndOpensTheList() throws Exception {
        Activity delete = open(round.getIntValue("id"));
        delete.findViewById(R.id.btn_cancle).performClick();
        AppHost.waitFor(() -> shadowOf(delete).peekNextStartedActivity() != null);
        assertEquals(ScoreCardListActivity.class.getName(),
                shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
        assertFalse(round.getJSONArray("player_ids").contains(user.getIntValue("player_id")));
    }

    @Test
    public void aCardTheServerDoesNotKnowShowsItsTextAndStays() throws Exception {
        Activity delete = open(-1);
        delete.findViewById(R.id.btn_cancle).performClick();
        AppHost.waitFor(() -> "No such score card".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(delete).peekNextStartedActivity());
        assertFalse(delete.isFinishing());
    }
}
