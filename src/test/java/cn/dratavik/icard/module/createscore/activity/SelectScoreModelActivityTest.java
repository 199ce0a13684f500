package cn.dratavik.icard.module.createscore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.ExtendGridView;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.score.activity.ProScoreActivity;
import cn.dratavik.icard.module.score.bean.proscore.ProScoreParams;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.CourseVO;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectScoreModelActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeStartOffersTheNearestCourseAndTakesItToTheRadar() throws Exception {
        AppHost.signIn("13900000201", "Starter");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_start).performClick();
        Activity model = AppHost.next(home);
        assertEquals(SelectScoreModelActivity.class, model.getClass());
        AppHost.waitFor(() -> "Lychee Park Golf".equals(text(model, R.id.tv_course_info_name)));
        assertEquals("Front Nine", text(model, R.id.tv_half_course_id_one));
        assertEquals("Back Nine", text(model, R.id.tv_half_course_id_two));

        model.findViewById(R.id.ll_score_model_common).performClick();
        Intent radar = shadowOf(model).getNextStartedActivityForResult().intent;
        assertEquals(AddPlayerForRadarActivity.class.getName(), radar.getComponent().getClassName());
        assertEquals(2, ((CourseVO) radar.getSerializableExtra("course")).getId());
    }

    @Test
    public void aCourseFoundBySearchWithTheHalvesPickedComesBackToTheModeScreen() throws Exception {
        AppHost.signIn("13900000202", "Searcher");
        Activity model = Robolectric.buildActivity(SelectScoreModelActivity.class).setup().get();
        model.findViewById(R.id.ll_select_course).performClick();
        ShadowActivity.IntentForResult toCourses = shadowOf(model).getNextStartedActivityForResult();
        Activity courses = Robolectric.buildActivity(SelectCourseActivity.class, toCourses.intent).setup().get();
        ((EditText) courses.findViewById(R.id.et_key)).setText("wall");
        ListView list = (ListView) courses.findViewById(R.id.course_list_view);
        AppHost.waitFor(() -> list.getAdapter().getCount() > 0
                && list.getAdapter().getCount() - ((ListView) list).getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        ShadowActivity.IntentForResult toHalves = shadowOf(courses).getNextStartedActivityForResult();
        Activity halves = Robolectric.buildActivity(SelectHalfActivity.class, toHalves.intent).setup().get();
        assertEquals("Great Wall Golf Club", text(halves, R.id.tv_localtion_course));
        ExtendGridView first = (ExtendGridView) halves.findViewById(R.id.gv_first_half);
        ExtendGridView second = (ExtendGridView) halves.findViewById(R.id.gv_second_half);
        first.getAdapter().getView(1, null, first).performClick();   // West
        second.getAdapter().getView(0, null, second).performClick(); // East
        halves.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(halves).getResultCode());

        shadowOf(courses).receiveResult(toHalves.intent, Activity.RESULT_OK, shadowOf(halves).getResultIntent());
        assertEquals(SelectScoreModelActivity.REQUEST_SELECT_COURSE, shadowOf(courses).getResultCode());
        shadowOf(model).receiveResult(toCourses.intent, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
        AppHost.waitFor(() -> "Great Wall Golf Club".equals(text(model, R.id.tv_course_info_name)));
        assertEquals("West", text(model, R.id.tv_half_course_id_one));
        assertEquals("East", text(model, R.id.tv_half_course_id_two));
    }

    @Test
    public void confirmingNoHalfIsRefused() throws Exception {
        CourseVO course = NetApi.getCourseList(0, null, 114.0579, 22.5431, 1).getCourseList().get(0);
        Activity halves = Robolectric.buildActivity(SelectHalfActivity.class,
                new Intent(app, SelectHalfActivity.class).putExtra("mCourseVo", course)).setup().get();
        ExtendGridView first = (ExtendGridView) halves.findViewById(R.id.gv_first_half);
        ExtendGridView second = (ExtendGridView) halves.findViewById(R.id.gv_second_half);
        first.getAdapter().getView(0, null, first).performClick();   // the preselected half, unpicked
        second.getAdapter().getView(1, null, second).performClick();
        halves.findViewById(R.id.tv_confirm).performClick();
        assertEquals(app.getString(R.string.msg_select_half_err), ShadowToast.getTextOfLatestToast());
        assertFalse(halves.isFinishing());
    }

    @Test
    public void theProModeStartsAProRoundWithTheTeePicked() throws Exception {
        JSONObject me = AppHost.signIn("13900000203", "Pro");
        CourseVO course = NetApi.getCourseList(0, null, 114.0579, 22.5431, 1).getCourseList().get(0);
        Activity model = Robolectric.buildActivity(SelectScoreModelActivity.class,
                new Intent(app, SelectScoreModelActivity.class).putExtra("course", course)).setup().get();
        model.findViewById(R.id.ll_score_model_pro).performClick();
        Dialog tees = ShadowDialog.getLatestDialog();
        tees.findViewById(R.id.ll_tee_blue).performClick();

        AppHost.waitFor(() -> shadowOf(model).peekNextStartedActivity() != null);
        Intent pro = shadowOf(model).getNextStartedActivity();
        assertEquals(ProScoreActivity.class.getName(), pro.getComponent().getClassName());
        ProScoreParams params = (ProScoreParams) pro.getSerializableExtra("mParams");
        JSONObject round = AppHost.backend().courseScores.get(params.getCourseScoreId());
        assertEquals(me.getIntValue("player_id"), round.getIntValue("player_id"));
        assertEquals(3, round.getIntValue("tee_type"));
        assertEquals(18, params.getHoleScoreInfos().size());
    }
}
