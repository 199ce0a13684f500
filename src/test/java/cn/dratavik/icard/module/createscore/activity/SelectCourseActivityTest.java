package cn.dratavik.icard.module.createscore.activity;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dratavik.icard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
