/*
 * Runs a radar screen where the user gathers players for a scoring round. A poll loop sends the
 * user's location to the nearby-players endpoint every 2000 ms, collects the players it returns,
 * and shows them six to a page on radar seats. The chosen players fill four ready slots, with the
 * self player at slot 0. One player may be kept apart as the recording host. Socket pushes
 * (CHOOSE, CHOOSE_OK, QUIT_OK, BEGIN, BEGIN_OK) change the selection. When another user's room
 * confirms this user, the screen locks onto the server's list. The shared state is
 * selectedPlayers, selectedPlayer, locked and playersByLocation, and refreshAll must run after any
 * change to the selection so the slots are rebuilt.
 */
package cn.dratavik.icard.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.bean.ScoreBeanConverter;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.GetPlayerListNearbyReqVO;
import cn.dratavik.icard.net.vo.player.GetPlayerListNearbyRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.netty.action.ActionCodec;
import cn.dratavik.icard.netty.action.bean.radar.RadarChooseOkResp;
import cn.dratavik.icard.netty.action.bean.radar.RadarChooseReq;
import cn.dratavik.icard.netty.action.bean.radar.RadarChooseResp;
import cn.dratavik.icard.netty.action.bean.radar.RadarGetChooseOkReq;
import cn.dratavik.icard.netty.action.bean.radar.RadarQuitOkResp;
import cn.dratavik.icard.netty.action.bean.radar.RadarQuitReq;
import cn.dratavik.icard.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.netty.action.bean.score.PushScoreBeginOk;
import cn.dratavik.icard.netty.action.bean.score.ScoreBeginReq;
import cn.dratavik.icard.netty.action.bean.score.ScoreBeginResp;
import cn.dratavik.icard.netty.client.NettyClient;
import cn.dratavik.icard.netty.client.NettyMessageListener;
import cn.dratavik.icard.netty.client.NettyResultListener;
import cn.dratavik.icard.netty.manager.NettyClientHolder;
import cn.dratavik.icard.ui.activity.score.ScoreActivity;
import cn.dratavik.icard.ui.dialog.ConfirmCallback;
import cn.dratavik.icard.ui.dialog.LoadingDialog;
import cn.dratavik.icard.ui.dialog.PlayerActionDialog;
import cn.dratavik.icard.ui.dialog.RetryDialog;
import cn.dratavik.icard.ui.dialog.TimeoutDialog;
import cn.dratavik.icard.ui.dialog.TipDialog;
import cn.dratavik.icard.ui.model.callback.StatusListener;
import cn.dratavik.icard.ui.model.param.ScoreParam;
import cn.dratavik.icard.ui.presenter.course.CourseLoader;
import cn.dratavik.icard.ui.view.RadarPlayView;
import cn.dratavik.icard.ui.view.ReadyPlayListener;
import cn.dratavik.icard.ui.view.ReadyPlayView;
import cn.dratavik.icard.util.ReceiverHelper;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.util.request.ScoreBeginRequester;
import cn.dratavik.icard.widget.dialog.ConfirmDialog;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click handler for its own views, as the per-type listener for socket pushes, and as
 * the result listener for its own sends; the StatusListener callback does nothing.
 */
public class AddPlayerForRadarActivity extends BaseActivity implements
		View.OnClickListener, NettyMessageListener, NettyResultListener, StatusListener {

	private static final String TAG = AddPlayerForRadarActivity.class.getSimpleName();
	/**
	 * Request codes are matched in onActivityResult. REQUEST_COURSE is used for both the course
	 * picker and the half-course picker.
	 */
	public static int REQUEST_COURSE = 1000;
	public static int REQUEST_ADD_PLAYER = 1002;
	public static int REQUEST_REMOVE_PLAYER = 1003;
	public static int REQUEST_ADD_PLAYERS = 1004;
	/**
	 * Asks before leaving. Its confirm button sets exitConfirmed and calls onBackPressed again, so
	 * the second pass sends the quit and closes the screen.
	 */
	ConfirmDialog quitDialog;
	private CourseLoader courseLoader;
	/**
	 * Keeps the last ScoreBeginReq so the retry dialog can resend it. It is stopped when a BEGIN
	 * answer arrives and in onDestroy.
	 */
	ScoreBeginRequester scoreBeginTask;
	NettyClient nettyClient;
	ImageView radarImage;
	RotateAnimation radarRotation;
	CircleImageView selfHead;
	TextView selfName;
	RadarPlayView radarSeat1, radarSeat2, radarSeat3, radarSeat4, radarSeat5,
			radarSeat6;
	Button actionButton;
	View networkTipView;
	TimeoutDialog timeoutDialog;
	private LoadingDialog loadingDialog;
	/**
	 * Recording host picked through the bottom edit panel. It stays out of selectedPlayers until
	 * start is pressed, when it is appended with isRecord set to true.
	 */
	PlayerVO selectedPlayer;
	private final int maxPlayers = 3;
	/**
	 * Decides whether pollTask posts itself again. It is cleared in onPause and after three
	 * location failures, and set again in onResume.
	 */
	boolean polling = true;
	/**
	 * server_time from the last successful nearby response, sent back with the next request; the
	 * first request sends 0.
	 */
	long serverTime = 0;
	/**
	 * Every nearby player seen so far, with duplicates kept out by PlayerVO.equals, paged six per
	 * radar page.
	 */
	List<PlayerVO> nearbyPlayers = new ArrayList<PlayerVO>();
	/**
	 * Players not yet drawn on a seat. showRadarPage removes each one the first time it shows it,
	 * and plays the appear animation for it.
	 */
	List<PlayerVO> unseenPlayers = new ArrayList<PlayerVO>();

	/**
	 * Maps a slot index to the player in it; a missing or null value means the slot is free.
	 * refreshAll rebuilds it from scratch.
	 */
	Map<Integer, PlayerVO> playersByLocation = new HashMap<Integer, PlayerVO>();
	/**
	 * -1 means none. Any other value is passed on to the PK mode screen or to the score-begin
	 * request.
	 */
	private int oldCourseScoreId = -1;
	public List<PlayerVO> selectedPlayers = new ArrayList<PlayerVO>();
	NetworkReceiver networkReceiver = new NetworkReceiver(this);
	/**
	 * True while this user sits in another creator's room. The radar spin stops, seats are
	 * disabled, paging arrows hide and the action button becomes "exit room".
	 */
	boolean locked = false;
	CourseVO course = null;
	int locationFailCount = 0;
	/**
	 * The four ready slots in the order self, mate1, mate2, mate3, so the list index equals a
	 * player's location.
	 */
	List<ReadyPlayView> readyViews = null;
	List<RadarPlayView> radarViews = new ArrayList<RadarPlayView>();
	/**
	 * 1-based page of nearbyPlayers shown on the radar.
	 */
	private int currentPage = 1;
	boolean exitConfirmed = false;
	Animation appearAnimation = null;
	Animation disappearAnimation = null;
	Animation panelShowAnimation = null;
	Animation panelHideAnimation = null;
	Animation guideHideAnimation = null;
	/**
	 * True while the user is choosing a recording host; it makes the bottom edit content visible.
	 */
	boolean editMode = false;
	TipDialog confirmDialog = null;

	/**
	 * what 3 redraws the current radar page from nearbyPlayers unless locked, because a locked
	 * page is drawn from the server list instead. what 2 shows the timeout dialog after repeated
	 * location failures.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 3) {
				if (!locked) {
					showRadarPage(null, false);
				}
			} else if (msg.what == 2) {
				timeoutDialog.show();
			}
		};
	};

	/**
	 * Runs on pollHandler's thread. It reloads the session and then does the blocking HTTP call on
	 * the background executor. Each cycle posts the next one 2000 ms later while polling is true,
	 * so failed or location-less cycles still keep the loop going. Results are merged inside a
	 * uiHandler post, so the two player lists are changed only on that handler's thread.
	 */
	Runnable pollTask = new Runnable() {

		@Override
		public synchronized void run() {
			userSession.init();
			ThreadPools.BackgroundExecutor.execute(new Runnable() {

				@Override
				public void run() {
					// Without a logged-in player nothing is requested, but the loop is still
					// rescheduled below.
					if (userSession.getLoginPlayer() != null) {
						// A null location, or a coordinate equal to Double.MIN_VALUE, counts as no
						// fix. Failures are counted across cycles; on the third one polling stops
						// and message 2 brings up the timeout dialog.
						if (userSession.location == null
								|| userSession.location.getLatitude() == Double.MIN_VALUE
								|| userSession.location.getLongitude() == Double.MIN_VALUE) {
							locationFailCount++;
							if (locationFailCount >= 3) {
								polling = false;
								uiHandler.sendEmptyMessage(2);
							}
						} else {
							long now = System.currentTimeMillis();

							GetPlayerListNearbyReqVO req = new GetPlayerListNearbyReqVO(
									userSession.getLoginPlayer()
									.getUser_id(), userSession.location
									.getLongitude(),
									userSession.location.getLatitude(),
									serverTime);
							// A null or unsuccessful response changes no state, and the next cycle
							// simply asks again with the same serverTime.
							GetPlayerListNearbyRespVO resp = HttpRequester.post(
									ApiClient.buildUrl("player/getPlayerListNearby.do"),
									JSON.toJSONString(req), GetPlayerListNearbyRespVO.class);
							if (resp != null && resp.resultStatus()) {
								serverTime = resp.getServer_time();
								final List<PlayerVO> found = resp.getPlayerList();
								uiHandler.post(new Runnable() {
									@Override
									public void run() {
										// Only players not already known are added, and each new
										// one is also marked unseen so it animates in when first
										// drawn.
										for (PlayerVO i : found) {
											if (!nearbyPlayers.contains(i)) {
												nearbyPlayers.add(i);
												unseenPlayers.add(i);
											}
										}
										Message msg = uiHandler.obtainMessage();
										msg.what = 3;
										uiHandler.sendMessage(msg);
									}
								});
							}
						}
					}
					if (polling) {
						pollHandler.postDelayed(pollTask, 2000);
					}
				}
			});

		}
	};
	/**
	 * Besides running pollTask, it carries what 1 with a CourseVO from onActivityResult, which is
	 * applied through onCourseLoaded.
	 */
	Handler pollHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				course = (CourseVO) msg.obj;
				onCourseLoaded(course);
			}
		};
	};

	/**
	 * A null player hides the seat. Otherwise the seat shows the player's name and icon, gets a
	 * click listener bound to that player, is disabled while locked, and plays the appear
	 * animation only when asked.
	 */
	private void bindRadarView(final RadarPlayView seat, PlayerVO player,
			boolean animate) {
		if (player == null) {
			seat.setVisibility(View.GONE);
		} else {
			if (seat.getVisibility() == View.GONE) {
				seat.setVisibility(View.VISIBLE);
			}
			seat.setOnClickListener(new RadarSeatClickListener(this,
					player));
			((TextView) seat.findViewById(R.id.playername)).setText(player
					.getNickname());
			ImageLoader2.display(player.getSmall_icon(),seat.getImgHeadPortrait(),R.drawable.default_virtual_headicon);
			if (locked) {
				seat.setEnabled(false);
			} else {
				seat.setEnabled(true);
			}
			if (animate) {
				seat.startAnimation(appearAnimation);
			}
		}
	}

	/**
	 * Numbers the given players by their position in the list and then binds each of the four
	 * slots to the player with that location, clearing the rest. For example, [A, B] puts A in
	 * slot 0 and B in slot 1 and empties slots 2 and 3. It is used for the locked view, where the
	 * list excludes the host, who is shown in the self header.
	 */
	private void updateReadySlots(List<PlayerVO> selectedPlayers) {
		if (locked) {
			updateSelfPanel();
		}
		for (int i = 0; i < selectedPlayers.size(); i++) {
			PlayerVO player = selectedPlayers.get(i);
			if (player != null) {
				player.setLocation(i);
			}
		}
		for (int i = 0; i < readyViews.size(); i++) {
			ReadyPlayView s = readyViews.get(i);
			boolean needToEmpty = true;
			for (PlayerVO p : selectedPlayers) {
				if (p != null && p.getLocation() == i) {
					s.bindPlayer(p,
							userSession.getLoginPlayer().getPlayer_id(),
							false, locked, editMode);
					needToEmpty = false;
					break;
				}
			}
			if (needToEmpty) {
				s.bindPlayer(null, 0, false, locked, editMode);
			}
		}
		updateActionButton();
	}

	/**
	 * Has three states. Locked shows the host's name and icon. Unlocked with no edit mode and no
	 * host shows only the enterEditMode button. Otherwise the bottom edit content shows either the
	 * add button or the chosen host with a delete icon.
	 */
	private void updateSelfPanel() {
		if (locked) {
			if (hostPlayer != null) {
				findViewById(R.id.enterEditMode).setVisibility(View.GONE);
				findViewById(R.id.bottomEditContent).setVisibility(View.GONE);
				CircleImageView head = (CircleImageView) findViewById(R.id.selfHead);
				((TextView) findViewById(R.id.selfName)).setText(hostPlayer
						.getNickname());
				ImageLoader2.display(hostPlayer.getSmall_icon(),head,R.drawable.default_virtual_headicon);
			}
		} else {
			if (!editMode && selectedPlayer == null) {
				findViewById(R.id.enterEditMode).setVisibility(View.VISIBLE);
				findViewById(R.id.bottomEditContent).setVisibility(View.GONE);
			} else {
				findViewById(R.id.enterEditMode).setVisibility(View.GONE);
				findViewById(R.id.bottomEditContent).setVisibility(
						View.VISIBLE);
				ImageButton addPlayerButton = (ImageButton) findViewById(R.id.addPlayerButton);
				CircleImageView head = (CircleImageView) findViewById(R.id.selectedHead);
				TextView name = (TextView) findViewById(R.id.selectedName);
				if (selectedPlayer == null) {
					addPlayerButton.setImageResource(R.drawable.add_play);
					findViewById(R.id.opText).setVisibility(View.VISIBLE);
					findViewById(R.id.displayAddPlayer).setVisibility(
							View.VISIBLE);
					findViewById(R.id.displayPlayerInfo).setVisibility(
							View.GONE);
					head.setVisibility(View.GONE);
					name.setVisibility(View.GONE);
				} else {
					addPlayerButton
							.setImageResource(R.drawable.delete_playselected);
					findViewById(R.id.displayPlayerInfo).setVisibility(
							View.VISIBLE);
					findViewById(R.id.opText).setVisibility(View.GONE);
					findViewById(R.id.displayAddPlayer).setVisibility(
							View.GONE);
					head.setVisibility(View.VISIBLE);
					name.setVisibility(View.VISIBLE);
					name.setText(selectedPlayer.getNickname());
					ImageLoader2.display(selectedPlayer.getSmall_icon(),head,R.drawable.default_virtual_headicon);
				}
			}
		}
	}

	/**
	 * Ceiling of size/6, with a minimum of one page. For example, 0 or 6 players give 1, 7 give 2
	 * and 13 give 3.
	 */
	private int pageCount() {
		int size = nearbyPlayers.size();
		int pageCount = 1;
		if (size > 0) {
			pageCount = size / 6;
			if (size % 6 != 0) {
				pageCount++;
			}
		}
		return pageCount;
	}

	/**
	 * Puts the self player back into selectedPlayers at location 0 unless it is already there or
	 * is the recording host. It then redraws the header, the radar page and the slots.
	 */
	private void showSelfPlayer() {
		if (userSession.getSelfPlayer() != null) {
			if (!selectedPlayers.contains(userSession.getSelfPlayer())
					&& (selectedPlayer == null || !selectedPlayer
					.equals(userSession.getSelfPlayer()))) {
				PlayerVO self = userSession.getSelfPlayer();
				self.setLocation(0);
				selectedPlayers.add(self);
			}
			ImageLoader2.display(userSession.getSelfPlayer().getSmall_icon(),selfHead,R.drawable.default_virtual_headicon);

			selfName.setText(userSession.getSelfPlayer().getNickname());
		}
		showRadarPage(null, false);
		refreshAll();
	}

	/**
	 * The first call while unlocked stops the radar spin, locks the screen and hides the top tip
	 * bar. An empty server list instead resets the room.
	 */
	private void applyServerPlayers() {
		if (!locked) {
			if (radarImage.getAnimation() != null) {
				radarImage.getAnimation().cancel();
			}
			radarImage.setVisibility(View.GONE);
			locked = true;
			updateActionButton();
			findViewById(R.id.top_tip_bar).setVisibility(View.GONE);
		}
		if (serverPlayers != null && serverPlayers.size() > 0) {
			List<PlayerVO> players = serverPlayers;
			List<PlayerVO> playersWithoutHost = new ArrayList<PlayerVO>();
			for (int i = 0; i < players.size(); i++) {
				PlayerVO p = players.get(i);

				// The player whose user id matches the room creator becomes hostPlayer; everyone
				// else goes into the ready slots.
				if (p.getUser_id().equals(creatorUserId)) {
					hostPlayer = p;
				} else {
					playersWithoutHost.add(p);
				}
			}
			// players is the same list object as serverPlayers, so clearing and refilling it puts
			// the creator first in the field itself.
			players.clear();
			players.add(hostPlayer);
			players.addAll(playersWithoutHost);
			if (hostPlayer != null) {
				ImageLoader2.display(hostPlayer.getSmall_icon(),selfHead,R.drawable.default_virtual_headicon);
				selfName.setText(hostPlayer.getNickname());
			}
			updateReadySlots(playersWithoutHost);
			// Passing an explicit list skips paging, so the radar shows the room members instead
			// of nearby players.
			showRadarPage(playersWithoutHost, true);
		} else {
			resetRoom();
		}
	}

	/**
	 * Clears the room identity and the server list, unlocks the screen, restarts the radar spin,
	 * and rebuilds the selection with only the self player. showSelfPlayer runs after locked is
	 * cleared, so its redraw sets the start label and the paging arrows for the unlocked state.
	 */
	private void resetRoom() {
		creatorUserId = "";
		roomId = "";
		hostPlayer = null;
		if (serverPlayers != null) {
			serverPlayers.clear();
		}
		selectedPlayers.clear();
		if (locked) {
			radarImage.setVisibility(View.VISIBLE);
			radarImage.startAnimation(radarRotation);
			updateActionButton();
			locked = false;
		}
		showSelfPlayer();
	}

	/**
	 * Shows the dialog only when it exists and is not already showing, so repeated calls from
	 * start and retry do not stack it.
	 */
	final void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Tells the server this user leaves the radar room; the other two fields are sent as null.
	 */
	private void sendQuit() {
		RadarQuitReq req = new RadarQuitReq(userSession.getLoginPlayer()
				.getUser_id(), null, null);
		nettyClient.send(req, this);
	}

	/**
	 * Builds the four slots in location order and wires their callbacks. Tapping an empty slot
	 * opens PlayerActionDialog with that slot's index, unless the screen is locked. Must run
	 * before the first refreshAll, which reads readyViews.
	 */
	private void initReadySlots() {
		readyViews = new ArrayList<ReadyPlayView>();
		readyViews.add((ReadyPlayView) findViewById(R.id.dayslayer_self));
		readyViews.add((ReadyPlayView) findViewById(R.id.dayslayer_mate1));
		readyViews.add((ReadyPlayView) findViewById(R.id.dayslayer_mate2));
		readyViews.add((ReadyPlayView) findViewById(R.id.dayslayer_mate3));
		for (int i = 0; i < readyViews.size(); i++) {
			final ReadyPlayView r = readyViews.get(i);
			final int index = i;
			r.setRecordOnAddPlayListen(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (!locked) {
						new PlayerActionDialog(AddPlayerForRadarActivity.this,
								selectedPlayer, selectedPlayers, course, index)
								.show();
					}
				}
			});
			r.setReadyPlayViewListen(new ReadyPlayListener() {

				@Override
				public void onPlayerRemoved(ReadyPlayView r) {
					PlayerVO p = r.getPlayVO();
					// The logged-in player's own slot cannot be emptied this way.
					if (p != null
							&& p.getPlayer_id() != userSession
							.getLoginPlayer().getPlayer_id()) {
						selectedPlayers.remove(p);
						// Only a player with a user id is sent an un-choose request; local-only
						// players are just dropped.
						if (!StringUtils.isBlank(p.getUser_id())) {
							sendChooseRequest(p, false);
						}
						// Marking the player unseen makes it animate back onto the radar the next
						// time its page is drawn.
						unseenPlayers.add(p);
						if (r.getPlayVO() != null
								&& playersByLocation.get(r.getPlayVO()
								.getLocation()) != null) {
							playersByLocation.put(r.getPlayVO()
									.getLocation(), null);
							r.getPlayVO().setLocation(-1);
						}
						r.bindPlayer(null, 0, true, locked, editMode);
					}
				}

				@Override
				public void onHostSelected(ReadyPlayView r) {
					// Only the self player can become the recording host, and only while no host
					// is chosen; otherwise a tip dialog explains that just one host is allowed.
					if (r.getPlayVO().equals(userSession.getSelfPlayer())) {
						if (selectedPlayer != null) {
							confirmDialog = new TipDialog(
									AddPlayerForRadarActivity.this,
									R.string.select_one_host);
							confirmDialog.show();
						} else {
							selectedPlayer = r.getPlayVO();
							selectedPlayers.remove(r.getPlayVO());
							refreshAll();
						}
					}
				}
			});
		}
		refreshAll();
	}

	/**
	 * Sets the label and colour from locked: orange "exit room" when locked, green "start" when
	 * not.
	 */
	final void updateActionButton() {
		if (locked) {
			actionButton.setText(getString(R.string.exit_room));
			actionButton.setTextColor(getResources().getColor(
					R.color.solid_orange_color));
		} else {
			actionButton.setText(getString(R.string.game_start));
			actionButton.setTextColor(getResources().getColor(
					R.color.green_corner_color));
		}
	}

	/**
	 * A null course leaves the course texts as they are. A non-null course is expected to carry a
	 * half-course score object for the two half names.
	 */
	@Override
	public final void onCourseLoaded(CourseVO courseVo) {
		this.course = courseVo;
		if (course != null) {
			courseNameText.setText(course.getName());
			halfCourseOneText.setText(course.getHalfCourseScore()
					.getHalf_course_name_one());
			halfCourseTwoText.setText(course.getHalfCourseScore()
					.getHalf_course_name_two());
			courseNameTopText.setText(course.getName());
		}
	}

	TextView halfCourseOneText;
	TextView halfCourseTwoText;
	TextView courseNameText, courseNameTopText;
	PlayerVO hostPlayer;

	/**
	 * Keeps a player's requested slot if it is free or already held by that same player; a clash
	 * resets it to -1. A player at -1 then takes the lowest free slot. For example, with slots {0:
	 * self, 1: A}, B asking for 1 ends up in slot 2. With all four slots taken the location stays
	 * -1 and no slot shows the player. Since refreshAll calls this in list order, earlier entries
	 * win clashes.
	 */
	final void assignLocation(PlayerVO p) {
		if (p.equals(userSession.getSelfPlayer())) {
			p.setLocation(0);
		}
		if (p.getLocation() >= 0) {
			if (playersByLocation.get(p.getLocation()) != null) {
				// location already taken by another player: reset to -1
				if (!playersByLocation.get(p.getLocation()).equals(p)) {
					p.setLocation(-1);
				}
			} else {
				playersByLocation.put(p.getLocation(), p);
			}
		} else if (p.getLocation() == 0
				&& p.getPlayer_id() != userSession.getLoginPlayer()
				.getPlayer_id()) {
			p.setLocation(-1);
		}
		if (p.getLocation() < 0) {
			// take the first free slot
			for (Integer i = 0; i < readyViews.size(); i++) {
				if (playersByLocation.get(i) == null) {
					p.setLocation(i);
					playersByLocation.put(i, p);
					break;
				}
			}
		}
	}

	/**
	 * Set from CHOOSE and CHOOSE_OK replies and emptied by resetRoom; an empty string means no
	 * room is known.
	 */
	String roomId = "", creatorUserId = "";

	/**
	 * choose true invites the player and false releases them. The request always carries the
	 * current roomId.
	 */
	public final void sendChooseRequest(PlayerVO player, boolean choose) {
		RadarChooseReq req = new RadarChooseReq(userSession.getLoginPlayer()
				.getUser_id(), player.getUser_id(), roomId, choose);
		nettyClient.send(req, this);
	}

	/**
	 * Dispatches on the message type read from the JSON. Each branch decodes its own response
	 * class.
	 */
	@Override
	public final void onServerMessage(String jsonCommand) {
		String type = ActionCodec.parseType(jsonCommand);
		// A failed choose shows the server's text next to the player's name and drops that player
		// from the selection or from the host spot, then redraws.
		if ("CHOOSE".equals(type)) {
			RadarChooseResp resp = (RadarChooseResp) ActionCodec
					.decode(jsonCommand);
			roomId = resp.getRoom();
			if (!resp.getResult().equals("success")) {
				for (PlayerVO p : this.selectedPlayers) {
					if (p.getUser_id().equals(resp.getUser_id())) {
						ToastUtil.show(this,
								p.getNickname() + " " + resp.getText());
						selectedPlayers.remove(p);
						break;
					}
				}
				if (this.selectedPlayer != null
						&& selectedPlayer.getUser_id().equals(
						resp.getUser_id())) {
					ToastUtil.show(
							this,
							selectedPlayer.getNickname() + " "
									+ resp.getText());
					selectedPlayer = null;
					updateSelfPanel();
				}
				showSelfPlayer();
			}
		} else if ("CHOOSE_OK".equals(type)) {
			RadarChooseOkResp resp = (RadarChooseOkResp) ActionCodec
					.decode(jsonCommand);
			roomId = resp.getRoom();
			creatorUserId = resp.getCreater_user_id();
			serverPlayers = resp.getPlayerList();
			if (!resp.getCreater_user_id().equals(
					userSession.getLoginPlayer().getUser_id())) {
				applyServerPlayers();
			} else {
				List<PlayerVO> needToRemove = new ArrayList<PlayerVO>();
				for (PlayerVO p : selectedPlayers) {
					if (p.getAddanner() == 1
							|| resp.getPlayerList().contains(p)) {
						needToRemove.add(p);
					}
				}
				selectedPlayers.removeAll(needToRemove);
				// When self is the recording host it is kept out of the appended list, so it does
				// not also take slot 0.
				if (selectedPlayer != null
						&& selectedPlayer.equals(userSession.getSelfPlayer())) {
					serverPlayers.remove(userSession.getSelfPlayer());
				}
				selectedPlayers.addAll(serverPlayers);
				showSelfPlayer();
			}
		} else if ("QUIT_OK".equals(type)) {
			RadarQuitOkResp resp = (RadarQuitOkResp) ActionCodec
					.decode(jsonCommand);
			if (userSession.getLoginPlayer().getUser_id().equals(creatorUserId)) {
				for (PlayerVO p : selectedPlayers) {
					if (p.getUser_id().equals(resp.getUser_id())) {
						selectedPlayers.remove(p);
						break;
					}
				}
				if (selectedPlayer != null
						&& selectedPlayer.getUser_id().equals(
						resp.getUser_id())) {
					selectedPlayer = null;
				}
				showSelfPlayer();
			} else {
				for (PlayerVO p : serverPlayers) {
					if (p.getUser_id().equals(resp.getUser_id())) {
						serverPlayers.remove(p);
						break;
					}
				}
				if (resp.getUser_id().equals(userSession.getHostUserId())) {
					serverPlayers.clear();
				}
				applyServerPlayers();
			}
		} else if ("BEGIN_OK".equals(type)) {
			PushScoreBeginOk push = (PushScoreBeginOk) ActionCodec.decode(jsonCommand);
			ScoreParam param = new ScoreParam();
			param.startTime = System.currentTimeMillis();
			param.courseId = push.getCourse_id();
			param.courseName = push.getName();
			param.courseScoreId = push.getCourse_score_id();
			param.scoreNo = push.getScore_no();
			param.playerId = userSession.getLoginPlayer().getPlayer_id();
			param.scoreBeans = ScoreBeanConverter.convert(push.getPlayers());
			param.players = PlayerVO.buildFromPlayerScoreBean(push.getPlayers());
			param.course = CourseVO.build(push.getCourse_id(), push.getName(), push.getHalfCourses());
			param.setHoles(CourseHole.build(push.getHoles(), push.getPlayers()));
			param.halfCourseNames = push.getHalfCourseNames();
			param.config = push.getConfig();
			param.type = push.getType();

			Intent i = new Intent(this, ScoreActivity.class);
			i.putExtra("param", param);
			startActivity(i);
			finish();
		} else if ("BEGIN".equals(type)) {
			ScoreBeginResp resp = (ScoreBeginResp) ActionCodec.decode(jsonCommand);
			if (resp.isSuccess()) {
				ScoreParam param = new ScoreParam();
				param.startTime = System.currentTimeMillis();
				param.courseId = course.getId();
				param.courseName = course.getName();
				param.courseScoreId = resp.getCourse_score_id();
				param.scoreNo = resp.getScore_no();
				param.playerId = userSession.getLoginPlayer().getPlayer_id();
				param.course = CourseVO.build(course.getId(), course.getName(),
						resp.getHalfCourses());
				param.scoreBeans = ScoreBeanConverter.convert(PlayerScoreBean.buildListFromPlayerVO(selectedPlayers));
				param.players = selectedPlayers;
				param.setHoles(CourseHole.build(resp.getHoles(), PlayerScoreBean.buildListFromPlayerVO(selectedPlayers)));
				param.halfCourseNames = resp.getHalfCourseNames();

				Intent intent = new Intent(AddPlayerForRadarActivity.this, ScoreActivity.class);
				intent.putExtra("param", param);
				View startPlayButton = findViewById(R.id.startPlayBtn);
				ActivityCompat.startActivity(AddPlayerForRadarActivity.this, intent,
						android.support.v4.app.e.a(startPlayButton, startPlayButton.getWidth(),
								startPlayButton.getHeight()).a());
				finish();
			} else {
				ToastUtil.show(this, resp.getText());
			}
			// The retry timer and loading dialog are stopped on both success and failure.
			scoreBeginTask.stop();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Player list from the latest CHOOSE_OK, reordered in place by applyServerPlayers.
	 */
	List<PlayerVO> serverPlayers = new ArrayList<PlayerVO>();

	/**
	 * A null source means "current page of nearbyPlayers": the page is clamped and the six-wide
	 * window cut from the list. For example, with 8 nearby players on page 2, start is 6 and end
	 * is 12 cut to 8, so seats 1 and 2 are filled and seats 3 to 6 hidden.
	 */
	public final void showRadarPage(List<PlayerVO> sourcePlayers, boolean animation) {
		List<PlayerVO> pagePlayers = sourcePlayers;
		if (pagePlayers == null) {
			pagePlayers = new ArrayList<PlayerVO>();
			if (currentPage > pageCount()) {
				currentPage = pageCount();
			}
			int start = (currentPage - 1) * 6;
			int end = start + 6;
			if (end > nearbyPlayers.size()) {
				end = nearbyPlayers.size();
			}
			for (int i = start; i < end; i++) {
				pagePlayers.add(nearbyPlayers.get(i));
			}
		}
		for (int i = 0; i < radarViews.size(); i++) {
			RadarPlayView radarSeat = radarViews.get(i);
			PlayerVO p = null;
			if (i < pagePlayers.size()) {
				p = pagePlayers.get(i);
			}
			// && binds tighter than ||: a seat is hidden when its player is selected and the
			// screen is unlocked, or when the player is the recording host.
			if (selectedPlayers.contains(p) && !locked || selectedPlayer != null
					&& selectedPlayer.equals(p)) {
				// hidden seats are cleared without animation
				bindRadarView(radarSeat, null, false);
			} else {
				// A first sighting animates regardless of the animation flag and is then no longer
				// treated as unseen.
				if (p != null && unseenPlayers.contains(p)) {
					unseenPlayers.remove(p);
					bindRadarView(radarSeat, p, true);
				} else {
					bindRadarView(radarSeat, p, animation);
				}
			}
		}
		if (locked) {
			findViewById(R.id.nextPageArrow).setVisibility(View.GONE);
			findViewById(R.id.previousPageArrow).setVisibility(View.GONE);
		} else {
			if (currentPage < pageCount()) {
				findViewById(R.id.nextPageArrow).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.nextPageArrow).setVisibility(View.GONE);
			}
			if (currentPage > 1) {
				findViewById(R.id.previousPageArrow).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.previousPageArrow).setVisibility(View.GONE);
			}
		}
		updateActionButton();
	}

	@Override
	public final void onStatusChanged(boolean connected, String message) {
	}

	/**
	 * Shows the network tip bar only while no network is available.
	 */
	public final void updateNetworkTip() {
		if (ToastUtil.isNetworkAvailable(this)) {
			networkTipView.setVisibility(View.GONE);
		} else {
			networkTipView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds slot ownership from scratch. Self is pinned at location 0 and reserves slot 0
	 * unless it is the recording host; the others are placed in list order by assignLocation, and
	 * then every slot is rebound. Every change to selectedPlayers or selectedPlayer is followed by
	 * this call.
	 */
	public final void refreshAll() {
		playersByLocation.clear();
		userSession.getSelfPlayer().setLocation(0);
		if (selectedPlayer == null
				|| !selectedPlayer.equals(userSession.getSelfPlayer())) {
			playersByLocation.put(0, userSession.getSelfPlayer());
		}
		for (int i = 0; i < selectedPlayers.size(); i++) {
			assignLocation(selectedPlayers.get(i));
		}
		for (int i = 0; i < readyViews.size(); i++) {
			ReadyPlayView s = readyViews.get(i);
			boolean needToEmpty = true;
			for (PlayerVO p : selectedPlayers) {
				if (p != null && p.getLocation() == i) {
					s.bindPlayer(p,
							userSession.getLoginPlayer().getPlayer_id(),
							false, locked, editMode);
					needToEmpty = false;
					break;
				}
			}
			if (needToEmpty) {
				s.bindPlayer(null, 0, false, locked, editMode);
			}
		}
		updateActionButton();
		updateSelfPanel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A course result may also carry a replacement player list. The course itself is applied
		// through a pollHandler message.
		if (requestCode == REQUEST_COURSE && data != null) {
			CourseVO courseVO = (CourseVO) data.getSerializableExtra("course");
			if (data.getSerializableExtra("playerList") != null) {
				selectedPlayers = (List<PlayerVO>) data
						.getSerializableExtra("playerList");
			}
			if (courseVO != null) {
				Message msg = pollHandler.obtainMessage();
				msg.what = 1;
				msg.obj = courseVO;
				pollHandler.sendMessage(msg);
			}
		} else if (requestCode == REQUEST_ADD_PLAYER) {
			if (data != null) {
				PlayerVO p = (PlayerVO) data.getSerializableExtra("play");
				int location = data.getIntExtra("localtion", -1);
				if (p != null && !selectedPlayers.contains(p)) {
					if (editMode) {
						selectedPlayer = p;
						editMode = false;
						refreshAll();
					} else {
						if (selectedPlayer != null
								&& selectedPlayer.equals(p)) {
							return;
						}
						p.setLocation(location);
						selectedPlayers.add(p);
						refreshAll();
					}
				}
			}
		} else if (requestCode == REQUEST_REMOVE_PLAYER) {
			if (data != null) {
				List<PlayerVO> players = (List<PlayerVO>) data.getSerializableExtra("playerList");
				if (players != null) {
					if (selectedPlayer != null && players.contains(selectedPlayer)) {
						players.remove(selectedPlayer);
					}
					this.selectedPlayers = players;
					refreshAll();
				}
			}
		} else if (requestCode == REQUEST_ADD_PLAYERS) {
			if (data != null) {
				List<PlayerVO> playersList = (List<PlayerVO>) data.getSerializableExtra("addPlayerList");
				if (playersList != null) {
					if (playersList.size() > 0) {
						int location = data.getIntExtra("localtion", -1);
						playersList.get(0).setLocation(location);
					}
					for (PlayerVO p : playersList) {
						if (p != null && !selectedPlayers.contains(p)) {
							selectedPlayers.add(p);
						}
						refreshAll();
					}
				}
			}
		} else if (requestCode == 1000 && resultCode == 1000) {
			finish();
		}
	}

	/**
	 * The first press only shows the confirm dialog. After confirmation the quit is sent before
	 * the screen closes.
	 */
	@Override
	public void onBackPressed() {
		if (!exitConfirmed) {
			quitDialog.show();
		} else {
			sendQuit();
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * Handles taps in two separate if-chains. Every click passes through both, but each id matches
	 * at most one branch in each chain.
	 */
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.networkTipView) {
			updateNetworkTip();
		} else if (id == R.id.back) {
			onBackPressed();
		} else if (id == R.id.startPlayBtn) {
			// While locked, the start button is "exit room": it leaves the server room and returns
			// to the free radar.
			if (locked) {
				sendQuit();
				resetRoom();
			} else {
				if (course == null) {
					ToastUtil.show(this, R.string.input_score_select_course);
					return;
				} else {
					// the recording host takes part in the round
					if (selectedPlayer != null) {
						selectedPlayer.setIsRecord(true);
						if (this.selectedPlayers.contains(selectedPlayer)) {
							this.selectedPlayers.remove(selectedPlayer);
						}
						this.selectedPlayers.add(selectedPlayer);
					}
					// at least two players
					if (selectedPlayers == null || selectedPlayers.size() <= 0) {
						ToastUtil.show(this, R.string.input_score_play_least_two);
						return;
					} else {
						// A host with no other player leaves size 1; the host is taken back out of
						// the list before the toast.
						if (selectedPlayers.size() == 1 && selectedPlayer != null) {
							selectedPlayers.remove(selectedPlayer);
							ToastUtil.show(this, R.string.input_score_play_least_two);
							return;
						}
						// at most four players without a recording host
						if (selectedPlayers.size() >= 5 && selectedPlayer == null) {
							new TipDialog(AddPlayerForRadarActivity.this,getString(R.string.play_most_four_dialog_tips)).show();
							return;
						}
					}
				}

				if (ToastUtil.isNetworkAvailable(AddPlayerForRadarActivity.this)) {
					// More than one non-recording player goes to the PK mode screen. For example,
					// a host plus one player gives 1 and starts directly, while two players
					// without a host give 2. The direct path sends the begin request, stores it
					// for retries and starts the wait timer.
					int notRecord = 0;
					for (PlayerVO playerVO : this.selectedPlayers) {
						if (!playerVO.isRecord())
							notRecord++;
					}
					if (notRecord > 1) {
						Intent intent = new Intent(this, SelectPKModeActivity.class);
						intent.putExtra("playerList", (Serializable) selectedPlayers);
						intent.putExtra("course", course);
						if (oldCourseScoreId != -1) {
							intent.putExtra("oldCourseScoreId", oldCourseScoreId);
						}
						ActivityCompat.startActivityForResult(this, intent, 1000,
								android.support.v4.app.e.a(v, v.getWidth(), v.getHeight()).a());
						finish();
					} else {
						showLoading();
						int playerId = -1;
						if (userSession.getLoginPlayer() != null) {
							playerId = userSession.getLoginPlayer().getPlayer_id();
						}
						ScoreBeginReq req;
						if (oldCourseScoreId == -1) {
							req = ScoreBeginReq.createScoreRecordReq(playerId, course, selectedPlayers, true);
						} else {
							req = ScoreBeginReq.createScoreRecordReq(playerId, course, selectedPlayers, true, oldCourseScoreId);
						}
						req.setUser_create_time(System.currentTimeMillis());
						nettyClient.send(req, this);
						scoreBeginTask.request = req;
						scoreBeginTask.start();
					}
				} else {
					ToastUtil.show(AddPlayerForRadarActivity.this,R.string.network_connect_fail);
				}
			}
		} else if (id == R.id.courseChoice) {
			if (locked) {
				return;
			}
			if (course != null) {
				this.findViewById(R.id.top_tip_bar).setVisibility(View.VISIBLE);
				findViewById(R.id.top_select_course_bar).startAnimation(panelShowAnimation);
			} else {
				Intent i = new Intent(this, SelectCourseActivity.class);
				if (course != null) {
					i.putExtra("course", course);
				}
				android.support.v4.app.e options = android.support.v4.app.e.a(
						v, v.getWidth(), v.getHeight());
				ActivityCompat.startActivityForResult(this, i, REQUEST_COURSE, options.a());
			}
		} else if (id == R.id.previousPageArrow) {
			if (currentPage > 1) {
				currentPage--;
				showRadarPage(null, true);
			}
		} else if (id == R.id.nextPageArrow) {
			if (currentPage + 1 <= pageCount()) {
				currentPage++;
				showRadarPage(null, true);
			}
		}
		// Tapping the guide or the tip bar animates both top panels away and hides the tip bar.
		if (id == R.id.guide_bar || id == R.id.top_tip_bar) {
			View guideBar = this.findViewById(R.id.top_tip_bar);
			guideBar.startAnimation(guideHideAnimation);
			findViewById(R.id.top_select_course_bar).startAnimation(
					panelHideAnimation);
			guideBar.setVisibility(View.GONE);
		} else if (id == R.id.choiseCourseBar) {
			findViewById(R.id.top_tip_bar).setVisibility(View.GONE);
			Intent i = new Intent(this, SelectCourseActivity.class);
			if (course != null) {
				i.putExtra("course", course);
			}
			android.support.v4.app.e options = android.support.v4.app.e.a(
					v, v.getWidth(), v.getHeight());
			ActivityCompat.startActivityForResult(this, i, REQUEST_COURSE,options.a());
		} else if (id == R.id.bottomCloseButton) {
			// Saves the flag so the guide's close button is not shown on later visits.
			userSession.getSettings().put("guide_select_play_v2", true);
			findViewById(R.id.bottomCloseButton).setVisibility(View.GONE);
		} else if (id == R.id.enterEditMode) {
			this.editMode = true;
			refreshAll();
		} else if (id == R.id.addPlayerButton) {
			// With no host, the code-entry screen is opened; its result arrives in edit mode and
			// becomes the host. With a host, self returns to the slots unless all four are full;
			// another host with addanner 1 is released on the server. Either way the host is then
			// cleared.
			if (this.selectedPlayer == null) {
				Intent i = new Intent(this, AddPlayerForCodeActivity.class);
				i.putExtra("playerList", (Serializable) selectedPlayers);
				i.putExtra("localtion", -1);
				startActivityForResult(i, REQUEST_ADD_PLAYER);
			} else {
				if (selectedPlayer.equals(userSession.getSelfPlayer())) {
					if (selectedPlayers.size() >= readyViews.size()) {
						confirmDialog = new TipDialog(AddPlayerForRadarActivity.this,
								R.string.cant_remove_dialog_tip);
						confirmDialog.show();
						return;
					}
					this.selectedPlayers.add(userSession.getSelfPlayer());
				} else {
					if (selectedPlayer.getAddanner() == 1) {
						selectedPlayer.setLocation(-1);
						sendChooseRequest(selectedPlayer, false);
					}
				}
				selectedPlayer = null;
				refreshAll();
			}
		} else if (id == R.id.displayAddPlayer) {
			this.editMode = false;
			refreshAll();
		} else if (id == R.id.halfCourseOneBar
				|| id == R.id.halfCourseTwoBar) {
			if (course != null) {
				Intent i = new Intent(this, SelectHalfActivity.class);
				i.putExtra("mCourseVo", course);
				startActivityForResult(i, REQUEST_COURSE);
			}
		}
	}

	/**
	 * Closes at once without a logged-in player. Otherwise it binds the views and starts the radar
	 * spin: one full turn every 8000 ms, linear and endless. It registers the push listeners, asks
	 * the server for the current choose state, prepares the dialogs, loads the course and starts
	 * polling 2000 ms later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_activity_add_player);
		this.nettyClient = NettyClientHolder.get(this).client;
		userSession.init();
		if (userSession.getLoginPlayer() == null) {
			ToastUtil.show(this, R.string.msg_login_fail_exit);
			finish();
			return;
		}
		appearAnimation = AnimationUtils.loadAnimation(this,R.anim.radaroverlay_anim);
		disappearAnimation = AnimationUtils.loadAnimation(this,	R.anim.courseoverlay_hide_anim);
		panelShowAnimation = AnimationUtils.loadAnimation(this,	R.anim.toppanel_show_anim);
		panelHideAnimation = AnimationUtils.loadAnimation(this,	R.anim.toppanel_hide_anim);
		guideHideAnimation = AnimationUtils.loadAnimation(this,	R.anim.guidepanel_hide_anim);

		this.networkTipView = findViewById(R.id.networkTipView);
		this.actionButton = (Button) findViewById(R.id.startPlayBtn);
		this.actionButton.setOnClickListener(this);
		this.networkTipView.setOnClickListener(this);
		this.selfHead = (CircleImageView) findViewById(R.id.ohter_head);
		this.selfName = (TextView) findViewById(R.id.fault_name_text);
		this.findViewById(R.id.choiseCourseBar).setOnClickListener(this);
		this.findViewById(R.id.guide_bar).setOnClickListener(this);
		this.findViewById(R.id.top_tip_bar).setOnClickListener(this);
		this.findViewById(R.id.top_select_course_bar).setOnClickListener(this);
		this.findViewById(R.id.enterEditMode).setOnClickListener(this);
		this.findViewById(R.id.addPlayerButton).setOnClickListener(this);
		this.findViewById(R.id.displayAddPlayer).setOnClickListener(this);
		this.findViewById(R.id.halfCourseOneBar).setOnClickListener(this);
		this.findViewById(R.id.halfCourseOneBar).setOnClickListener(this);
		this.findViewById(R.id.halfCourseTwoBar).setOnClickListener(this);

		radarSeat1 = (RadarPlayView) findViewById(R.id.radar_seat1);
		radarSeat2 = (RadarPlayView) findViewById(R.id.radar_seat2);
		radarSeat3 = (RadarPlayView) findViewById(R.id.radar_seat3);
		radarSeat4 = (RadarPlayView) findViewById(R.id.radar_seat4);
		radarSeat5 = (RadarPlayView) findViewById(R.id.radar_seat5);
		radarSeat6 = (RadarPlayView) findViewById(R.id.radar_seat6);
		// Seats are added in order 1 to 6, so radar seat i shows item i of a page.
		radarViews.add(radarSeat1);
		radarViews.add(radarSeat2);
		radarViews.add(radarSeat3);
		radarViews.add(radarSeat4);
		radarViews.add(radarSeat5);
		radarViews.add(radarSeat6);

		radarImage = (ImageView) this.findViewById(R.id.radar_play_overlay);
		radarRotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		radarRotation.setInterpolator(new LinearInterpolator());
		radarRotation.setDuration(8000);
		radarRotation.setRepeatCount(Animation.INFINITE);
		radarImage.startAnimation(radarRotation);
		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.courseChoice).setOnClickListener(this);
		findViewById(R.id.previousPageArrow).setOnClickListener(this);
		findViewById(R.id.nextPageArrow).setOnClickListener(this);

		if(getIntent().getSerializableExtra("playerList") != null) {
			this.selectedPlayers = (List<PlayerVO>) getIntent().getSerializableExtra("playerList");
			if (selectedPlayers != null) {
				for (PlayerVO playerVO : this.selectedPlayers) {
					// The first player flagged isRecord becomes the recording host and leaves the
					// list, matching how the start button puts it back.
					if (playerVO.isRecord()) {
						this.selectedPlayer = playerVO; // recording host
						break;
					}
				}
				if (selectedPlayer != null) {
					selectedPlayers.remove(selectedPlayer);
				}
			}
		}
		this.course = (CourseVO) getIntent().getSerializableExtra("course");
		// The slots must exist before showSelfPlayer, whose refreshAll binds them.
		initReadySlots();
		showSelfPlayer();
		IntentFilter netfilter = new IntentFilter();
		netfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		ReceiverHelper.register(this, networkReceiver, netfilter);
		nettyClient.addListener("GET_CHOOSE_OK", this);
		nettyClient.addListener("CHOOSE_OK", this);
		nettyClient.addListener("QUIT_OK", this);
		nettyClient.addListener("BEGIN_OK", this);
		nettyClient.addListener("CHOOSE", this);
		// Registering listeners before this request lets a CHOOSE_OK reply restore the room state.
		RadarGetChooseOkReq getChooseOkReq = new RadarGetChooseOkReq(userSession.getLoginPlayer().getUser_id());
		nettyClient.send(getChooseOkReq, this);
		updateNetworkTip();
		timeoutDialog = new TimeoutDialog(AddPlayerForRadarActivity.this, userSession.getLoginPlayer(), selectedPlayers, course);
		loadingDialog = new LoadingDialog(this, R.string.input_score_start_loading);
		String title = getString(R.string.confirm_quit_title);
		String message = getString(R.string.confirm_quit_room_message);
		this.quitDialog = new ConfirmDialog(this, title, message);
		quitDialog.confirmListener = new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				AddPlayerForRadarActivity.this.exitConfirmed = true;
				onBackPressed();
				quitDialog.dismiss();
			}
		};


		// cancelling the loading dialog closes the screen
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		oldCourseScoreId = getIntent().getIntExtra("oldCourseScoreId",	-1);
		// course
		courseNameText = (TextView) findViewById(R.id.courseNameTopTextViewRight);
		courseLoader = new CourseLoader(this, userSession, apiClient);
		CourseVO selectedCourse = (CourseVO) getIntent().getSerializableExtra("course");
		halfCourseOneText = (TextView) findViewById(R.id.half_couser_one_text);
		halfCourseTwoText = (TextView) findViewById(R.id.half_couser_tow_text);
		courseNameTopText = (TextView) findViewById(R.id.courseNameTopTextView);
		if(getIntent().getStringExtra("origin")!=null&&getIntent().getStringExtra("origin").equals("pk_setting")){
			findViewById(R.id.top_tip_bar).setVisibility(View.GONE);
		}
		// A course from the intent is shown at once; without one, CourseLoader fetches one and
		// reports through onCourseLoaded.
		if (selectedCourse != null) {
			this.course = selectedCourse;
			onCourseLoaded(course);
		} else {
			courseLoader.load();
		}
		scoreBeginTask = new ScoreBeginRequester(nettyClient, this);
		scoreBeginTask.loadingDialog = loadingDialog;
		scoreBeginTask.retryDialog = new RetryDialog(
				this,
				getString(R.string.input_score_server_retry_message),
				new ConfirmCallback() {

					@Override
					public void onConfirm() {
						showLoading();
						nettyClient.send(scoreBeginTask.request, AddPlayerForRadarActivity.this);
						scoreBeginTask.start();
					}
				});

		if (!userSession.getSettings().get("guide_select_play_v2", false)) {
			findViewById(R.id.bottomCloseButton).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomCloseButton).setOnClickListener(this);
		}

		// start polling nearby players
		pollHandler.postDelayed(pollTask, 2000);
	}

	/**
	 * Removes the push listeners and the network receiver, releases the session, stops the begin
	 * timer, and clears both handlers so no pending poll or message runs after destroy.
	 */
	@Override
	protected void onDestroy() {
		nettyClient.removeListener("GET_CHOOSE_OK", this);
		nettyClient.removeListener("CHOOSE_OK", this);
		nettyClient.removeListener("QUIT_OK", this);
		nettyClient.removeListener("BEGIN_OK", this);
		nettyClient.removeListener("CHOOSE", this);
		ReceiverHelper.unregister(this, networkReceiver);
		userSession.release();
		if (scoreBeginTask != null) {
			scoreBeginTask.stop();
		}
		pollHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * polling false stops the chain after the cycle in progress, since that cycle checks the flag
	 * before posting the next one.
	 */
	@Override
	protected void onPause() {
		nettyClient.removeListener("BEGIN", this);
		super.onPause();
		polling = false;
	}

	/**
	 * On the first resume polling is still true, so only onCreate's post runs. Later resumes drop
	 * any queued run before posting, so the loop does not run twice.
	 */
	@Override
	protected void onResume() {
		nettyClient.addListener("BEGIN", this);
		super.onResume();
		if (!polling) {
			if (pollHandler != null && pollTask != null) {
				polling = true;
				pollHandler.removeCallbacks(pollTask);
				pollHandler.postDelayed(pollTask, 2000);
			}
		}
	}
}
