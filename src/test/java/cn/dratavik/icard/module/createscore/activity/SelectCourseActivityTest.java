package cn.dratavik.icard.module.createscore.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.CourseVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectCourseActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
    }

    @Test
    public void byRegionARegionShowsItsCoursesWhenOpened() throws Exception {
        Activity courses = Robolectric.buildActivity(SelectCourseActivity.class).setup().get();
        ((Spinner) courses.findViewById(R.id.scourse_spinner)).setSelection(1);
        AppHost.waitFor(() -> courses.findViewById(R.id.region_expandable_ListView) != null);
        ExpandableListView regions = (ExpandableListView) courses.findViewById(R.id.region_expandable_ListView);
        ExpandableListAdapter adapter = regions.getExpandableListAdapter();
        AppHost.waitFor(() -> adapter.getGroupCount() == 3);
        TextView beijing = (TextView) adapter.getGroupView(1, false, null, regions).findViewById(R.id.tv_region_name);
        assertEquals("Beijing", beijing.getText().toString());

        regions.expandGroup(0);
        AppHost.waitFor(() -> adapter.getChildrenCount(0) == 2);
        String names = "";
        for (int i = 0; i < 2; i++) {
            names += ((TextView) adapter.getChildView(0, i, false, null, regions).findViewById(R.id.tv_course_name)).getText() + ";";
        }
        assertTrue(names, names.contains("Lychee Park Golf;") && names.contains("Shenzhen Bay Golf Club;"));
    }

    private static String listedCourses(Activity courses) {
        ListView list = (ListView) courses.findViewById(R.id.course_list_view);
        String names = "";
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CourseVO) names += ((CourseVO) item).getName() + ";";
        }
        return names;
    }

    @Test
    public void aSearchTypedBeforeTheScreenTurnsIsListedAfterIt() throws Exception {
        ActivityController<SelectCourseActivity> controller = Robolectric.buildActivity(SelectCourseActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.et_key)).setText("Lychee");
        controller.recreate();
        Activity courses = controller.get();
        AppHost.waitFor(() -> "Lychee Park Golf;".equals(listedCourses(courses)));
    }
}
