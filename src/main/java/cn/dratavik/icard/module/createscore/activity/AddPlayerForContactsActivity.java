/*
 * Lets the user pick players from three contact tabs, up to four in total, and returns the full
 * selection to the caller. selectedPlayers holds the choices and selectedPhones mirrors their
 * phone numbers, so the same number is never selected twice; addPlayerFromContact,
 * removePlayerByPhone, canAddPlayer and refreshViews keep the two lists, the title and the tabs in
 * step. The tab buttons and the pager follow each other in both directions. On finish, players
 * with player_id 0 are taken out, created on the server by phone number on a background pool, and
 * the players returned by the server, carrying the picked nicknames, are added back before the
 * list goes to the caller.
 */
package cn.dratavik.icard.module.createscore.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyFragmentActivity;
import cn.dratavik.icard.module.createscore.adapter.FragmentListPagerAdapter;
import cn.dratavik.icard.module.createscore.fragment.FriendContactsFragment;
import cn.dratavik.icard.module.createscore.fragment.LatelyContactsFragment;
import cn.dratavik.icard.module.createscore.fragment.TelephoneBookContactsFragment;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.AddPlayeVO;
import cn.dratavik.icard.net.vo.player.AddPlayerRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.util.ThreadPools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddPlayerForContactsActivity extends LegacyFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Stays null when the intent has no "playerList"; addPlayerFromContact creates it on the first
     * add.
     */
    public List<PlayerVO> selectedPlayers;// 【已】选中的玩家
    /**
     * Phone numbers of the selected players, used to reject a second pick of the same number;
     * rebuilt by collectPhoneNumbers.
     */
    public List<String> selectedPhones;
    TextView titleView;
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    LatelyContactsFragment latelyFragment;
    TelephoneBookContactsFragment phoneBookFragment;
    FriendContactsFragment friendFragment;

    List<Fragment> fragments = new ArrayList<>();
    ViewPager viewPager;
    public PlayerVO recordPlayer;// 记录用户

    RadioButton locationTab;
    RadioButton regionTab;
    RadioButton friendTab;
    RadioGroup tabGroup;

    final int maxPlayers = 4;// [4] means selectedPlayers.size() can be [0, 1, 2, 3], and become [4] finally
    /**
     * Result of the last canAddPlayer call. After the list falls below the cap, refreshViews sees
     * it still false and refreshes the tabs once more.
     */
    boolean hasRoom = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_player_for_contacts);
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.back_but).setOnClickListener(this);
        findViewById(R.id.tv_select_player_finish).setOnClickListener(this);
        selectedPhones = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        fragmentManager = getSupportFragmentManager();
        latelyFragment = new LatelyContactsFragment();
        phoneBookFragment = new TelephoneBookContactsFragment();
        friendFragment = new FriendContactsFragment();
        // Order sets the pager positions 0, 1 and 2, which onPageSelected and onCheckedChanged map
        // to the three tab buttons.
        fragments.add(latelyFragment);
        fragments.add(phoneBookFragment);
        fragments.add(friendFragment);

        viewPager = findViewById(R.id.coures_viewpager);
        locationTab = findViewById(R.id.rBtn_location);
        regionTab = findViewById(R.id.rBtn_region);
        friendTab = findViewById(R.id.rBtn_friend);
        tabGroup = findViewById(R.id.coures_radio_group);
        tabGroup.setOnCheckedChangeListener(this);

        selectedPlayers = (List<PlayerVO>) getIntent().getSerializableExtra("playerList");
        recordPlayer = (PlayerVO) getIntent().getSerializableExtra("recordPlay");

        // With no list passed in, the phone list stays empty and the title keeps its layout text.
        if (selectedPlayers != null) {
            collectPhoneNumbers();
            titleView.setText(getString(R.string.tv_add_player, selectedPlayers.size()));
        }

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Checking a radio button in the group fires onCheckedChanged, which sets the same page
        // again and rebuilds selectedPhones.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

                if (arg0 == 0) {
                    locationTab.setChecked(true);
                } else if (arg0 == 1) {
                    regionTab.setChecked(true);
                } else if (arg0 == 2) {
                    friendTab.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }

    /**
     * Collects every player with exactly this number first and removes them after the loop, so the
     * list is not changed while it is being walked. An empty phone skips removal but still
     * refreshes the views.
     */
    public final void removePlayerByPhone(String phone) {

        if (!StringUtils.isEmpty(phone)) {
            List<PlayerVO> temp = new ArrayList<>();
            for (int i = 0; i < selectedPlayers.size(); ++i) {
                PlayerVO playerVO = selectedPlayers.get(i);
                if (playerVO.getTelnumber() != null && playerVO.getTelnumber().equals(phone)) {
                    temp.add(playerVO);
                }
            }
            selectedPhones.remove(phone);
            selectedPlayers.removeAll(temp);
        }

        refreshViews();
    }

    /**
     * Ignored when the phone is empty or the cap is reached; a number that is already selected
     * adds nothing but still refreshes the views.
     */
    public final void addPlayerFromContact(String phone, String nickname) {

        if (!StringUtils.isEmpty(phone) && canAddPlayer()) {
            if (selectedPlayers == null) {
                selectedPlayers = new ArrayList<>();
            }
            if (!selectedPhones.contains(phone)) {
                selectedPhones.add(phone);
                selectedPlayers.add(new PlayerVO(nickname, phone));
            }
            refreshViews();
        }
    }

    /**
     * True when the list is null or below the cap, e.g. size 3 gives true and size 4 gives false;
     * it also sets hasRoom as a side effect.
     */
    public final boolean canAddPlayer() {

        boolean b = false;
        if (selectedPlayers != null) {
            if (selectedPlayers.size() >= maxPlayers) {
                hasRoom = false;
            } else {
                b = true;
                hasRoom = true;
            }
        } else {
            b = true;
            hasRoom = true;
        }

        return b;
    }

    /**
     * Rebuilt from scratch each time; players with an empty number are not recorded, so they never
     * block a later pick.
     */
    public final void collectPhoneNumbers() {

        selectedPhones.clear();
        if (selectedPlayers == null) {
            return;
        }
        for (PlayerVO playerVO : selectedPlayers) {
            if (!StringUtils.isEmpty(playerVO.getTelnumber())) {
                selectedPhones.add(playerVO.getTelnumber());
            }
        }
    }

    /**
     * Always updates the title when a list exists. The tabs refresh at the cap, or below it only
     * while hasRoom is still false from an earlier check; in between, the fragments are left as
     * they are.
     */
    public final void refreshViews() {

        if (selectedPlayers != null) {
            titleView.setText(getString(R.string.tv_add_player, selectedPlayers.size()));
            if (selectedPlayers.size() >= maxPlayers) {
                latelyFragment.refresh();
                phoneBookFragment.refreshContacts();
                friendFragment.refresh();
            } else {
                if (!hasRoom) {
                    latelyFragment.refresh();
                    phoneBookFragment.refreshContacts();
                    friendFragment.refresh();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (checkedId == R.id.rBtn_location) {
            viewPager.setCurrentItem(0);
            collectPhoneNumbers();
        } else if (checkedId == R.id.rBtn_region) {
            viewPager.setCurrentItem(1);
            collectPhoneNumbers();
        } else if (checkedId == R.id.rBtn_friend) {
            viewPager.setCurrentItem(2);
            collectPhoneNumbers();
        }
        ft.commit();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_but:
                onBackPressed();
                break;
            case R.id.tv_select_player_finish:
                // Every branch below ends in message 1 or 2, and both cancel this dialog.
                progressDialog.show();
                if (selectedPlayers != null && selectedPlayers.size() > 0) {
                    final List<PlayerVO> temp1 = new ArrayList<>();
                    final List<AddPlayeVO> temp2 = new ArrayList<>();
                    for (PlayerVO playerVO : selectedPlayers) {
                        if (playerVO.getPlayer_id() == 0) {// 尚无 player_id，需先在服务端添加
                            temp2.add(new AddPlayeVO("telnumber", playerVO.getTelnumber()));
                            temp1.add(playerVO);
                        }
                    }

                    // Players still to be created are taken out before the request, so message 1
                    // appends the server's version of them and message 2 restores the originals.
                    if (temp1.size() > 0) {
                        selectedPlayers.removeAll(temp1);
                    }
                    if (temp2.size() > 0) {
                        ThreadPools.commonPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                AddPlayerRespVO addPlayerRespVO = NetApi.addPlayer(temp2);
                                if (addPlayerRespVO != null && addPlayerRespVO.resultStatus()
                                        && addPlayerRespVO.getPlayerList() != null) {
                                    // Each returned player gets the nickname of the picked contact
                                    // with the same number, so the name chosen here replaces the
                                    // one from the server.
                                    List<PlayerVO> freshPlayers = addPlayerRespVO.getPlayerList();
                                    for (PlayerVO fitPlayer : freshPlayers) {
                                        for (PlayerVO bluePlayer : temp1) {
                                            if (bluePlayer.getTelnumber().equals(fitPlayer.getTelnumber())) {
                                                fitPlayer.setNickname(bluePlayer.getNickname());
                                            }
                                        }
                                    }
                                    // Success needs only a non-null list; if it comes back empty,
                                    // the contacts taken out above are missing from the returned
                                    // selection.
                                    resultHandler.obtainMessage(1, freshPlayers).sendToTarget();
                                    return;
                                }
                                // Sent when the request fails: the contacts are put back and the
                                // screen stays, so the user can try again.
                                resultHandler.obtainMessage(2, temp1).sendToTarget();
                            }
                        });
                    } else {
                        // No player lacks an id, so the list is returned unchanged.
                        resultHandler.sendEmptyMessage(1);
                    }
                } else {
                    // Nothing selected; the list is returned as it is, which may be null.
                    resultHandler.sendEmptyMessage(1);
                }
                break;
        }
    }

    /**
     * Returns the whole selectedPlayers list under "playerList", with REQUEST_SELECT_PLAYERS as
     * the result code. Message 2 puts back the contacts whose add request failed.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressDialog.cancel();
                if (msg.obj != null) {
                    // Server players are appended after the players that already had ids, so they
                    // end up at the end of the returned list.
                    selectedPlayers.addAll((List<PlayerVO>) msg.obj);
                }
                Intent intent = getIntent();
                intent.putExtra("playerList", (Serializable) selectedPlayers);
                setResult(AddPlayerForRadarActivity.REQUEST_SELECT_PLAYERS, intent);
                finish();
            } else if (msg.what == 2) {
                progressDialog.cancel();
                selectedPlayers.addAll((List<PlayerVO>) msg.obj);
                AndroidUtils.showToast(AddPlayerForContactsActivity.this, R.string.action_fail);
            }
        }
    };
}
