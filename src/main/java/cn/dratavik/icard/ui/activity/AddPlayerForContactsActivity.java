/*
 * Lets the user pick up to four players from three contact tabs (lately, telephone book and
 * friend) held in a ViewPager, then hands the selection back to the caller. Two lists are kept
 * together: selectedPlayers holds the chosen PlayerVO objects, and selectedTelnumbers holds their
 * phone numbers and is used to reject duplicates. syncTelnumbers rebuilds the number list from the
 * player list. addPlayer and removeByTelnumber change the selection, and refreshCount updates the
 * title count and refreshes the tab lists around the limit. The complete button registers unknown
 * players with the server on a pool thread, and handler then returns the list or restores it on
 * failure.
 */
package cn.dratavik.icard.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.support.v4.app.z;
import android.support.v4.view.ViewPager;
import android.support.v4.view.co;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity2;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.player.AddPlayeVO;
import cn.dratavik.icard.net.vo.player.AddPlayerRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.ui.adapter.ContactsPagerAdapter;
import cn.dratavik.icard.ui.fragment.FriendContactsFragment;
import cn.dratavik.icard.ui.fragment.LatelyContactsFragment;
import cn.dratavik.icard.ui.fragment.TelephoneBookContactsFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddPlayerForContactsActivity extends BaseActivity2 implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Holds the phone numbers of the selected players. addPlayer checks it to skip a number that
     * is already chosen.
     */
    public List<String> selectedTelnumbers;
    /**
     * Taken as passed in the "playerList" extra. handler returns it to the caller when the user
     * completes.
     */
    public List<PlayerVO> selectedPlayers;
    TextView countView; // 显示已经选择的KP的人数
    public PlayerVO recordPlayer;
    ProgressDialog progressDialog;

    RadioGroup radioGroup;
    ViewPager viewPager;
    t fragmentManager;

    LatelyContactsFragment latelyFragment;
    TelephoneBookContactsFragment telephoneFragment;
    FriendContactsFragment friendFragment;

    List<Fragment> fragments = new ArrayList<Fragment>();
    RadioButton latelyRadio, telephoneRadio, friendRadio;

    final int maxPlayers = 4;   //最多可选择的玩家数
    /**
     * Holds the last answer of canAddPlayer. refreshCount also reads it to refresh the tab lists
     * after the limit was hit.
     */
    boolean canAddMore = true;  //是否可以继续添加联系人

    /**
     * what 1 means the selection is ready to return. what 2 means the server call failed, and
     * msg.obj then holds the players that were taken out before the request.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressDialog.cancel();
                Intent data = getIntent();
                data.putExtra("playerList", (Serializable) selectedPlayers);
                // The whole selection goes back under "playerList", with REQUEST_REMOVE_PLAYER
                // passed as the result code.
                setResult(AddPlayerForRadarActivity.REQUEST_REMOVE_PLAYER, data);
                finish();
            } else if (msg.what == 2) {
                progressDialog.cancel();
                selectedPlayers.addAll((List<PlayerVO>) msg.obj);
                AndroidUtils.showToast(AddPlayerForContactsActivity.this, R.string.action_fail);
            }
        }

    };

    /**
     * Matching players are gathered first and removed with removeAll afterwards, so
     * selectedPlayers is not changed while the loop walks it. Every player with that number is
     * removed, and players without a number are kept. refreshCount runs even when the number is
     * empty.
     */
    public void removeByTelnumber(String telnumber) {
        if (!StringUtils.isEmpty(telnumber)) {
            List<PlayerVO> list = new ArrayList<PlayerVO>();
            for (int i = 0; i < selectedPlayers.size(); i++) {
                PlayerVO vo = selectedPlayers.get(i);
                if (vo.getTelnumber() == null
                        || !vo.getTelnumber().equals(telnumber))
                    continue;
                list.add(vo);
            }
            selectedTelnumbers.remove(telnumber);
            selectedPlayers.removeAll(list);
        }
        refreshCount();
    }

    /**
     * Does nothing for an empty number or when canAddPlayer reports the limit. A number already in
     * selectedTelnumbers is not added again, but the count is still refreshed.
     */
    public void addPlayer(String telnumber, String nickname) {
        if (!StringUtils.isEmpty(telnumber) && canAddPlayer()) {
            if (!selectedTelnumbers.contains(telnumber)) {
                selectedTelnumbers.add(telnumber);
                selectedPlayers.add(new PlayerVO(nickname, telnumber));
            }
            refreshCount();
        }
    }

    /**
     * Stores its answer in canAddMore as well as returning it. With maxPlayers at 4, three
     * selected players give true and four give false.
     */
    public boolean canAddPlayer() {
        if (selectedPlayers != null && selectedPlayers.size() >= maxPlayers) {
            canAddMore = false;
        } else {
            canAddMore = true;
        }

        return canAddMore;
    }

    public void syncTelnumbers() {
        selectedTelnumbers.clear();
        for (PlayerVO vo : selectedPlayers) {
            if (!StringUtils.isEmpty(vo.getTelnumber()))
                selectedTelnumbers.add(vo.getTelnumber());
        }
    }

    /**
     * Besides updating the title, it refreshes the three tab lists when the limit is reached, and
     * also when canAddMore is still false from the last check. Example: with four selected, a
     * rejected addPlayer leaves canAddMore false. After removeByTelnumber drops the count to
     * three, the second branch refreshes the lists even though the limit is no longer reached.
     */
    public void refreshCount() {
        if (selectedPlayers != null) {
            countView.setText(getString(R.string.radar_KPs_count,
                    selectedPlayers.size()));
            if (selectedPlayers.size() >= maxPlayers) {
                latelyFragment.refreshList();
                telephoneFragment.refreshList();
                friendFragment.refreshAdapter();
            } else if (!canAddMore) {
                latelyFragment.refreshList();
                telephoneFragment.refreshList();
                friendFragment.refreshAdapter();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addplayer_contacts);
        countView = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.button_complete).setOnClickListener(this);
        // Starts empty and is filled from the incoming list by syncTelnumbers below.
        selectedTelnumbers = new ArrayList<String>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
        fragmentManager = d();

        // Initialize Fragments
        latelyFragment = new LatelyContactsFragment();
        telephoneFragment = new TelephoneBookContactsFragment();
        friendFragment = new FriendContactsFragment();
        // The order in which fragments are added fixes page indices 0, 1 and 2, which the page
        // listener and onCheckedChanged both rely on.
        fragments.add(latelyFragment);
        fragments.add(telephoneFragment);
        fragments.add(friendFragment);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        latelyRadio = (RadioButton) findViewById(R.id.radbut_lately);
        telephoneRadio = (RadioButton) findViewById(R.id.radbut_telebook);
        friendRadio = (RadioButton) findViewById(R.id.radbut_friend);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);

        selectedPlayers = (List<PlayerVO>) getIntent().getSerializableExtra("playerList");
        recordPlayer = (PlayerVO) getIntent().getSerializableExtra("recordPlay");

        // Without an incoming list, the count text stays as the layout sets it.
        if (selectedPlayers != null) {
            syncTelnumbers();
            countView.setText(getString(R.string.radar_KPs_count, selectedPlayers.size()));
        }
        ContactsPagerAdapter adapter = new ContactsPagerAdapter(d(), fragments);
        viewPager.setAdapter(adapter);
        // Keeps the radio buttons in step with swipes: page 0 checks lately, page 1 checks
        // telephone book and page 2 checks friend.
        viewPager.setOnPageChangeListener(new co() {

            @Override
            public void a(int index) {
                if (index == 0) {
                    latelyRadio.setChecked(true);
                } else if (index == 1) {
                    telephoneRadio.setChecked(true);
                } else if (index == 2) {
                    friendRadio.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        z transaction = fragmentManager.a();
        if (checkedId == R.id.radbut_lately) {
            viewPager.setCurrentItem(0);
            syncTelnumbers();
        } else if (checkedId == R.id.radbut_telebook) {
            viewPager.setCurrentItem(1);
            syncTelnumbers();
        } else if (checkedId == R.id.radbut_friend) {
            viewPager.setCurrentItem(2);
            syncTelnumbers();
        }
        transaction.a();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.return_btn) {
            onBackPressed();
        } else if (id == R.id.button_complete) {
            progressDialog.show();
            // Players with id 0 are taken out of the selection and sent to the server by phone
            // number. On success the returned players are added back. On failure they are put back
            // and the screen stays. With nothing to send, the result is returned at once.
            if (selectedPlayers.size() > 0) {
                final List<PlayerVO> pendingPlayers = new ArrayList<PlayerVO>();
                final List<AddPlayeVO> addRequests = new ArrayList<AddPlayeVO>();
                for (PlayerVO vo : selectedPlayers) {
                    // Example: a selection of [A with id 0, number 111, nickname Ann; B with id 7]
                    // sends one request keyed "telnumber" for 111. Only B stays selected, and A
                    // waits in pendingPlayers.
                    if (vo.getPlayer_id() == 0) {
                        addRequests.add(new AddPlayeVO("telnumber", vo
                                .getTelnumber()));
                        pendingPlayers.add(vo);
                    }
                }
                if (pendingPlayers.size() > 0)
                    selectedPlayers.removeAll(pendingPlayers);

                if (addRequests.size() > 0) {
                    ThreadPools.BackgroundExecutor
                            .execute(new Runnable() {
                                @Override
                                public void run() {
                                    AddPlayerRespVO resp = ApiClient
                                            .addPlayers(addRequests);
                                    if (resp != null && resp.resultStatus()) {
                                        // Each returned player whose number matches a pending one
                                        // takes that pending player's nickname, so the nickname
                                        // chosen on this screen is kept. The returned players are
                                        // then appended to selectedPlayers.
                                        for (PlayerVO vo : resp
                                                .getPlayerList()) {
                                            for (PlayerVO p2 : pendingPlayers) {
                                                if (p2.getTelnumber()
                                                        .equals(vo
                                                                .getTelnumber()))
                                                    vo.setNickname(p2
                                                            .getNickname());
                                            }
                                        }
                                        selectedPlayers.addAll(resp
                                                .getPlayerList());
                                    } else {
                                        // On failure the pending players travel to handler as what
                                        // 2, and what 1 is never sent, so the activity does not
                                        // finish.
                                        handler.obtainMessage(2, pendingPlayers).sendToTarget();
                                        return;
                                    }
                                    // Sent only after the returned players were added, so the
                                    // returned selection includes them.
                                    handler.sendEmptyMessage(1);
                                }
                            });
                } else {
                    // No player has id 0, so the selection is returned unchanged.
                    handler.sendEmptyMessage(1);
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        }

    }
}
