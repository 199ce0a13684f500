/*
 * Shows a two-level list of regions and their courses for the host SelectCourseActivity. Regions
 * load once in the background, and each region's courses load the first time its group is
 * expanded. Background tasks write into regionList or courseMap and then message the handler,
 * which hands the data to the adapter and refreshes it on the handler's thread. Only one group
 * stays expanded at a time. Picking a course opens SelectHalfActivity, and a RESULT_OK from it is
 * passed up as the host's result before the host finishes.
 */
package cn.dratavik.icard.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.RequestVO;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GetCourseListRespVO;
import cn.dratavik.icard.net.vo.player.GetRegionListRespVO;
import cn.dratavik.icard.net.vo.player.RegionVO;
import cn.dratavik.icard.ui.adapter.CourseExpandableAdapter;
import cn.dratavik.icard.ui.adapter.CourseViewHolder;
import cn.dratavik.icard.ui.activity.AddPlayerForRadarActivity;
import cn.dratavik.icard.ui.activity.SelectCourseActivity;
import cn.dratavik.icard.ui.activity.SelectHalfActivity;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

/**
 * 根据省份和省内各个球场名称
 */
public class RegionCourseFragment extends BaseFragment implements View.OnClickListener {

	private final String logTag = RegionCourseFragment.class.getName();
	View rootView;
	ExpandableListView listView;
	List<RegionVO> regionList;
	String province;
	CourseExpandableAdapter adapter;
	final int MSG_REGION_LIST = 1;
	final int MSG_COURSE_LIST = 2;
	/**
	 * Cache of courses per region. A region that already has an entry is not fetched again when
	 * expanded. Entries are added only inside handler.post, on the same thread that refreshes the
	 * adapter.
	 */
	HashMap<RegionVO, List<CourseVO>> courseMap = new HashMap<RegionVO, List<CourseVO>>();
	int expandState = 1;
	int pendingState = 1;
	public void onClick(View v) {
		
	}

	@Override
	public final View onCreateView(LayoutInflater inflator, ViewGroup container) {
		expandState = 1;
		rootView = inflator.inflate(R.layout.activity_select_region_course, null);
		// The host must be a SelectCourseActivity or this cast throws; its course field goes to
		// the adapter.
		final SelectCourseActivity activity = (SelectCourseActivity) getActivity();
		listView = (ExpandableListView) rootView.findViewById(R.id.listView);
		// Without a known location, province stays null for both the adapter and the later region
		// refresh.
		if(application.location!=null)
			province = application.location.getProvince();
		// On first creation regionList is still null here; the adapter receives the real list
		// later through MSG_REGION_LIST.
		adapter = new CourseExpandableAdapter(getActivity(), regionList, courseMap, activity.course,
		        province);
		listView.setAdapter(adapter);
		// 如果已经由其它途径加载了数据就没必要加载了
		if (regionList == null) {
			// If the response is null or reports failure, no message is sent, the list stays empty
			// and nothing retries.
			ThreadPools.BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					GetRegionListRespVO regionListRespVO = HttpRequester
					        .post(ApiClient.getUrl("course/getRegionList.do"),
					                JSON.toJSONString(new RequestVO()),
					                GetRegionListRespVO.class);
					if (regionListRespVO != null && regionListRespVO.resultStatus()) {
						regionList = regionListRespVO.getRegionList();
						handler.sendEmptyMessage(MSG_REGION_LIST);
					}
				}
			});
			
		}
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Reads the adapter's list, not the fragment's field, so the position matches the
				// group that was tapped.
				final RegionVO vo = adapter.regionList.get(groupPosition);
				if (!courseMap.containsKey(vo)) {
					ThreadPools.BackgroundExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// Without a location, the course request is sent with longitude and
							// latitude 0.
							double lon = 0;
							double lat = 0;
							if(application.location!=null){
								lon= application.location.getLongitude();
								lat= application.location.getLatitude();
							}
							GetCourseListRespVO courseListRespVO = ApiClient
							        .requestCourseList(vo.getId(),null,lon, lat,1);
							if (courseListRespVO != null && courseListRespVO.resultStatus()) {
								final List<CourseVO> courses = courseListRespVO.getCourseList();
								// The map change and the refresh message both run on the handler's
								// thread, so the adapter never sees courseMap change off that
								// thread.
								handler.post(new Runnable() {
									@Override
									public void run() {
										courseMap.put(vo, courses);
										handler.sendEmptyMessage(MSG_COURSE_LIST);
									}
								});
							}
						}
					});
				}
				// 关闭之前展开的组
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					// Collapses every other group, so opening a region closes whichever one was
					// open.
					if (groupPosition != i) {
						listView.collapseGroup(i);
					}
				}
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// The tag comes from the adapter's child views; a view without a holder is
				// ignored, but the click is still consumed by returning true.
				CourseViewHolder holder = (CourseViewHolder) v.getTag();
				if (holder != null) {
					Intent intent = new Intent(getActivity(), SelectHalfActivity.class);
					intent.putExtra("mCourseVo", holder.course);
					startActivityForResult(intent,AddPlayerForRadarActivity.REQUEST_COURSE);
				}
				return true;
			}
		});
		return rootView;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the returned Intent up with REQUEST_COURSE as the result code, then closes the
		// host so the caller receives the course.
		if(requestCode==AddPlayerForRadarActivity.REQUEST_COURSE && resultCode ==Activity.RESULT_OK){
			getActivity().setResult(AddPlayerForRadarActivity.REQUEST_COURSE,data);
			getActivity().finish();
		}
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that constructs the fragment.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REGION_LIST) {
				adapter.regionList = regionList;
				adapter.province = province;
				// Groups are rebuilt from the new list before the data-changed notice.
				adapter.refreshGroups();
				adapter.notifyDataSetChanged();
			} else if (msg.what == MSG_COURSE_LIST) {
				// Same map instance as the one the fragment fills; reassigning keeps the adapter
				// pointed at it.
				adapter.courseMap = courseMap;				
				adapter.notifyDataSetChanged();
			}
		}
	};

}
