package cn.dratavik.icard.module.score.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.score.adapter.ScoreListAdapter;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;
import stub.backend.BackendServer;
import stub.host.AppHost;
import stub.host.PushClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoreCardListActivityTest {

    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
    }

    /** The row of the round (with its sticky header around it), or null while the list doesn't show it. */
    private static View rowOf(ListView rows, int roundId) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            Object tag = (child instanceof WrapperView ? ((WrapperView) child).getItem() : child).getTag();
            if (tag instanceof ScoreListAdapter.ItemViewHolder && ((ScoreListAdapter.ItemViewHolder) tag).score != null
                    && ((ScoreListAdapter.ItemViewHolder) tag).score.getId() == roundId) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static void longPress(ListView rows, View row) {
        int position = rows.getPositionForView(row);
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, position, rows.getAdapter().getItemId(position));
    }

    private static boolean ended(ListView rows, int roundId) {
        View row = rowOf(rows, roundId);
        return row != null && ((ScoreListAdapter.ItemViewHolder) ((WrapperView) row).getItem().getTag()).score.getEnd_time() > 0;
    }

    @Test
    public void anOngoingRoundIsEndedAndAFinishedOneDeletedFromTheList() throws Exception {
        JSONObject me = AppHost.signIn("13900000601", "Lister");
        PushClient partner = ScoreActivityTest.partnerStartsRound(backend, me, "13900000602", "Playing");
        int ongoing = partner.last("BEGIN").getIntValue("course_score_id");
        Activity list = Robolectric.buildActivity(ScoreCardListActivity.class).setup().get();
        ListView rows = ((StickyListHeadersListView) list.findViewById(R.id.score_list_view)).getWrappedList();
        AppHost.waitFor(() -> rowOf(rows, ongoing) != null);

        longPress(rows, rowOf(rows, ongoing));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_save_quit).performClick();
        AppHost.waitFor(() -> ended(rows, ongoing));
        assertTrue(backend.courseScores.get(ongoing).getLongValue("end_time") > 0);
        AppHost.waitFor(() -> partner.last("END_OK") != null);

        longPress(rows, rowOf(rows, ongoing));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_delete_score_card).performClick();
        AppHost.waitFor(() -> rowOf(rows, ongoing) == null);
        assertTrue(!backend.courseScores.get(ongoing).getJSONArray("player_ids").contains(me.getIntValue("player_id")));
        assertEquals(2 - 1, backend.courseScores.get(ongoing).getJSONArray("player_ids").size());
        partner.close();
    }
}
