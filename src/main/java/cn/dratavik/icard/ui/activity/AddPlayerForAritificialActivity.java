/*
 * Lets the user type in new players by nickname, up to four in total when counted with the players
 * passed in as "playerList". New rows live in newPlayers and are edited through PlayerListAdapter.
 * Its count listener updates the total and shows the add-row footer only while below the limit. On
 * start, valid nicknames are sent to ApiClient.addPlayers on a background thread. The handler then
 * returns the created players under "addPlayerList" and finishes, or shows an error.
 */
package cn.dratavik.icard.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.helper.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.player.AddPlayeVO;
import cn.dratavik.icard.net.vo.player.AddPlayerRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.ui.adapter.PlayerCountListener;
import cn.dratavik.icard.ui.adapter.PlayerListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddPlayerForAritificialActivity extends BaseActivity implements
		View.OnClickListener {

	ListView playerListView;
	TextView countView;
	/**
	 * Players passed in from the caller; they are never changed here but count toward the limit.
	 */
	public List<PlayerVO> existingPlayers;
	PlayerListAdapter playerAdapter;
	public List<PlayerVO> newPlayers = new ArrayList<PlayerVO>();
	ProgressDialog progressDialog;
	View footerView;
	/**
	 * Limit on existing plus new players. The count listener in onCreate compares against the same
	 * value written as 4.
	 */
	final int maxPlayers = 4;


	/**
	 * Adds a blank row, refocuses the adapter and reports the new row count. The listener then
	 * hides the footer at the limit. For example, with 2 existing players and 1 new row, adding
	 * makes 2 new rows, a total of 4, and the footer is removed.
	 */
	private synchronized void addEmptyPlayer() {
		this.newPlayers.add(new PlayerVO());
		PlayerListAdapter adapter = this.playerAdapter;
		List<PlayerVO> players = this.newPlayers;
		adapter.focusNewItem = true;
		adapter.players = players;
		adapter.notifyDataSetChanged();
		if (adapter.countListener != null) {
			adapter.countListener.onCountChanged(players != null ? players.size() : 0);
		}
	}

	/**
	 * Created with the activity on the main thread, so messages sent from the background task are
	 * handled there.
	 */
	Handler handler = new Handler() {
		public final void handleMessage(
				Message message) {
			// Message 1 closes the screen successfully, using the intent that started it. The
			// player list extra is set only when the message carries one.
			if (message.what == 1) {
				progressDialog.cancel();
				Intent intent = getIntent();
				if (message.obj != null) {
					List<PlayerVO> addedPlayers = (List<PlayerVO>) message.obj;
					if (addedPlayers != null) {
						intent.putExtra("addPlayerList",
								(Serializable) addedPlayers);
					}
				}
				setResult(
						AddPlayerForRadarActivity.REQUEST_ADD_PLAYERS,
						intent);
				finish();
			} else if (message.what == 2) {
				progressDialog.cancel();
				ToastUtil.show(AddPlayerForAritificialActivity.this, R.string.action_fail);
			}
		}
	};

	/**
	 * Fails on the first row with a null nickname, or with a nickname whose trimmed, normalized
	 * length is 0 or more than 10. For example, "  Tom  " gives "Tom", length 3, which passes. An
	 * empty list passes.
	 */
	private boolean validateNicknames() {
		boolean flag = true;
		for (PlayerVO vo : newPlayers) {
			if (vo.getNickname() == null) {
				flag = false;
				break;
			}
			String nicknmame = StringUtils.normalize(
					vo.getNickname().trim());
			if ((nicknmame.length() <= 0) || (nicknmame.length() > 10)) {
				flag = false;
				break;
			}

		}
		return flag;
	}

	/**
	 * The total includes new rows that are still blank.
	 */
	public final void updateCount() {
		countView.setText(getString(R.string.match_numbers_tip,
				Integer.valueOf(existingPlayers.size() + newPlayers.size())));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_return) {
			onBackPressed();
		} else if (id == R.id.btn_add_player) {
			// At the limit the tap does nothing. Below it, a new row is added only when every
			// current row is valid.
			if ((newPlayers.size() + existingPlayers.size()) < maxPlayers) {
				if (validateNicknames()) {
					addEmptyPlayer();
				} else {
					ToastUtil.show(this, R.string.toast_nickname_is_error);
				}
			}
		} else if (id == R.id.radar_start_button) {
			if (validateNicknames()) {
				progressDialog.show();
				// With no new rows, the screen closes at once with no player list extra.
				if (newPlayers.size() > 0) {
					final ArrayList<AddPlayeVO> playerParams = new ArrayList<AddPlayeVO>();
					for (PlayerVO player : newPlayers) {
						if (!StringUtils.isEmpty(player.getNickname())) {
							String nickname = StringUtils.normalize(
									player.getNickname().trim());
							// Each nickname is sent as a "nickname" parameter holding its trimmed,
							// normalized value.
							playerParams.add(new AddPlayeVO("nickname",
									nickname));
						}
					}
                    if(playerParams.size() > 0){
					ThreadPools.BackgroundExecutor
							.execute(new Runnable() {
								public void run() {
									// Runs on a background thread. A null or failed response ends in
									// message 2, which shows an error and keeps the screen open.
									AddPlayerRespVO response = ApiClient
											.addPlayers(playerParams);
									if ((response != null)
											&& (response.resultStatus())) {
										// A non-empty player list is passed back through the
										// message. A null or empty list sends message 1 with
										// nothing attached, so no extra is set.
										List<PlayerVO> playerList = response.getPlayerList();
										if ((playerList != null)
												&& (playerList.size() > 0)) {
											Message msg = new Message();
											msg.what = 1;
											msg.obj = response
													.getPlayerList();
											handler.sendMessage(msg);
											return;
										}
										handler.sendEmptyMessage(1);
										return;
									}
									handler.sendEmptyMessage(2);
								}
							});}else{
									// No usable nicknames were collected, so the screen closes
									// without a server call.
									handler.sendEmptyMessage(1);
								}
				}else{
							handler.sendEmptyMessage(1);
						}
			} else {
				ToastUtil.show(this, R.string.toast_nickname_is_error);
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_player_for_aritificial);
		playerListView = (ListView) findViewById(R.id.radar_score_player_listView);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.dialog_message));
		footerView = getLayoutInflater().inflate(R.layout.radar_score_player_footer, null);
		footerView.findViewById(R.id.btn_add_player).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.radar_start_button).setOnClickListener(this);
		countView = (TextView) findViewById(R.id.tv_score_count);
		// A missing extra becomes an empty list, so later size checks need no null guard.
		existingPlayers = (List<PlayerVO>) getIntent().getSerializableExtra("playerList");
		if (existingPlayers == null) {
			existingPlayers = new ArrayList<PlayerVO>();
		}
		if ((existingPlayers == null) || (existingPlayers.size() < maxPlayers)) {
			playerListView.addFooterView(footerView);
			// Below the limit, starts with one blank row, which counts toward the total.
			newPlayers.add(new PlayerVO());
		}

		 // The listener refreshes the total and keeps the footer in step with the limit, adding it
		 // while below four and removing it at four.
		 playerAdapter = new PlayerListAdapter(this, newPlayers, new PlayerCountListener() {

			@Override
			public void onCountChanged(int count) {
				updateCount();
					if(existingPlayers.size() + count < 4){
						if(playerListView.getFooterViewsCount() <= 0){
							 playerListView.addFooterView(footerView);
						 }
					}else{
						if(playerListView.getFooterViewsCount() > 0){
							 playerListView.removeFooterView(footerView);
						 }
					}
			}
		 });
      playerListView.setAdapter(playerAdapter);
	  // Shows the starting total, counting the blank row added above.
	  updateCount();
	}
}
