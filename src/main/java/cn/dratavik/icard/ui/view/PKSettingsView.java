/*
 * Settings block that, for a list of players, shows a draggable seat order, a group or landlord
 * section, club edit fields and three bar sections, each switched by a flag. setup must run first,
 * because it stores the players, seat count, keyboard and game type. Each flag setter then calls
 * updateVisibility, which rebuilds the adapters of the visible sections and clears the related
 * player values for a hidden group, club or bar section. Dragging players into a new order
 * rebuilds the club and bar sections and, for three game types, reassigns groups by the new seat
 * positions.
 */
package cn.dratavik.icard.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.bl;
import android.support.v7.widget.dh;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dratavik.common.util.CrashReporter;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.GroupEnum;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.ui.adapter.OnPlayerOrderChangedListener;
import cn.dratavik.icard.ui.adapter.PKBarAdapter;
import cn.dratavik.icard.ui.adapter.PKClubAdapter;
import cn.dratavik.icard.ui.adapter.PKGroupAdapter;
import cn.dratavik.icard.ui.adapter.PKLandlordAdapter;
import cn.dratavik.icard.ui.adapter.PKPlayerDragAdapter;
import cn.dratavik.icard.ui.view.helper.DragItemTouchCallback;
import cn.dratavik.icard.ui.view.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设置块自定义控件
 */

public class PKSettingsView extends LinearLayout implements OnStartDragListener {

    RecyclerView             recyclerView;
    /**
     * Shared with every adapter built here. This class writes group and bar values into these
     * objects directly, and must not be null when updateVisibility runs.
     */
    List<PlayerVO>           players      = null;
    int                      seatCount;

    /** 俱乐部设置块 */
    PKSettingView            clubsView;
    /** 三带 */
    PKSettingView            threeBarView;
    /** 四带 */
    PKSettingView            fourBarView;
    /** 五带 */
    PKSettingView            fiveBarView;

    TypeEnum                 gameType;

    boolean                  holeShow, clubsShow, landlordsShow, groupShow;

    PKKeyboardView           keyboardView;

    /**
     * Club edit fields from the latest refreshClubs, sorted by index. It is null while the club
     * section is hidden.
     */
    List<PKEditText>         pkEditTexts;

    /** 俱乐部带练编辑框 */
    List<PKEditText>         clubEditTexts = new ArrayList<PKEditText>();

    PKSettingView            groupView;

    List<CheckBox>           groupCheckBoxes;

    List<CheckBox>           landlordCheckBoxes;

    private android.support.v7.widget.a.a_2 itemTouchHelper;

    private boolean          initialized   = false;

    /**
     * init runs before the checkbox lists are created, so it must not use them.
     */
    public PKSettingsView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init(context);
        groupCheckBoxes = new ArrayList<CheckBox>();
        landlordCheckBoxes = new ArrayList<CheckBox>();
    }

    public PKSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        groupCheckBoxes = new ArrayList<CheckBox>();
        landlordCheckBoxes = new ArrayList<CheckBox>();
    }

    public PKSettingsView(Context context) {
        super(context);
        init(context);
        groupCheckBoxes = new ArrayList<CheckBox>();
        landlordCheckBoxes = new ArrayList<CheckBox>();
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view. Every findViewById here and in the other methods
        // depends on its ids.
        inflater.inflate(2130903178, this);
        recyclerView = (RecyclerView) findViewById(R.id.pk_settings_view_gravity_recycler);

        groupView = (PKSettingView) findViewById(R.id.pk_settings_view_group);
        clubsView = (PKSettingView) findViewById(R.id.pk_settings_view_clubs);
        threeBarView = (PKSettingView) findViewById(R.id.pk_settings_view_three_bar);
        fourBarView = (PKSettingView) findViewById(R.id.pk_settings_view_four_bar);
        fiveBarView = (PKSettingView) findViewById(R.id.pk_settings_view_five_bar);
    }

    public final void refreshClubs() {
        if (clubsShow) {
            findViewById(R.id.pk_settings_view_clubs_title).setVisibility(View.VISIBLE);
            clubsView.setVisibility(View.VISIBLE);
            // A new adapter is made on each call, so edit fields from earlier builds are replaced
            // by its editTexts.
            PKClubAdapter adapter = new PKClubAdapter(getContext(), players, keyboardView);
            clubsView.setAdapter(adapter);
            // Sorting by index uses PKEditText.compareTo, so the list order follows the fields'
            // indexes.
            Collections.sort(adapter.editTexts);
            pkEditTexts = adapter.editTexts;
        } else {
            findViewById(R.id.pk_settings_view_clubs_title).setVisibility(View.GONE);
            clubsView.setVisibility(View.GONE);
            // Hiding the club section drops the edit-field list and sets every player's tot_bar to
            // 0.
            pkEditTexts = null;

            for (PlayerVO playerVO : players) {
                playerVO.setTot_bar(0);
            }
        }
    }

    @Override
    public final void onStartDrag(dh viewHolder) {

        // Dragging is started only while the landlord or group section is shown; otherwise the
        // request is ignored.
        if (landlordsShow || groupShow) {
            itemTouchHelper.a(viewHolder);
        }

    }

    /**
     * Stores the inputs and clears all four flags, so every section starts hidden. Each player's
     * group, tot_bar and bar values are cleared as a result.
     */
    public final void setup(List<PlayerVO> players, int seatCount, PKKeyboardView keyboardVieew, TypeEnum gameType) {
        this.players = players;
        this.seatCount = seatCount;
        this.keyboardView = keyboardVieew;
        this.gameType = gameType;
        this.groupShow = false;
        this.landlordsShow = false;
        this.holeShow = false;
        this.clubsShow = false;
        updateVisibility(groupShow, landlordsShow, holeShow, clubsShow);

    }

    /**
     * The parameters replace the four flags before anything is rebuilt. The reorder listener and
     * the refresh methods read the fields, not the parameters.
     */
    public final void updateVisibility(boolean isShowGroup, boolean isShowLandlord, boolean isShowHole, boolean isShowClub) {

        this.groupShow = isShowGroup;
        this.landlordsShow = isShowLandlord;
        this.holeShow = isShowHole;
        this.clubsShow = isShowClub;

        /** 如果俱乐部，做功，组队，抢地主都不可见，则拖动整个区域也不可见 */
        if (groupShow || landlordsShow || holeShow || clubsShow) {
            findViewById(R.id.pk_settings_view_title).setVisibility(View.VISIBLE);
            findViewById(R.id.pk_settings_view_gravity).setVisibility(View.VISIBLE);

            getContext();
            // On each reorder, the visible club and bar sections are rebuilt from the new order.
            // For PK_LANDLORD, PK_LAS and PK_BEST, groups are reassigned by seat position.
            PKPlayerDragAdapter adapter = new PKPlayerDragAdapter(this, players, seatCount, new OnPlayerOrderChangedListener() {
                @Override
                public void onOrderChanged() {
                    if (clubsShow) {
                        refreshClubs();
                    }
                    if (holeShow) {
                        refreshHoleBars();
                    }
                    // 自动分组和队
                    if (gameType.equals(TypeEnum.PK_LANDLORD) || gameType.equals(TypeEnum.PK_LAS)
                            || gameType.equals(TypeEnum.PK_BEST)) {
                        assignGroups();
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            // The span count is the number of players.
            int spanCount = players.size();
            getContext();
            bl layoutManager = new bl(spanCount);
            recyclerView.setLayoutManager(layoutManager);

            DragItemTouchCallback callback = new DragItemTouchCallback(adapter);
            // Any previous helper is called with null before it is replaced by one built on the
            // new adapter's callback.
            if (itemTouchHelper != null) {
                itemTouchHelper.a((RecyclerView) null);
            }
            itemTouchHelper = new android.support.v7.widget.a.a_2(callback);
            itemTouchHelper.a(recyclerView);

        } else {
            findViewById(R.id.pk_settings_view_title).setVisibility(View.GONE);
            findViewById(R.id.pk_settings_view_gravity).setVisibility(View.GONE);
        }

        if (landlordsShow || groupShow) {
            // Groups are assigned by seat position before either adapter is created.
            assignGroups();

            groupView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.pk_settings_view_group_title);
            textView.setVisibility(View.VISIBLE);
            // Landlord wins when both flags are set. Its title comes from its own string resource.
            if (landlordsShow) {
                textView.setText(2131165741);
                // 创建适配器
                PKLandlordAdapter adapter = new PKLandlordAdapter(getContext(), players);
                groupView.setAdapter(adapter);

            } else if (groupShow) {
                // PK_LAS gets its own title; every other game type shares one.
                if (gameType.equals(TypeEnum.PK_LAS)) {
                    textView.setText(2131165742);
                } else {
                    textView.setText(2131165743);
                }
                // 创建适配器
                PKGroupAdapter adapter = new PKGroupAdapter(getContext(), players, gameType);
                groupView.setAdapter(adapter);
            }

        } else {
            findViewById(R.id.pk_settings_view_group_title).setVisibility(View.GONE);
            groupView.setVisibility(View.GONE);
            // With neither section shown, every player's group is cleared.
            for (PlayerVO player : players) {
                player.setGroup(null);
            }
        }

        // The club and bar sections are rebuilt on every call, even when only the group or
        // landlord flag changed.
        refreshClubs();
        refreshHoleBars();
    }

    public final void refreshHoleBars() {
        StringBuilder stringBuilder = new StringBuilder("holeSettingViewShow=");
        stringBuilder.append(holeShow);
        CrashReporter.log();

        // When shown, each of the three bar sections gets its own adapter, built with 3, 4 or 5.
        // When hidden, every player's three, four and five bar values are reset to 0.
        if (holeShow) {

            findViewById(R.id.pk_settings_view_bar_title).setVisibility(View.VISIBLE);
            threeBarView.setVisibility(View.VISIBLE);
            fourBarView.setVisibility(View.VISIBLE);
            fiveBarView.setVisibility(View.VISIBLE);
            PKBarAdapter adapter = new PKBarAdapter(getContext(), players, 3);
            threeBarView.setAdapter(adapter);
            PKBarAdapter adapter4 = new PKBarAdapter(getContext(), players, 4);
            fourBarView.setAdapter(adapter4);
            PKBarAdapter adapter5 = new PKBarAdapter(getContext(), players, 5);
            fiveBarView.setAdapter(adapter5);
        } else {
            findViewById(R.id.pk_settings_view_bar_title).setVisibility(View.GONE);
            threeBarView.setVisibility(View.GONE);
            fourBarView.setVisibility(View.GONE);
            fiveBarView.setVisibility(View.GONE);
            for (PlayerVO playerVO : players) {
                playerVO.setThree_bar(0);
                playerVO.setFour_bar(0);
                playerVO.setFive_bar(0);
            }
        }

    }

    /**
     * Gives each player a group by list position after clearing the old one. For PK_LAS, positions
     * 0 and 3 get GA and 1 and 2 get GB. For PK_LANDLORD, position 1 gets GA and 0 and 2 get GB.
     * Any other type puts 0 and 1 in GA and 2 and 3 in GB. Positions not listed stay null, so a
     * fifth player under PK_BEST, or a fourth under PK_LANDLORD, gets no group.
     */
    public final void assignGroups() {
        for (int i = 0; i < players.size(); i++) {
            PlayerVO playerVO = players.get(i);
            playerVO.setGroup(null);
            if (gameType.equals(TypeEnum.PK_LAS)) {
                switch (i) {
                    case 0:
                    case 3:
                        playerVO.setGroup(GroupEnum.GA);
                        break;
                    case 1:
                    case 2:
                        playerVO.setGroup(GroupEnum.GB);
                        break;
                }
            } else if (gameType.equals(TypeEnum.PK_LANDLORD)) {

                switch (i) {
                    case 1:
                        playerVO.setGroup(GroupEnum.GA);
                        break;
                    case 0:
                    case 2:
                        playerVO.setGroup(GroupEnum.GB);
                        break;
                }
            } else {
                switch (i) {
                    case 0:
                    case 1:
                        playerVO.setGroup(GroupEnum.GA);
                        break;
                    case 2:
                    case 3:
                        playerVO.setGroup(GroupEnum.GB);
                        break;
                }
            }
        }
    }

    /**
     * Null while the club section is hidden.
     */
    public List<PKEditText> getPkEditTextList() {
        return pkEditTexts;
    }

    /**
     * Each of these setters changes one flag and rebuilds through updateVisibility, so setup must
     * have stored the players first.
     */
    public void setmClubsSetting(boolean clubSetting) {
        this.clubsShow = clubSetting;
        this.updateVisibility(groupShow, landlordsShow, holeShow, clubsShow);
    }

    public void setmGroupSettingShow(boolean isShow) {
        this.groupShow = isShow;
        this.updateVisibility(groupShow, landlordsShow, holeShow, clubsShow);
    }

    public void setmHoleSettingShow(boolean holeShow) {
        // The parameter shadows the field of the same name. The field is assigned here, and the
        // passed value is the same.
        this.holeShow = holeShow;
        this.updateVisibility(groupShow, landlordsShow, holeShow, clubsShow);
    }

    public void setmLandlordsShow(boolean isShow) {

        this.landlordsShow = isShow;
        this.updateVisibility(groupShow, landlordsShow, holeShow, clubsShow);
    }

}
