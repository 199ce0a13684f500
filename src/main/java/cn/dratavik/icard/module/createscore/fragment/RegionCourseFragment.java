package cn.dratavik.icard.module.createscore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.module.createscore.adapter.RegionCourseAdapter;
import cn.dratavik.icard.module.createscore.activity.SelectCourseActivity;
import cn.dratavik.icard.module.createscore.activity.SelectHalfActivity;
import cn.dratavik.icard.module.createscore.activity.SelectScoreModelActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.RequestVO;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GetCourseListRespVO;
import cn.dratavik.icard.net.vo.player.GetRegionListRespVO;
import cn.dratavik.icard.net.vo.player.RegionVO;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

/**
 * Shows regions as groups, with each region's courses as its children. A region's courses are
 * fetched on first expand and kept in courseCache.
 */
public class RegionCourseFragment extends BaseFragment implements View.OnClickListener {
    private final String className = RegionCourseFragment.class.getName();
    View rootView;
    private ExpandableListView expandableListView;
    RegionCourseAdapter adapter;
    List<RegionVO> regions;
    String province;
    /**
     * Keyed by RegionVO, so lookups depend on its equals and hashCode. Entries are fetched on pool
     * threads, then written and handed to the adapter on the main thread.
     */
    HashMap<RegionVO, List<CourseVO>> courseCache = new HashMap<>();

    final int MSG_LOAD = 1;
    final int MSG_REFRESH = 2;
    int page = 1;
    int regionCount = 1;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = 1;
        rootView = inflater.inflate(R.layout.fragment_region_course, null);
        SelectCourseActivity activity = (SelectCourseActivity) getActivity();

        expandableListView = rootView.findViewById(R.id.region_expandable_ListView);
        // The province stays null without a location.
        if (app.lastLocation != null) {
            province = app.lastLocation.getProvince();
        }

        adapter = new RegionCourseAdapter(getActivity(), regions, courseCache, activity.course, province);
        expandableListView.setAdapter(adapter);
        // regions lives on the fragment, so it is fetched only while still null. A failed request
        // posts nothing, and it is retried only when the view is created again.
        if (regions == null) {
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    GetRegionListRespVO resp = HttpHelper.postJson(NetApi.buildUrl("course/getRegionList.do"),
                            JSON.toJSONString(new RequestVO()), GetRegionListRespVO.class);
                    if (resp != null && resp.resultStatus()) {
                        regions = resp.getRegionList();
                        handler.sendEmptyMessage(MSG_LOAD);
                    }
                }
            });
        }

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int groupPosition) {
                // Reads the adapter's regions, which are set on MSG_LOAD.
                final RegionVO region = adapter.regions.get(groupPosition);
                // Only a successful reply is cached. After a failure, the next expand fetches
                // again.
                if (!courseCache.containsKey(region)) {
                    ThreadPools.commonPool.execute(new Runnable() {
                        public void run() {
                            double longitude = 0, latitude = 0;
                            if (app.lastLocation != null) {
                                longitude = app.lastLocation.getLongitude();
                                latitude = app.lastLocation.getLatitude();
                            }
                            // Only page 1 of each region's courses is fetched.
                            GetCourseListRespVO resp = netManager.getCourseList(region.getId(), null, longitude, latitude, 1);
                            if (resp != null && resp.resultStatus()) {
                                final List<CourseVO> courses = resp.getCourseList();
                                handler.post(new Runnable() {
                                    public void run() {
                                        courseCache.put(region, courses);
                                        handler.sendEmptyMessage(MSG_REFRESH);
                                    }
                                });
                            }
                        }
                    });

                }
                // Collapsing every other group keeps at most one group open.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                RegionCourseAdapter.CourseViewHolder holder = (RegionCourseAdapter.CourseViewHolder) v.getTag();
                if (holder != null) {
                    Intent intent = new Intent(getActivity(), SelectHalfActivity.class);
                    intent.putExtra("mCourseVo", holder.course);
                    startActivityForResult(intent, SelectScoreModelActivity.REQUEST_SELECT_COURSE);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectScoreModelActivity.REQUEST_SELECT_COURSE && resultCode == Activity.RESULT_OK) {
            // The caller receives REQUEST_SELECT_COURSE as the result code, not RESULT_OK.
            getActivity().setResult(SelectScoreModelActivity.REQUEST_SELECT_COURSE, data);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {

    }

    final Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            // Hands the fetched regions and province to the adapter, and runs filterRegions
            // before the redraw.
            if (message.what == MSG_LOAD) {
                adapter.regions = regions;
                adapter.keyword = province;
                adapter.filterRegions();
                adapter.notifyDataSetChanged();
            } else if (message.what == MSG_REFRESH) {
                // Re-passes the shared cache so the children fetched on expand are drawn.
                adapter.coursesByRegion = courseCache;
                adapter.notifyDataSetChanged();
            }
        }
    };
}
