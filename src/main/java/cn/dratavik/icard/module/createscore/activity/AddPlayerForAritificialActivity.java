/*
 * Lets the user type nicknames for players who are not registered, creates those players through
 * NetApi.addPlayer on a background pool, and returns them to the caller. The caller's players
 * arrive as existingPlayers and count toward the cap of four together with newPlayers, the rows
 * the adapter edits. The footer button adds a blank row only while the total is below the cap and
 * every row holds a valid nickname. The adapter's count callback and addEmptyRow keep the footer
 * and title in step with that total. Finishing checks every row, sends the trimmed, sanitized
 * nicknames, and resultHandler, back on the main thread, either finishes with the result or shows
 * a failure toast.
 */
package cn.dratavik.icard.module.createscore.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.createscore.adapter.PlayerListAdapter;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.AddPlayeVO;
import cn.dratavik.icard.net.vo.player.AddPlayerRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.util.ThreadPools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 非注册用户
 */
public class AddPlayerForAritificialActivity extends LegacyActivity implements View.OnClickListener {

    /**
     * Shares the newPlayers list; addEmptyRow writes to its fields and notifies it directly
     * instead of going through an adapter method.
     */
    PlayerListAdapter playerAdapter;
    /**
     * Players the caller already has; read here only to count toward maxPlayers and never sent to
     * the server.
     */
    public List<PlayerVO> existingPlayers;
    /**
     * One entry per editable row; each row with a nickname becomes one "nickname" request entry on
     * finish.
     */
    public List<PlayerVO> newPlayers = new ArrayList<>();
    ListView playerListView;
    View footerView;
    TextView titleView;
    ProgressDialog progressDialog;
    /**
     * Cap on existingPlayers plus newPlayers. With three existing players the single blank row
     * already reaches it, and a footer click then does nothing because 1 + 3 is not below 4.
     */
    final int maxPlayers = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_player_for_aritificial);
        playerListView = findViewById(R.id.lv_play_list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        footerView = getLayoutInflater().inflate(R.layout.ready_play_list_footer, null);
        footerView.findViewById(R.id.bt_select_play).setOnClickListener(this);
        findViewById(R.id.back_but).setOnClickListener(this);
        findViewById(R.id.tv_select_player_finish).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        // The extra may be absent; a null list is replaced by an empty one so the size() calls
        // below and in the callbacks cannot throw.
        existingPlayers = (List<PlayerVO>) getIntent().getSerializableExtra("playerList");

        if (existingPlayers == null) {
            existingPlayers = new ArrayList<>();
        }

        // At four or more existing players there is no footer and no blank row, so finishing finds
        // newPlayers empty and ends with message 1 and no "addPlayerList" extra.
        if (existingPlayers == null || existingPlayers.size() < maxPlayers) {
            playerListView.addFooterView(footerView);
        }

        // The screen starts with one blank row while below the cap. A row whose nickname is null
        // or blank after trimming fails areNicknamesValid, so it must be filled or finishing is
        // refused.
        if (existingPlayers.size() < maxPlayers) {
            newPlayers.add(new PlayerVO()); // add first row
        }

        // Called with the number of new rows. Example: 2 existing and 2 rows gives 4, so the
        // footer is removed; going back to 1 row gives 3 and it returns. The footer-count checks
        // stop it from being added or removed twice.
        playerAdapter = new PlayerListAdapter(this, newPlayers, new PlayerListAdapter.PlayerCountListener() {

            @Override
            public void onCountChanged(int newPlayerCount) {
                updateTitle();
                if (existingPlayers.size() + newPlayerCount >= maxPlayers) {
                    if (playerListView.getFooterViewsCount() > 0) {
                        playerListView.removeFooterView(footerView);
                    }
                } else {
                    if (playerListView.getFooterViewsCount() <= 0) {
                        playerListView.addFooterView(footerView);
                    }
                }
            }
        });
        playerListView.setAdapter(playerAdapter);

        updateTitle();
    }

    /**
     * Shows the combined count, e.g. 1 existing player and 2 rows gives 3.
     */
    public final void updateTitle() {
        titleView.setText(getString(R.string.tv_add_player, existingPlayers.size() + newPlayers.size()));
    }

    @Override
    public void onClick(View view) {

        // Stays false at the cap, so a click there is silent; the toast appears only below the cap
        // when some row is invalid.
        boolean canAddPlayer = false;
        switch (view.getId()) {
            case R.id.bt_select_play:
                if ((newPlayers.size() + existingPlayers.size()) < maxPlayers) {
                    if (areNicknamesValid()) {
                        canAddPlayer = true;
                    } else {
                        AndroidUtils.showToast(AddPlayerForAritificialActivity.this, R.string.msg_aritificiai_user_name_error);
                    }
                }

                if (canAddPlayer) {
                    addEmptyRow();
                }

                break;
            case R.id.tv_select_player_finish:
                if (areNicknamesValid()) {
                    // Shown before any branch; every branch below ends in message 1 or 2, and both
                    // cancel it.
                    progressDialog.show();
                    if (newPlayers.size() > 0) {
                        final List<AddPlayeVO> list = new ArrayList<>();
                        for (PlayerVO player : newPlayers) {
                            if (!StringUtils.isEmpty(player.getNickname())) {
                                // The same trim and sanitize used by areNicknamesValid, so the
                                // length that was checked is the length sent.
                                list.add(new AddPlayeVO("nickname", StringUtils.sanitize(player.getNickname().trim())));
                            }
                        }
                        if (list.size() > 0) {
                            // The request runs off the main thread. A failed request ends in
                            // message 2, which closes the dialog, shows an error and keeps the
                            // screen open with the typed rows. Every other path, including an
                            // empty reply, ends in message 1, which closes the dialog and finishes
                            // the screen, with "addPlayerList" set only when players came back.
                            ThreadPools.commonPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    AddPlayerRespVO addPlayerRespVO = NetApi.addPlayer(list);
                                    if (addPlayerRespVO != null && addPlayerRespVO.resultStatus()) {
                                        List<PlayerVO> playerVOList = addPlayerRespVO.getPlayerList();
                                        if (playerVOList != null && playerVOList.size() > 0) {
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = addPlayerRespVO.getPlayerList();
                                            resultHandler.sendMessage(message);
                                        } else {
                                            resultHandler.sendEmptyMessage(1);
                                        }
                                    } else {
                                        resultHandler.sendEmptyMessage(2);
                                    }
                                }
                            });
                        } else {
                            resultHandler.sendEmptyMessage(1);
                        }
                    } else {
                        resultHandler.sendEmptyMessage(1);
                    }
                } else {
                    AndroidUtils.showToast(AddPlayerForAritificialActivity.this, R.string.msg_aritificiai_user_name_error);
                }

                break;
            case R.id.back_but:
                onBackPressed();
                break;
        }
    }

    /**
     * Stops at the first row whose nickname is null or whose trimmed, sanitized form is empty or
     * longer than 10 characters; 10 passes, 11 fails. An empty newPlayers returns true.
     */
    private boolean areNicknamesValid() {
        boolean b = true;
        for (PlayerVO player : newPlayers) {
            if (player.getNickname() != null) {
                String nickname = StringUtils.sanitize(player.getNickname().trim());
                if (nickname.length() <= 0 || nickname.length() > 10) {
                    b = false;
                    break;
                }
            } else {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Appends a blank row, reassigns the adapter's list, sets its rowAdded flag and refreshes it,
     * then calls the count listener itself so the footer and title update the same way as for
     * changes made inside the adapter.
     */
    private synchronized void addEmptyRow() {
        newPlayers.add(new PlayerVO());
        PlayerListAdapter adapter = playerAdapter;
        List<PlayerVO> players = newPlayers;
        adapter.rowAdded = true;
        adapter.players = players;
        adapter.notifyDataSetChanged();
        if (adapter.countListener != null) {
            adapter.countListener.onCountChanged(players != null ? players.size() : 0);
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so messages posted from the pool are handled there and may touch views.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressDialog.cancel();
                Intent intent = getIntent();
                if (msg.obj != null) {
                    List<PlayerVO> list = (List<PlayerVO>) msg.obj;
                    if (list != null) {
                        intent.putExtra("addPlayerList", (Serializable) list);
                    }
                }

                // Passes REQUEST_ADD_PLAYER as the result code and returns the intent that started
                // this screen, so the caller's original extras go back along with "addPlayerList".
                setResult(AddPlayerForRadarActivity.REQUEST_ADD_PLAYER, intent);
                finish();
            } else if (msg.what == 2) {
                progressDialog.cancel();
                AndroidUtils.showToast(AddPlayerForAritificialActivity.this, R.string.action_fail);
            }
        }
    };
}
