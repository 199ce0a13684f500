/*
 * Pages through courses found near application.location or matching searchKeyword via
 * ApiClient.findCourses, in a list that supports pull-to-refresh and load-more. Two independent
 * page sets exist, browsing (courses, currentPage, totalPages) and searching (searchCourses,
 * searchCurrentPage, searchTotalPages), and searchMode picks which one the listeners, worker and
 * handler use. The worker stores the total page count and sends message 1 with the page's courses
 * and its page number in arg1; the handler replaces the list for page 1, appends otherwise, and
 * updates whether more can load. Tapping a course opens SelectHalfActivity for a result, and an OK
 * result is passed up before this screen finishes.
 */
package cn.dratavik.icard.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.common.view.OnLoadMoreListener;
import cn.dratavik.common.view.OnRefreshListener;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GetCourseListRespVO;
import cn.dratavik.icard.ui.adapter.CourseAdapter;
import cn.dratavik.icard.ui.adapter.CourseViewHolder2;
import cn.dratavik.icard.ui.activity.AddPlayerForRadarActivity;
import cn.dratavik.icard.ui.activity.SelectCourseActivity;
import cn.dratavik.icard.ui.activity.SelectHalfActivity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class LocationCourseFragment extends BaseFragment implements OnClickListener {

	View rootView;

	DataLoadRefreshListView listView;

	CourseAdapter adapter;

	private final String TAG = LocationCourseFragment.class.getName();

	final int firstPage = 1;

	final int secondPage = 2;

	/**
	 * Counts the last page requested; the load-more listener raises it before asking for the next
	 * page.
	 */
	int currentPage = 1;

	/**
	 * Set from each successful reply; together with currentPage it decides whether load-more is
	 * offered.
	 */
	int totalPages = 1;

	List<CourseVO> courses = new ArrayList<CourseVO>();

	public String searchKeyword;

	public boolean searchMode = false;

	List<CourseVO> searchCourses = new ArrayList<CourseVO>();

	public int searchCurrentPage = 1;

	public int searchTotalPages = 1;

	public final Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1) {
				listView.finishLoading();
				// An empty message 1 (no location and no keyword, a failed request, or no further
				// pages) only ends the loading state and refreshes the more-flag.
				if (msg.obj != null) {
					List<CourseVO> courseList = (List<CourseVO>) msg.obj;
					if (courseList != null) {
						if (searchMode) {
							// Page 1 replaces the list and any later page is appended; for example
							// page 2 adds its courses after those of page 1.
							if (msg.arg1 == firstPage) {
								searchCourses = courseList;
							} else {
								searchCourses.addAll(courseList);
							}
							adapter.setCourses(searchCourses);
						} else {
							if (msg.arg1 == firstPage) {
								courses = courseList;
							} else {
								courses.addAll(courseList);
							}
							adapter.setCourses(courses);
						}
					}
				}
				if (searchMode) {
					// More is offered while the page counter is below the total, e.g. page 2 of 3
					// gives true.
					listView.setHasMore(searchCurrentPage < searchTotalPages);
				} else {
					listView.setHasMore(currentPage < totalPages);
				}
			} else if (msg.what == 2) {
				// Message 2 shows the browse list again without touching the page counters.
				adapter.setCourses(courses);
			}
		}
	};

	@Override
	public final View createView(LayoutInflater layoutInflater, ViewGroup container) {
		// Each new view starts browsing again from page 1, but the first load still passes
		// searchKeyword.
		currentPage = 1;
		rootView = layoutInflater.inflate(R.layout.fragment_location_course_search, null);
		listView = (DataLoadRefreshListView) rootView.findViewById(R.id.listView);

		SelectCourseActivity activity = (SelectCourseActivity) a();

		adapter = new CourseAdapter(a(), courses, activity.course);
		listView.setAdapter(adapter);

		loadCourses(searchKeyword, currentPage);

		PrintStream out = System.out;

		listView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (searchMode) {
					// At the last page no request is made, but message 1 is still sent so the list
					// leaves its loading state.
					if (searchCurrentPage < searchTotalPages) {
						searchCurrentPage++;
						loadCourses(searchKeyword, searchCurrentPage);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					if (currentPage < totalPages) {
						currentPage++;
						loadCourses(null, currentPage);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (searchMode) {
					// Resetting to page 1 makes the handler replace the list instead of appending
					// to it.
					searchCurrentPage = 1;
					loadCourses(searchKeyword, searchCurrentPage);
				} else {
					currentPage = 1;
					loadCourses(null, currentPage);
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CourseViewHolder2 courseViewHolder2 = (CourseViewHolder2) view.getTag();
				// Rows whose tag is null are ignored.
				if (courseViewHolder2 != null) {
					Intent intent = new Intent(a(), SelectHalfActivity.class);
					intent.putExtra("mCourseVo", courseViewHolder2.courseVo);
					// REQUEST_COURSE is the code the result override below checks for.
					a(intent, AddPlayerForRadarActivity.REQUEST_COURSE);
				}
			}
		});
		return rootView;
	}

	public final void loadCourses(final String keyword, final int page) {
		// Without a location a keyword is required; with neither, no request is made and message 1
		// just ends the loading state.
		if (application.location == null && (keyword == null || keyword.length() <= 0)) {
			handler.sendEmptyMessage(1);
		} else {
			ThreadPools.backgroundExecutor.execute(new Runnable() {
				@Override
				public final void run() {
					// Without a location the search is sent with longitude and latitude both 0.
					double longitude = 0;
					double latitude = 0;
					if (application.location != null) {
						longitude = application.location.getLongitude();
						latitude = application.location.getLatitude();
					}
					GetCourseListRespVO getCourseListRespVO = ApiClient.findCourses(0, keyword, longitude, latitude,
					        page);
					if (getCourseListRespVO != null && getCourseListRespVO.resultStatus()) {
						// The total is stored for whichever mode is active when the reply arrives.
						if (searchMode) {
							searchTotalPages = getCourseListRespVO.getTotalPage();
						} else {
							totalPages = getCourseListRespVO.getTotalPage();
						}
						Message msgs = new Message();
						msgs.what = 1;
						msgs.obj = getCourseListRespVO.getCourseList();
						// The page number travels in arg1 so the handler can tell a first page,
						// which replaces the list, from a later one, which is appended.
						msgs.arg1 = page;
						handler.sendMessage(msgs);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			});
		}
	}

	@Override
	public final void a(int requestCode, int resultCode, Intent data) {
		super.a(requestCode, resultCode, data);
		// An OK result from SelectHalfActivity is passed up with REQUEST_COURSE as the result
		// code, and then this screen finishes.
		if (requestCode == AddPlayerForRadarActivity.REQUEST_COURSE && resultCode == Activity.RESULT_OK) {
			a().setResult(AddPlayerForRadarActivity.REQUEST_COURSE, data);
			a().finish();
		}
	}

	@Override
	public void onClick(View view) {
	}

}
