package cn.dratavik.icard.module.createscore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.module.createscore.adapter.CourseListAdapter;
import cn.dratavik.icard.module.createscore.activity.SelectCourseActivity;
import cn.dratavik.icard.module.createscore.activity.SelectHalfActivity;
import cn.dratavik.icard.module.createscore.activity.SelectScoreModelActivity;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GetCourseListRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists courses near the current location. Searching uses its own result list and page counters,
 * and both lists share one adapter.
 */
public class LocationCourseFragment extends BaseFragment implements View.OnClickListener {

    private final String className = LocationCourseFragment.class.getName();
    View rootView;
    private DataLoadRefreshListView listView;
    final int MSG_LOAD = 1;
    final int MSG_REFRESH = 2;
    /**
     * Page counters start at 1. page and totalPages track the nearby list; searchPage and
     * searchTotalPages track the search list.
     */
    public int page = 1;
    int totalPages = 1;
    CourseListAdapter adapter;
    List<CourseVO> courses = new ArrayList<>();

    public String searchKey;
    /**
     * This flag picks which counters and list each load, refresh and response uses. It is read
     * when a request is made, and the reply is applied to that request's mode.
     */
    public boolean searching = false;
    List<CourseVO> searchResults = new ArrayList<>();
    public int searchPage = 1;
    public int searchTotalPages = 1;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = 1;
        rootView = inflater.inflate(R.layout.fragment_location_course, null);
        listView = rootView.findViewById(R.id.course_list_view);
        SelectCourseActivity activity = (SelectCourseActivity) getActivity();
        adapter = new CourseListAdapter(getActivity(), courses, activity.course);
        listView.setAdapter(adapter);
        // searchKey is null here unless it was set before the view was created.
        loadCourses(searchKey, page);

        //加载更多监听
        listView.setOnLoadMoreListener(new DataLoadRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (searching) {
                    if (searchPage < searchTotalPages) {
                        searchPage++;
                        loadCourses(searchKey, searchPage);
                    } else {
                        // At the last page, still send MSG_LOAD so the list's load-more indicator
                        // is completed.
                        handler.sendEmptyMessage(MSG_LOAD);
                    }
                } else {
                    if (page < totalPages) {
                        page++;
                        // Nearby paging passes a null keyword, so loadCourses then needs a
                        // location, or it only sends an empty MSG_LOAD.
                        loadCourses(null, page);
                    } else {
                        handler.sendEmptyMessage(MSG_LOAD);
                    }
                }
            }
        });

        //刷新监听
        listView.setOnRefreshListener(new DataLoadRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (searching) {
                    searchPage = 1;
                    loadCourses(searchKey, searchPage);
                } else {
                    page = 1;
                    loadCourses(null, page);
                }
            }
        });

        //选中修改监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseListAdapter.CourseViewHolder holder = (CourseListAdapter.CourseViewHolder) view.getTag();
                // Views without a holder tag are ignored.
                if (holder != null) {
                    Intent intent = new Intent(getActivity(), SelectHalfActivity.class);
                    intent.putExtra("mCourseVo", holder.course);
                    startActivityForResult(intent, SelectScoreModelActivity.REQUEST_SELECT_COURSE);
                }
            }
        });

        //滚动监听
        listView.setOnScrollStateChangedExpand(new DataLoadRefreshListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged2() {
                //隐藏软键盘
                AndroidUtils.hideSoftInput(getActivity());
            }
        });

        return rootView;
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A course confirmed further down is passed back, and the hosting activity closes with it.
        if (requestCode == SelectScoreModelActivity.REQUEST_SELECT_COURSE && resultCode == Activity.RESULT_OK) {
            // The caller receives REQUEST_SELECT_COURSE as the result code, not RESULT_OK.
            getActivity().setResult(SelectScoreModelActivity.REQUEST_SELECT_COURSE, data);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fetches one page on the pool thread and posts MSG_LOAD with arg1 set to the page, arg2 set
     * to 1 for a search request, and obj set to the list, or with obj null on failure. It needs a
     * location or a non-empty keyword.
     * Without a location, 0,0 is sent as the coordinates.
     */
    public final void loadCourses(final String keyword, final int page) {
        final boolean forSearch = searching;
        if (app.lastLocation != null || (keyword != null && keyword.length() > 0)) {
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    double longitude = 0, latitude = 0;
                    if (app.lastLocation != null) {
                        longitude = app.lastLocation.getLongitude();
                        latitude = app.lastLocation.getLatitude();
                    }
                    // 0 goes where RegionCourseFragment passes a region id.
                    GetCourseListRespVO resp = netManager.getCourseList(0, keyword, longitude, latitude, page);
                    if (resp != null && resp.resultStatus()) {
                        // The total that gets updated follows the mode at request time.
                        if (forSearch) {
                            searchTotalPages = resp.getTotalPage();
                        } else {
                            totalPages = resp.getTotalPage();
                        }
                        Message message = new Message();
                        message.what = MSG_LOAD;
                        message.obj = resp.getCourseList();
                        message.arg1 = page;
                        message.arg2 = forSearch ? 1 : 0;
                        handler.sendMessage(message);
                    } else {
                        handler.sendMessage(handler.obtainMessage(MSG_LOAD, page, forSearch ? 1 : 0));
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(MSG_LOAD);
        }
    }

    public final Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            if (message.what == MSG_LOAD) {
                // Always ends the loading indicator, even for a failed or skipped load.
                listView.onLoadComplete();
                boolean forSearch = message.arg2 == 1;
                if (message.obj != null) {
                    List<CourseVO> result = (List<CourseVO>) message.obj;
                    if (result != null) {
                        if (forSearch) {
                            // Page 1 replaces the list, so a refresh drops older pages. Later
                            // pages are appended to the same list.
                            if (message.arg1 == 1) {
                                searchResults = result;
                            } else {
                                searchResults.addAll(result);
                            }
                            if (searching) {
                                adapter.setCourses(searchResults);
                            }
                        } else {
                            if (message.arg1 == 1) {
                                courses = result;
                            } else {
                                courses.addAll(result);
                            }
                            if (!searching) {
                                adapter.setCourses(courses);
                            }
                        }

                    }
                } else if (message.arg1 > 1) {
                    if (forSearch && searchPage == message.arg1) {
                        searchPage--;
                    } else if (!forSearch && page == message.arg1) {
                        page--;
                    }
                }
                if (searching) {
                    // Example: on page 3 of 3, 3 < 3 turns hasMore off, so the footer shows that
                    // all is loaded.
                    listView.setHasMore(searchPage < searchTotalPages);
                } else {
                    listView.setHasMore(page < totalPages);
                }
            } else if (message.what == MSG_REFRESH) {
                adapter.setCourses(courses);
            }
        }
    };
}
