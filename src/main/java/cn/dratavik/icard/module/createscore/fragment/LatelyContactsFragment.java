/*
 * Shows the players the current user recently played with, as a selectable list on the add-player
 * screen. If players is empty and a user is logged in, onCreateView shows a spinner and a pool
 * thread asks the server for the recent players. The reply replaces players, and handler message
 * 1, on the creating thread, cancels the spinner and pushes players and the current canAddPlayer
 * state into the adapter. refresh and setUserVisibleHint re-read canAddPlayer so that selection
 * follows the activity.
 */
package cn.dratavik.icard.module.createscore.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForContactsActivity;
import cn.dratavik.icard.module.createscore.adapter.PlayerContactsAdapter;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.FindRecentPlayersReqVO;
import cn.dratavik.icard.net.vo.player.FindRecentPlayersRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人列表
 */
public class LatelyContactsFragment extends BaseFragment {

	private final String tag = LatelyContactsFragment.class.getName();
	View rootView;
	private ListView listView;
	PlayerContactsAdapter adapter;
	AddPlayerForContactsActivity activity;
	ProgressDialog progressDialog;

	List<PlayerVO> players = new ArrayList<PlayerVO>();
	final int listType = 1;
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.cancel();
				// The list assigned on the pool thread reaches the adapter only here, on the
				// handler's thread.
				adapter.players = players;
				adapter.selectable = activity.canAddPlayer();
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_lately_contacts, null);
		listView = rootView.findViewById(R.id.lately_list_view);
		activity = (AddPlayerForContactsActivity) getActivity();
		adapter = new PlayerContactsAdapter(activity, players, activity.recordPlayer, activity.canAddPlayer());
		listView.setAdapter(adapter);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading));
		// A fragment that already holds players skips the request and shows no spinner.
		if ((players == null || players.size() == 0) && this.app.getCurrentUser() != null) {
			progressDialog.show();
			ThreadPools.commonPool.execute(new Runnable() {
				@Override
				public void run() {
					int playerId = app.getCurrentUser().getPlayer_id();
					FindRecentPlayersReqVO req = new FindRecentPlayersReqVO(playerId);
					FindRecentPlayersRespVO resp = HttpHelper.postJson(NetApi.buildUrl("player/findRecentPlayers.do"),
							JSON.toJSONString(req), FindRecentPlayersRespVO.class);
					// A null or failed response keeps the current players; message 1 is sent
					// either way, so the spinner is cancelled.
					if (resp != null && resp.resultStatus()) {
						players = resp.getPlayers();
					}
					handler.sendEmptyMessage(1);
				}
			});
		}
		return rootView;
	}

	public void refresh() {
		// adapter is created in onCreateView, so this must not be called before it.
		adapter.setSelectable(this.activity.canAddPlayer());
	}

	@Override
	public final void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		// Before onCreateView, adapter and activity are null and the hint is only passed to super.
		if (visible && adapter != null && this.activity != null) {
			adapter.setSelectable(this.activity.canAddPlayer());
		}
	}

	@Override
	public final void onDestroy() {
		// The spinner is cancelled before super.onDestroy() so it is not left showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		super.onDestroy();
	}
}
