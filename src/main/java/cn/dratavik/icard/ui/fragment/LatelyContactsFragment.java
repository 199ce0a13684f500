/*
 * Fetches the current player's recent players from player/findRecentPlayers.do on a background
 * thread and lists them through LatelyAdapter. The worker stores a successful reply in players and
 * then sends message 1; the main-thread handler cancels the spinner, writes players and the
 * current add permission straight into the adapter's fields, and refreshes it. b and refreshList
 * only reapply the add permission to the adapter.
 */
package cn.dratavik.icard.ui.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.player.FindRecentPlayersReqVO;
import cn.dratavik.icard.net.vo.player.FindRecentPlayersRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.ui.adapter.LatelyAdapter;
import cn.dratavik.icard.ui.activity.AddPlayerForContactsActivity;

import java.util.ArrayList;
import java.util.List;

public class LatelyContactsFragment extends BaseFragment {

	View rootView;

	LatelyAdapter adapter;

	AddPlayerForContactsActivity activity;

	ProgressDialog progressDialog;

	private ListView listView;

	private final String TAG = LatelyContactsFragment.class.getName();

	final int firstPage = 1;

	/**
	 * Starts empty and is swapped for the server's list on success; the handler reads this field,
	 * so the adapter gets the new list.
	 */
	List<PlayerVO> players = new ArrayList<PlayerVO>();

	final Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.cancel();
				// Assigning the field, not relying on the list given to the constructor, is what
				// makes a replaced list visible.
				adapter.players = players;
				adapter.canAdd = activity.canAddPlayer();
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public final View createView(LayoutInflater layoutInflater, ViewGroup container) {

		rootView = layoutInflater.inflate(R.layout.fragment_late_contacts_selector, null);

		listView = (ListView) rootView.findViewById(R.id.listView);

		activity = (AddPlayerForContactsActivity) a();

		adapter = new LatelyAdapter(activity, players, activity.recordPlayer, activity.canAddPlayer());

		listView.setAdapter(adapter);

		progressDialog = new ProgressDialog(a());
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(a(R.string.dlg_wait));

		// Only fetches when nothing is loaded and a current player exists; otherwise the spinner
		// is never shown.
		if ((players == null || players.size() == 0) && application.getCurrentPlayer() != null) {
			progressDialog.show();
			ThreadPools.backgroundExecutor.execute(new Runnable() {
				@Override
				public final void run() {

					FindRecentPlayersReqVO findRecentPlayersReqVO = new FindRecentPlayersReqVO(
					        application.getCurrentPlayer().getPlayer_id());
					FindRecentPlayersRespVO findRecentPlayersRespVO = HttpRequester.post(
					        ApiClient.getUrl("player/findRecentPlayers.do"), JSON.toJSONString(findRecentPlayersReqVO),
					        FindRecentPlayersRespVO.class);

					// Only a successful reply replaces players. The handler is notified either way,
					// so the spinner is cancelled.
					if (findRecentPlayersRespVO != null && findRecentPlayersRespVO.resultStatus()) {
						players = findRecentPlayersRespVO.getPlayers();
					}
					handler.sendEmptyMessage(1);
				}
			});
		}

		return rootView;
	}

	@Override
	public final void b(boolean isUserClicked) {
		super.b(isUserClicked);

		// Only a user click reapplies the add permission, and only after createView has set the
		// adapter and activity.
		if (isUserClicked && adapter != null && activity != null) {
			adapter.setCanAdd(activity.canAddPlayer());
		}
	}

	@Override
	public final void k() {
		// Cancels a spinner that is still showing before passing on to super.k().
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		super.k();
	}

	public final void refreshList() {
		// No null checks here, so this must only be called after createView has assigned adapter
		// and activity.
		adapter.setCanAdd(activity.canAddPlayer());
	}

}
