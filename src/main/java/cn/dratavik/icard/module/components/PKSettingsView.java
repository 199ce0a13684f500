/*
 * Builds the settings panel for a PK game from one inflated layout and keeps each PlayerVO in the
 * shared players list in step with what is shown. Callers hand in the players, keyboard and
 * TypeEnum through setData or setGroupData. They then toggle sections with setAllShows,
 * setHoleAndPointShow or the single-flag setters. Each flag change reruns updateGroupSetting,
 * updateClubsSetting or updateHoleSetting, which either binds fresh adapters or hides the section
 * and resets the matching player fields. The let-hole row opens a SelectHoleDialog whose result is
 * stored in selectedHoles, rendered by updateHoleText and reported to OnLetHoleChangeListener.
 * Every update walks players, and several read type, so one of the setData methods must run before
 * any toggle.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.helper.ClearViewCallback;
import cn.dratavik.icard.module.components.helper.SwipeDismissCallback;
import cn.dratavik.icard.module.pk.ui.adapter.GroupAdapter;
import cn.dratavik.icard.module.pk.ui.adapter.HoleSettingAdapter;
import cn.dratavik.icard.module.pk.ui.adapter.LandlordAdapter;
import cn.dratavik.icard.module.pk.ui.adapter.LetPointAdapter;
import cn.dratavik.icard.module.pk.ui.adapter.PlayerDragAdapter;
import cn.dratavik.icard.module.pk.ui.adapter.PlayerInfoAdapter;
import cn.dratavik.icard.module.pk.ui.adapter.TotalParAdapter;
import cn.dratavik.icard.module.score.dialog.SelectHoleDialog;
import cn.dratavik.icard.net.vo.player.GroupEnum;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PKSettingsView extends LinearLayout implements View.OnClickListener, ClearViewCallback{
    public List<PlayerVO> players = null;
    List<PKEditText> editTexts = new ArrayList<>();
    List<PKEditText> pkEditTextList;
    List<CheckBox> checkBoxes = new ArrayList<>();
    List<CheckBox> extraCheckBoxes = new ArrayList<>();
    boolean groupSettingShow;
    boolean landlordsShow;
    boolean holeSettingShow;
    boolean clubsSettingShow;
    boolean pointSettingShow;
    public TypeEnum type;
    public int playerCount;
    private OnLetHoleChangeListener letHoleChangeListener;
    PKKeyboardView keyboardView;

    private boolean pkModeEnabled = false;
    /**
     * Kept in ascending order by the TreeSet, so updateHoleText lists holes from first to last. It
     * becomes null once the hole section is hidden, and onClick replaces null with an empty set
     * when it reopens the dialog.
     */
    private Set<Integer> selectedHoles = new TreeSet<>();

    PKSettingView groupSettingView;
    PKSettingView clubsSettingView;  //标杆位置
    PKSettingView pointSettingView;
    PKSettingView threeBarSettingView;
    PKSettingView fourBarSettingView;
    PKSettingView fiveBarSettingView;
    RecyclerView headPortraitRecycler;

    RelativeLayout holeSettingLayout;
    TextView letHoleText;
    private ItemTouchHelper itemTouchHelper;

    private SelectHoleDialog holeSelectDialog;

    public PKSettingsView(Context context) {
        super(context);
        initViews(context);
    }

    public PKSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PKSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates layout_pk_settings into this LinearLayout and caches the section views. Only the
     * let-hole row gets a listener here; every adapter is bound later by the update methods, once
     * data has been set.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_pk_settings, this);
        headPortraitRecycler = findViewById(R.id.clubs_setting_head_portrait);
        groupSettingView = findViewById(R.id.group_setting_view);
        clubsSettingView = findViewById(R.id.pks_clubs_setting);
        pointSettingView = findViewById(R.id.pks_point_setting);
        threeBarSettingView = findViewById(R.id.three_bar_clubs_setting);
        fourBarSettingView = findViewById(R.id.four_bar_clubs_setting);
        fiveBarSettingView = findViewById(R.id.five_bar_clubs_setting);
        holeSettingLayout = findViewById(R.id.pks_hole_setting);
        letHoleText = findViewById(R.id.tv_let_hole);
        holeSettingLayout.setOnClickListener(this);
    }


    /**
     * 显示头像拖动列表
     * @param isShow 是否显示
     */
    private void setupHeadPortrait(boolean isShow) {
        headPortraitRecycler = findViewById(R.id.clubs_setting_head_portrait);
        if(isShow) {
            headPortraitRecycler.setVisibility(VISIBLE);
            Context context = getContext();
            PlayerDragAdapter adapter = new PlayerDragAdapter(this, players, playerCount, new PlayerDragAdapter.DragStartCallback() {
                @Override
                public void onStartDrag() {
                    // For PK_LANDLORD, PK_LAS and PK_BEST, starting a drag reruns assignGroups,
                    // which hands out groups by list position. Other types keep their current
                    // groups.
                    if (type.equals(TypeEnum.PK_LANDLORD)
                            || type.equals(TypeEnum.PK_LAS)
                            || type.equals(TypeEnum.PK_BEST)) {
                        assignGroups();
                    }
                }
            });
            headPortraitRecycler.setAdapter(adapter);
            // One grid column per player, so four players sit in a single row of four cells.
            GridLayoutManager layoutManager = new GridLayoutManager(context, players.size());
            headPortraitRecycler.setLayoutManager(layoutManager);

            SwipeDismissCallback callback = new SwipeDismissCallback(adapter);

            // Detaching the previous helper first keeps it from still handling touches on this
            // RecyclerView alongside the new one each time the section is rebuilt.
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
            itemTouchHelper = new ItemTouchHelper(callback);
            // 将拖动助手绑定到头像列表（先从旧列表解绑）
            itemTouchHelper.attachToRecyclerView(headPortraitRecycler);
        }else{
            headPortraitRecycler.setVisibility(GONE);
        }
    }

    /**
     * 切换分组显示
     */
    private void updateGroupSetting(){
        // Landlord and group rows share one section. When both flags are on, landlordsShow wins
        // the adapter choice below.
        if(landlordsShow || groupSettingShow) {
            setupHeadPortrait(true);
            // Groups are assigned before the adapters are built, so the players handed to
            // LandlordAdapter or GroupAdapter already carry a GroupEnum.
            assignGroups();
            groupSettingView.setVisibility(VISIBLE);
            TextView tvTitle = findViewById(R.id.tv_group_setting_view);
            tvTitle.setVisibility(VISIBLE);
            if(landlordsShow) {
                tvTitle.setText(R.string.tv_group_landord_msg);
                LandlordAdapter adapter = new LandlordAdapter(getContext(), players);
                groupSettingView.setAdapter(adapter);
            }else if(groupSettingShow) {
                if(type.equals(TypeEnum.PK_LAS))
                    tvTitle.setText(R.string.tv_group_las_msg);
                else
                    tvTitle.setText(R.string.tv_group_msg);
                GroupAdapter groupAdapter = new GroupAdapter(getContext(), players, type);
                groupSettingView.setAdapter(groupAdapter);
            }
        }else{
            setupHeadPortrait(false);
            findViewById(R.id.tv_group_setting_view).setVisibility(GONE);
            groupSettingView.setVisibility(GONE);
            // Hiding the section drops every player's group, so showing it again starts over from
            // assignGroups.
            for (PlayerVO player : players) {
                player.setGroupEnum(null);
            }
        }
    }

    /**
     * 切换标杆显示
     */
    private void updateClubsSetting(){
        if(clubsSettingShow) {
            findViewById(R.id.clubs_setting_view).setVisibility(VISIBLE);
            PKSettingView rightPlayerInfoView = findViewById(R.id.clubs_setting_head_portrait_right);
            PlayerInfoAdapter adapter = new PlayerInfoAdapter(getContext(), players, playerCount);
            rightPlayerInfoView.setAdapter(adapter);
            TotalParAdapter clubsSettingAdapter = new TotalParAdapter(getContext(), players, keyboardView);
            clubsSettingView.setAdapter(clubsSettingAdapter);
            // Sorted with PKEditText's own ordering before being exposed through
            // getPkEditTextList. A later build of the point section replaces this list.
            Collections.sort(clubsSettingAdapter.editTexts);
            pkEditTextList = clubsSettingAdapter.editTexts;
        }else{
            findViewById(R.id.clubs_setting_view).setVisibility(GONE);
            for (PlayerVO player : players) {
                // Hiding the clubs section resets each player's tot_bar to 0.
                player.setTot_bar(0);
            }
        }
    }

    /**
     * 切换让洞显示
     */
    private void updateHoleSetting(){
        // The outer section shows if either flag is on. The bar views and the point inputs inside
        // it are then toggled separately.
        if(holeSettingShow || pointSettingShow) {
            findViewById(R.id.hole_setting_view).setVisibility(VISIBLE);
            PKSettingView rightPlayerInfoView = findViewById(R.id.hole_setting_head_portrait_right);
            PlayerInfoAdapter playerInfoAdapter = new PlayerInfoAdapter(getContext(),players, playerCount );
            rightPlayerInfoView.setAdapter(playerInfoAdapter);
            if(holeSettingShow) {
                findViewById(R.id.hole_info_setting_view).setVisibility(VISIBLE);
                // One HoleSettingAdapter per view, given 3, 4 or 5 to match the three-, four- and
                // five-bar views.
                HoleSettingAdapter adapter3 = new HoleSettingAdapter(getContext(), players, 3);
                threeBarSettingView.setAdapter(adapter3);
                HoleSettingAdapter adapter4 = new HoleSettingAdapter(getContext(), players, 4);
                fourBarSettingView.setAdapter(adapter4);
                HoleSettingAdapter adapter5 = new HoleSettingAdapter(getContext(), players, 5);
                fiveBarSettingView.setAdapter(adapter5);
            }else{
                findViewById(R.id.hole_info_setting_view).setVisibility(GONE);
            }

            if(pointSettingShow) {
                LetPointAdapter letPointAdapter = new LetPointAdapter(getContext(), players, keyboardView);
                pointSettingView.setAdapter(letPointAdapter);
                Collections.sort(letPointAdapter.editTexts);
                // This runs after updateClubsSetting in setAllShows, so when both clubs and point
                // inputs are shown, getPkEditTextList returns the point inputs.
                pkEditTextList = letPointAdapter.editTexts;
            }else{
                // With the point inputs off but the hole section on, only let_point is cleared,
                // and the bar values stay as entered.
                for (PlayerVO player : players) {
                    player.setLet_point(null);
                }
            }
        }else{
            findViewById(R.id.hole_setting_view).setVisibility(GONE);
            for (PlayerVO player : players) {
                // 让杆
                player.setThree_bar(0);
                player.setFour_bar(0);
                player.setFive_bar(0);
                // 让洞
                player.setLet_point(null);
            }
            // Clearing the selection makes updateHoleText show the placeholder. updateHoleText
            // also reports null to the listener before the call below does the same.
            selectedHoles = null;
            updateHoleText();
            if (letHoleChangeListener != null) {
                letHoleChangeListener.onHoleChanged(null);// 清空已选让洞
            }
        }
    }


    /**
     * 设置用户分组
     */
    public void assignGroups() {
        // Groups go purely by position in players, and only indexes 0 to 3 get one; a fifth player
        // stays null because each group is cleared first. PK_LAS pairs 0 with 3 in GA and 1 with 2
        // in GB. PK_LANDLORD puts index 1 alone in GA against 0 and 2 in GB. Every other type
        // gives GA to 0 and 1 and GB to 2 and 3.
        for (int i = 0; i < players.size(); i++) {
            PlayerVO player = players.get(i);
            player.setGroupEnum(null);  // 先清除分组
            if (type.equals(TypeEnum.PK_LAS)) {
                switch (i) {
                    case 0:
                        player.setGroupEnum(GroupEnum.GA);
                        break;
                    case 1:
                        player.setGroupEnum(GroupEnum.GB);
                        break;
                    case 2:
                        player.setGroupEnum(GroupEnum.GB);
                        break;
                    case 3:
                        player.setGroupEnum(GroupEnum.GA);
                        break;
                }
            } else if (type.equals(TypeEnum.PK_LANDLORD)) {
                switch (i) {
                    case 0:
                        player.setGroupEnum(GroupEnum.GB);
                        break;
                    case 1:
                        player.setGroupEnum(GroupEnum.GA);
                        break;
                    case 2:
                        player.setGroupEnum(GroupEnum.GB);
                        break;
                }
            }else {
                switch (i) {
                    case 0:
                        player.setGroupEnum(GroupEnum.GA);
                        break;
                    case 1:
                        player.setGroupEnum(GroupEnum.GA);
                        break;
                    case 2:
                        player.setGroupEnum(GroupEnum.GB);
                        break;
                    case 3:
                        player.setGroupEnum(GroupEnum.GB);
                        break;
                }
            }
        }
    }


    /**
     * 调用移动
     * @param viewHolder
     */
    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder) {
        // itemTouchHelper is only created by setupHeadPortrait(true), which updateGroupSetting
        // calls under this same flag check.
        if(landlordsShow || groupSettingShow) {
            // 开始拖动该项
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    /**
     * 比洞赛设置（标杆位置）
     * @param players 玩家组
     */
    public void setData(List<PlayerVO> players, int playerCount, PKKeyboardView keyboardView, TypeEnum type) {
        // The fields are stored before setHoleAndPointShow because updateHoleSetting walks
        // players. With both flags false it takes the hide branch, which zeroes the three-, four-
        // and five-bar values and clears let_point and the hole selection.
        this.players = players;
        this.keyboardView = keyboardView;
        this.playerCount = playerCount;
        this.type = type;
        setHoleAndPointShow(false, false);
        // The let-hole row is made visible only for PK_HOLE. For other types its visibility is
        // left unchanged.
        if(type == TypeEnum.PK_HOLE)
            findViewById(R.id.pks_hole_setting).setVisibility(VISIBLE);
    }

    /**
     * 团队赛部分显示
     * @param players 返回设置的玩家 group=A\B
     *                let_point=null
     *                let_bar=0
     *                tot_par=0
     * @param playerCount 玩家数量
     * @param keyboardView 键盘
     * @param groupSettingShow 分组显示
     * @param type 设置显示类型
     */
    public void setGroupData(List<PlayerVO> players, int playerCount, PKKeyboardView keyboardView, boolean groupSettingShow, TypeEnum type) {
        this.players = players;
        this.playerCount = playerCount;
        this.keyboardView = keyboardView;
        this.groupSettingShow = groupSettingShow;
        // Only the group setting can be on here. setAllShows never touches pointSettingShow, so
        // that flag keeps its earlier value and updateHoleSetting still honours it.
        landlordsShow = false;
        holeSettingShow = false;
        clubsSettingShow = false;
        this.type = type;
        setAllShows(this.groupSettingShow, landlordsShow, holeSettingShow, clubsSettingShow);
    }

    /**
     * 独立设置让洞/让点显示
     * @param holeSettingShow 让洞
     * @param pointSettingShow 让点显示
     */
    public void setHoleAndPointShow(boolean holeSettingShow, boolean pointSettingShow) {
        this.holeSettingShow = holeSettingShow;
        this.pointSettingShow = pointSettingShow;
        updateHoleSetting();
    }

    /**
     * 设置所有信息显示
     * @param groupSettingShow 分组
     * @param landlordsShow 庄家
     * @param holeSettingShow 让洞
     * @param clubsSettingShow 标杆
     */
    public void setAllShows(boolean groupSettingShow, boolean landlordsShow, boolean holeSettingShow, boolean clubsSettingShow) {
        // Sections refresh in the order group, clubs, hole. The hole refresh runs last, so its
        // point inputs take over pkEditTextList when they are shown.
        this.groupSettingShow = groupSettingShow;
        this.landlordsShow = landlordsShow;
        this.holeSettingShow = holeSettingShow;
        this.clubsSettingShow = clubsSettingShow;
        updateGroupSetting();
        updateClubsSetting();
        updateHoleSetting();
    }

    /**
     * 更新显示让洞信息
     */
    private void updateHoleText() {
        // Holes are 0-based: values below 9 become 前 plus item+1, and the others become 后 plus
        // item%9+1, each followed by 、 which is trimmed from the end. For {2, 10} this gives
        // 前3、后2. A null or empty set shows the select_let_hole placeholder.
        StringBuilder items = new StringBuilder();
        String holeText;
        if(selectedHoles == null) {
            holeText = "";
        }else {
            for (int item : selectedHoles) {
                if (item < 9) {
                    items.append("前").append(item % 9 + 1);
                } else {
                    items.append("后").append(item % 9 + 1);
                }
                items.append("、");
            }
            holeText = items.toString();
        }
        if (holeText.endsWith("、")) {
            holeText = holeText.substring(0, holeText.length() - 1);
        }

        if (TextUtils.isEmpty(holeText)) {
            letHoleText.setText(getContext().getString(R.string.select_let_hole));
        }else {
            letHoleText.setText(holeText);
        }

        // Runs on every refresh, both after a dialog selection and when the hole section is
        // hidden, passing the current set or null.
        if (letHoleChangeListener != null) {
            letHoleChangeListener.onHoleChanged(selectedHoles);
        }
    }

    /**
     * Receives the chosen hole indexes, or null when the hole section has been hidden.
     */
    public interface OnLetHoleChangeListener {
        void onHoleChanged(Set<Integer> holes);
    }

    /**
     * 让点/标杆输入框
     * @return edit组
     */
    public List<PKEditText> getPkEditTextList() {
        // Null until a clubs or point section has been built. After that it is the adapter's own
        // list, already sorted.
        return pkEditTextList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pks_hole_setting:
                // The dialog is built once and seeded with the current selection. Its listener
                // stores the returned set and refreshes the label.
                if (holeSelectDialog == null) {
                    holeSelectDialog = new SelectHoleDialog(getContext(), selectedHoles);
                    holeSelectDialog.selectionListener = new SelectHoleDialog.OnHoleSelectedListener() {
                        @Override
                        public void onHolesSelected(Set<Integer> holes) {
                            selectedHoles = holes;
                            updateHoleText();
                        }

                    };
                }else {
                    // On later opens the dialog gets a copy of the current selection, or an empty
                    // set if the selection was cleared. Its adapter is refreshed so the shown
                    // checks match.
                    holeSelectDialog.selectedHoles = selectedHoles != null ? new TreeSet<Integer>(selectedHoles)
                            : new TreeSet<Integer>();
                    if (holeSelectDialog.holeAdapter != null) {
                        holeSelectDialog.holeAdapter.notifyDataSetChanged();
                    }
                }
                holeSelectDialog.show();
                break;
        }
    }

    public void setOnLetHoleChangeListener(OnLetHoleChangeListener listener) {
        this.letHoleChangeListener = listener;
    }

    /**
     * Each setm setter flips one flag and reruns only that flag's section. setmHoleSettingShow
     * also turns the point inputs off, and setmLandlordsShow and setmGroupSettingShow both rebuild
     * the shared group section.
     */
    public void setmClubsSetting(boolean clubsSetting) {
        this.clubsSettingShow = clubsSetting;
        updateClubsSetting();
    }

    public void setmGroupSettingShow(boolean groupSetting) {
        this.groupSettingShow = groupSetting;
        updateGroupSetting();
    }

    public void setmHoleSettingShow(boolean holeSetting) {
        this.holeSettingShow = holeSetting;
        this.pointSettingShow = false;
        updateHoleSetting();
    }

    public void setmLandlordsShow(boolean landlords) {
        this.landlordsShow = landlords;
        updateGroupSetting();
    }
}
