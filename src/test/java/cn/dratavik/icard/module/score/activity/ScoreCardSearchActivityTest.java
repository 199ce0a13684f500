package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.adapter.ScoreListAdapter;
import cn.dratavik.icard.net.vo.score.ScoresVO;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;
import stub.host.AppHost;
import stub.host.PushClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreCardSearchActivityTest {

    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
    }

    /** A round of the app's user that the partner started and ended. */
    private int finishedRound(JSONObject me, String tel, int course, int half1, int half2) throws Exception {
        PushClient partner = ScoreActivityTest.partnerStartsRound(backend, me, tel, "Partner" + course, course, half1, half2);
        int id = partner.last("BEGIN").getIntValue("course_score_id");
        partner.send(new JSONObject().fluentPut("action", "END").fluentPut("course_score_id", id)
                .fluentPut("player_id", backend.userByTel(tel).getIntValue("player_id")));
        AppHost.waitFor(() -> partner.last("END") != null);
        partner.close();
        return id;
    }

    @Test
    public void aSearchByTheSuggestedCourseFindsTheRound() throws Exception {
        JSONObject me = AppHost.signIn("13900000401", "Searcher");
        finishedRound(me, "13900000402", 1, 12, 13);
        int lychee = finishedRound(me, "13900000403", 2, 21, 22);

        Activity search = Robolectric.buildActivity(ScoreCardSearchActivity.class).setup().get();
        ViewGroup keys = (ViewGroup) search.findViewById(R.id.vg_search_key);
        AppHost.waitFor(() -> keys.getChildCount() == 2);
        TextView lycheeKey = null;
        for (int i = 0; i < keys.getChildCount(); i++) {
            TextView key = (TextView) keys.getChildAt(i);
            if (key.getText().toString().equals("Lychee Park Golf")) lycheeKey = key;
        }
        lycheeKey.performClick();

        ListView rows = (ListView) search.findViewById(R.id.score_list_view);
        AppHost.waitFor(() -> search.findViewById(R.id.rl_search_key).getVisibility() == View.GONE);
        String text = AppHost.screenText(search);
        assertTrue(text, text.contains("Lychee Park Golf") && !text.contains("Shenzhen Bay"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getTag() instanceof ScoreListAdapter.ItemViewHolder) {
                int position = rows.getFirstVisiblePosition() + i;
                rows.performItemClick(rows.getChildAt(i), position, rows.getAdapter().getItemId(position));
            }
        }
        AppHost.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Activity history = AppHost.next(search);
        assertEquals(lychee, ((ScoresVO) history.getIntent().getSerializableExtra("scoreInfo")).getId());
        assertEquals("Lychee Park Golf", ((ScoresVO) history.getIntent().getSerializableExtra("scoreInfo")).getName());
    }
}
