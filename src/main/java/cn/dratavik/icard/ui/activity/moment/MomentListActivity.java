/*
 * Shows the moments recorded for one score, grouped per hole, in a swipe-to-refresh list. onCreate
 * reads the MomentListArgs extra, builds the views and presenter, registers an update receiver and
 * calls loadMoments. The MomentListView callbacks showMoments and showHoleMoments each install a
 * fresh MomentAdapter. The adapter's holeMoments list is shared state that the receiver and
 * onActivityResult edit in place before calling notifyDataSetChanged. On back, the moment total
 * from the last response is returned as "momentCount".
 */
package cn.dratavik.icard.ui.activity.moment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.cache.ActivitiesCache;
import cn.dratavik.icard.database.entity.MomentUpdate;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.vo.moment.HoleMoment;
import cn.dratavik.icard.net.vo.moment.Moment;
import cn.dratavik.icard.net.vo.moment.MomentListRespVO;
import cn.dratavik.icard.ui.adapter.moment.MomentAdapter;
import cn.dratavik.icard.ui.contract.param.MomentListArgs;
import cn.dratavik.icard.ui.contract.view.MomentListView;
import cn.dratavik.icard.ui.presenter.MomentActionController;
import cn.dratavik.icard.ui.presenter.impl.MomentActionPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MomentListActivity extends BaseActivity implements View.OnClickListener, MomentListView {

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private TextView emptyView;
	private TextView hintView;
	private BroadcastReceiver updateReceiver;

	private MomentActionController presenter;
	private MomentListArgs args;

	/**
	 * Set in onCreate to (screen width minus 100dp) divided by three and given to each adapter as
	 * itemWidth; for example a 1080px screen where 100dp is 300px gives 260.
	 */
	private int columnWidth;
	/**
	 * Last response passed to showMoments, kept even when its status failed; onBackPressed counts
	 * its moments.
	 */
	private MomentListRespVO response;
	/**
	 * Set by showHoleMoments and looked up by hole id combined with hole type, so a later
	 * showMoments can merge these moments into matching holes.
	 */
	private Map<String, HoleMoment> holeMomentMap;// 快照
	/**
	 * 刷新事件
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// A swipe reloads the whole list through the presenter.
			loadMoments();
		}

	};

	final void loadMoments() {
		// The activity passes itself as the view, so results come back through its MomentListView
		// callbacks.
		presenter.requestMoments(args.scoreId, this);
	}

	/**
	 * The args travel as the Serializable extra "param", which onCreate reads back; without it
	 * onCreate sets up nothing.
	 */
	public static void start(Activity activity, MomentListArgs args) {
		Intent intent = new Intent(activity, MomentListActivity.class);
		intent.putExtra("param", args);
		activity.startActivity(intent);
	}

	/**
	 * Rewrites the list in place: holes with moments keep their order, and empty holes are
	 * dropped. The exception is an empty hole matching args.currentHole, which goes first.
	 * Example: [A empty and current, B with 2, C empty] becomes [A, B].
	 */
	private void moveCurrentHoleFirst(List<HoleMoment> courseScoreHoleList) {
		if (courseScoreHoleList != null) {
			CourseHole currentHole = args.currentHole;
			HoleMoment currentHoleContainer = null;
			List<HoleMoment> holes = new ArrayList<HoleMoment>();
			for (HoleMoment hole : courseScoreHoleList) {
				if (hole.getMomentList() == null || hole.getMomentList().size() == 0) {// 空动态
					// A hole counts as current only when both its id and its type match.
					if (currentHole != null && currentHole.getHoleId() == hole.getHole_Id() && currentHole.getHoleType().equals(hole.getHole_type())) {// 当前洞
						currentHoleContainer = hole;
					}
				} else {
					holes.add(hole);
				}
			}
			// Cleared and refilled rather than replaced, so the list object held by the response
			// is the one reordered.
			courseScoreHoleList.clear();
			if (currentHoleContainer != null) {// 将当前洞添加到首位
				courseScoreHoleList.add(currentHoleContainer);
			}
			courseScoreHoleList.addAll(holes);// 添加其他洞
		}
	}

	@Override
	public final void showMoments(MomentListRespVO response) {
		// A null response is treated as a network failure.
		if (response != null) {
			this.response = response;
			if (response.resultStatus()) {
				// Merges the snapshot moments into matching holes before reordering, creating a
				// missing list first. This lets holes that were empty on the server keep their
				// place.
				if (response != null && holeMomentMap != null) {
					// 这里多加一波
					for (HoleMoment holeMoment : response.getCourseScoreHoleList()) {
						HoleMoment temp = holeMomentMap.get(holeMoment.getHole_Id() + holeMoment.getHole_type());
						if (temp != null) {
							List<Moment> list = holeMoment.getMomentList();
							if (list == null) {
								list = new ArrayList<Moment>();
								holeMoment.setMomentList(list);
							}
							list.addAll(temp.getMomentList());
						}
					}
				}
				List<HoleMoment> hmlist = response.getCourseScoreHoleList();
				// Afterwards an empty list means no hole had moments and the current hole was not
				// found.
				moveCurrentHoleFirst(hmlist);
				// In current-hole-only mode an empty result shows the empty view and disables
				// refresh. It returns early after stopping the spinner itself.
				if (args.currentHoleOnly && hmlist.size() == 0) {
					// 当前洞无动态显示
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.GONE);
					refreshLayout.setRefreshing(false);
					refreshLayout.setEnabled(false);
					return;
				} else {
					// A new adapter is built on every success, so edits made to the previous
					// adapter's lists are discarded.
					MomentAdapter adapter = new MomentAdapter(this, hmlist, args.displayMode, args.ownerType, args.scoreId, application.getCurrentPlayer().getPlayer_id());
					adapter.courseId = args.courseId;//球场id
					adapter.deletable = args.deletable;
					adapter.itemWidth = columnWidth;
					listView.setAdapter(adapter);
				}
			} else {
				ToastUtil.showToast(this, response.getText());
			}
		} else {
			ToastUtil.showToast(this, R.string.network_unavailable);
		}
		// Reached on failure paths and on normal display, stopping the spinner either way.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public final void showHoleMoments(Map<String, HoleMoment> hmap) {
		// Stored so the next showMoments merges these moments.
		holeMomentMap = hmap;
		List<HoleMoment> hlist = null;
		if (holeMomentMap != null) {
			// List order follows the map's key iteration order.
			hlist = new ArrayList<HoleMoment>();
			Set<String> s = hmap.keySet();
			for (String str : s) {
				hlist.add(holeMomentMap.get(str));
			}
		}
		if (hlist != null) {
			MomentAdapter adapter = new MomentAdapter(this, hlist, args.displayMode, args.ownerType, args.scoreId, application.getCurrentPlayer().getPlayer_id());
			adapter.deletable = args.deletable;
			adapter.courseId = args.courseId;//球场id
			adapter.itemWidth = columnWidth;
			listView.setAdapter(adapter);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1000 is handled; the result carries the deleted moments under
		// "deleteMoment".
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<Moment> deleteList = (ArrayList<Moment>) data.getSerializableExtra("deleteMoment");
			if (deleteList != null && deleteList.size() > 0) {
				if (deleteList != null && deleteList.size() != 0) {
					MomentAdapter adapter = (MomentAdapter) listView.getAdapter();
					List<HoleMoment> holeMoments = adapter.holeMoments;
					for (int k = 0; k < holeMoments.size(); k++) {
						HoleMoment hm = holeMoments.get(k);
						List<Moment> oldMoments = hm.getMomentList();
						if (oldMoments != null) {
							// A moment matches a deleted one only when both id and localId are
							// equal. The index advances only when nothing was removed, because
							// removal shifts the next item into z. The loop stops once every
							// deletion is matched. Example: [m1, m2, m3] with [m2] checks m1,
							// removes m2 and stops before m3.
							for (int z = 0; z < oldMoments.size() && deleteList.size() != 0;) {
								boolean flag = false;
								Moment old = oldMoments.get(z);
								for (int y = 0; y < deleteList.size(); y++) {
									Moment dm = deleteList.get(y);
									if (old.getId() == dm.getId() && old.getLocalId() == dm.getLocalId()) {
										deleteList.remove(dm);
										oldMoments.remove(old);// 删除已经删了的动态
										flag = true;
										break;
									}
								}
								z = flag ? z : (z + 1);
							}
						}
					} // k loop
						// remove holes without moments
					for (int i = 0; i < holeMoments.size();) {
						HoleMoment temp = holeMoments.get(i);
						if (temp.getMomentList().size() == 0) {
							holeMoments.remove(temp);
						} else {
							i++;
						}
					}
					adapter.notifyDataSetChanged();
				}
				// The cached activities for this player and score are invalidated whenever any
				// deletion arrived.
				ActivitiesCache.invalidate(application.getCurrentPlayer().getPlayer_id(), args.scoreId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Without a response no result is set, so the caller gets the default result.
		if (response != null) {
			int momentCount = 0;
			for (HoleMoment holeMoment : response.getCourseScoreHoleList()) {
				List<Moment> list = holeMoment.getMomentList();
				if (list != null) {
					momentCount += list.size();
				}
			}

			Intent backIntent = new Intent();
			backIntent.putExtra("momentCount", momentCount);
			setResult(RESULT_OK, backIntent);
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_btn) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moment_list);
		args = (MomentListArgs) getIntent().getSerializableExtra("param");
		if (args != null) {
			columnWidth = (ToastUtil.getScreenWidth(this) - ToastUtil.dpToPx(this, 100)) / 3;

			refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
			refreshLayout.setColorSchemeResources(2131558425, 2131558450, 2131558451);
			refreshLayout.setOnRefreshListener(refreshListener);

			listView = (ListView) findViewById(R.id.list);
			hintView = (TextView) findViewById(R.id.empty);
			emptyView = (TextView) findViewById(R.id.moment_empty);

			findViewById(R.id.back_btn).setOnClickListener(this);

			// Uses the application context and the current player id.
			presenter = new MomentActionPresenter(getApplicationContext(), application.getCurrentPlayer().getPlayer_id());

			updateReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Each broadcast names a hole by id and type and a moment by localId. Only the
					// first matching moment is updated.
					MomentUpdate momentUpdate = (MomentUpdate) intent.getSerializableExtra("moment");
					if (momentUpdate != null) {
						int localId = momentUpdate.localId;
						MomentAdapter adapter = (MomentAdapter) listView.getAdapter();
						if (adapter != null) {
							List<HoleMoment> holeMoments = adapter.holeMoments;
							if (holeMoments != null) {
								int holeMomentSize = holeMoments.size();
								for (int i = 0; i < holeMomentSize; i++) {// iterate holes
									HoleMoment holeMoment = holeMoments.get(i);
									if (holeMoment.getHole_Id() == momentUpdate.holeId && holeMoment.getHole_type().equals(momentUpdate.holeType)) {
										List<Moment> momentList = holeMoment.getMomentList();
										if (momentList != null) {
											int momentListSize = momentList.size();
											boolean isMatch = false;
											for (int j = 0; j < momentListSize; j++) {// iterate moments
												Moment moment = momentList.get(j);
												if (moment.getLocalId() == localId) {
													// Status 3 copies the server id, time, type, owner
													// and file fields onto the moment and zeroes its
													// local id and status. Status 2 sets the local
													// status to 3. Any other status leaves the moment
													// unchanged but still ends the search.
													if (momentUpdate.status == 3) {
														moment.setLocalId(0);
														moment.setLocalStatus(0);
														moment.setId(momentUpdate.momentId);
														moment.setCreate_time(momentUpdate.createTime);
														moment.setType(momentUpdate.type);
														moment.setPlayer_id(momentUpdate.playerId);
														moment.setThumbnail(momentUpdate.thumbnail);
														moment.setFile_url(momentUpdate.fileUrl);
													} else if (momentUpdate.status == 2) {
														moment.setLocalStatus(3);
													}
													isMatch = true;
													break;
												}
											}
											// Ends the hole loop once a moment was matched.
											if (isMatch) {
												break;
											}
										}
									}
								}
							}
							// Refreshes the list whenever an adapter exists, whether or not
							// anything matched.
							adapter.notifyDataSetChanged();
						}
					}
				}

			};
			IntentFilter filter = new IntentFilter("moment_record_update_broadcast");
			registerReceiver(updateReceiver, filter);

			// 刷新的时候显示圈圈
			ViewTreeObserver vto = refreshLayout.getViewTreeObserver();
			// One-shot listener: it removes itself on the first layout pass, then shows the
			// spinner for the initial load.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					refreshLayout.setRefreshing(true);
				}

			});

			loadMoments();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only when args were present, so unregistering uses the same
		// guard.
		if (args != null) {
			unregisterReceiver(updateReceiver);
		}
	}

}
