/*
 * Shows a paged, searchable list of chat groups for one user, and lets the user open a group,
 * share it, or (for type 1) delete it. newInstance packs the type and user into the arguments,
 * onCreate reads them back, and onCreateView wires the list, search and clear controls before
 * making the first loadData call. loadData sends the player id, page, type and keyword to a
 * ChatGroupListPresenter, which answers through showChatGroupList or onChatGroupFailed. Those
 * callbacks share page, totalPage, searching, the adapter and two tip flags with the listeners,
 * and onAttach must have stored the activity before the view is built.
 */
package cn.dratavik.icard.module.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.MessageDialog;
import cn.dratavik.icard.fragment.BaseFragment2;
import cn.dratavik.icard.module.live.adapter.PlazaListAdapter;
import cn.dratavik.icard.module.live.callback.ChatGroupListener;
import cn.dratavik.icard.module.live.chat.ChatGroupListPresenter;
import cn.dratavik.icard.module.live.chat.GroupListCallback;
import cn.dratavik.icard.module.live.activity.LiveChatActivity;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.module.share.model.SharePlayerScoreInfo;
import cn.dratavik.icard.module.share.sender.GameShareLoader;
import cn.dratavik.icard.module.share.sender.GameShareSender;
import cn.dratavik.icard.module.share.ui.ViewShareTrigger;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.live.ChatGroupBean;
import cn.dratavik.icard.net.vo.live.GetChatGroupListRespVO;
import cn.dratavik.icard.net.vo.live.RemoveChatRoomMemberReqVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class LivePlazaFragment extends BaseFragment2 implements ChatGroupListener {
    private static final String TAG = LivePlazaFragment.class.getSimpleName();

    DataLoadRefreshListView listView;
    /**
     * One-based page last requested; totalPage comes from the latest response, and load-more asks
     * for the next page only while page is below it.
     */
    int page = 1;
    int totalPage = 1;

    PlazaListAdapter adapter;

    Button searchButton;
    Button clearButton;
    EditText searchInput;

    private View tipsLayout;
    private ImageView noFoundImage;
    private TextView tipsText;
    /**
     * These flags record which tip is showing, so the next non-empty response knows which views to
     * hide again.
     */
    private boolean emptyTipShown = false;
    private boolean noFoundTipShown = false;

    /**
     * Created in onCreateView with this fragment as its listener; loadData relies on it being set.
     */
    private GroupListCallback presenter3;

    /**
     * Chosen by the caller and passed to the presenter on every load; a value of 1 also turns on
     * long-press deletion.
     */
    private int type;
    UserVO user;
    Activity activity;
    /**
     * Decides which tip a first page with no rows shows: the not-found tip while searching,
     * otherwise the no-live tip.
     */
    boolean searching = false;

    /**
     * Values go through the arguments bundle under the same keys onCreate reads, so they survive
     * the fragment being recreated.
     */
    public static LivePlazaFragment newInstance(int type, UserVO user) {

        LivePlazaFragment fragment = new LivePlazaFragment();
        Bundle bundle =new Bundle();
        bundle.putInt("extra_type",type);
        bundle.putSerializable("extra_user_vo",user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built through newInstance; without arguments the
        // bundle is null and reading from it throws.
        Bundle bundle =  getArguments();
        type = bundle.getInt("extra_type");
        user = (UserVO) bundle.getSerializable("extra_user_vo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so it is not attached here.
        View view = inflater.inflate(R.layout.fragment_plaza, null);
        listView = view.findViewById(R.id.live_plaza_list);
        listView.setOnRefreshListener(new DataLoadRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at the first page, and showChatGroupList then replaces
                // the rows instead of appending.
                page = 1;
                loadData();
            }
        });

        listView.setOnLoadMoreListener(new DataLoadRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The loading footer is cleared at once; with page 3 of totalPage 3, for example,
                // no further request is made.
                listView.onLoadComplete();
                if (page < totalPage) {
                    page += 1;
                    loadData();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has a header row, so positions are shifted by one
                ChatGroupBean bean = adapter.getGroup(position - 1);
                // A null from the adapter means no group at that row, and the click is ignored.
                if (bean != null) {
                    // Groups whose status is "BEGIN" open the chat activity by group id; any other
                    // status opens the score page in a browser activity.
                    if (bean.getLive_status().equals("BEGIN")) {
                        List<PlayerVO> players = new ArrayList<PlayerVO>();
                        for (BaseUserInfo userInfo : bean.getUserInfos()) {
                            PlayerVO playerVO = new PlayerVO();
                            if ("NON_PLAY".equals(userInfo.getType())) {
                                playerVO.setRecord(true);
                            } else {
                                playerVO.setRecord(false);
                            }
                            playerVO.setNickname(userInfo.getNickname());
                            playerVO.setPlayer_id(userInfo.getPlayer_id());
                            playerVO.setSmall_icon(userInfo.getSmall_icon());
                            players.add(playerVO);
                        }
                        LiveChatActivity.start(activity, bean.getGroup_id());
                    } else {
                        // The three placeholders are filled in order with the score number, the
                        // viewer's player id and the current time in milliseconds.
                        String url = String.format(ShareUrls.buildShareUrl("mtShare/score.html?score_no=%1$s&player_id=%2$s&t=%3$s"), bean.getScore_no(), user.getPlayer_id(), System.currentTimeMillis());
                        SimpleBrowserActivity.start(activity, 5, bean.getGroup_id(), url);
                    }
                }
            }
        });
        // Long-press handling is only attached when the fragment was created with type 1.
        if (type == 1) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list has a header row, so the adapter index is position - 1.
                    final int groupIndex = position - 1;
                    final ChatGroupBean bean = adapter.getGroup(groupIndex);
                    if (bean != null) {
                        // Deletion is offered only when the user is not among the group's members
                        boolean isDeleteGroup = true;
                        for (BaseUserInfo userInfo : bean.getUserInfos()) {
                            // Ids are compared with ==, and the loop stops at the first match; a
                            // group with no user infos keeps isDeleteGroup true.
                            if (userInfo.getPlayer_id() == user.getPlayer_id()) {
                                isDeleteGroup = false;
                                break;
                            } else {
                                isDeleteGroup = true;
                            }
                        }
                        if (isDeleteGroup) {
                            // The confirmation dialog's right button starts the removal; the left
                            // button only cancels.
                            final MessageDialog dialog = new MessageDialog(activity, getString(R.string.delete_live), getString(R.string.delete_live_content));
                            dialog.leftButtonText = getString(R.string.cancel);
                            dialog.rightButtonText = getString(R.string.delete);
                            dialog.rightClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The request runs in doInBackground, and its result is
                                    // handled back on the UI thread in onPostExecute.
                                    new AsyncTask<Void, Void, ResultRespVO>() {

                                        @Override
                                        protected ResultRespVO doInBackground(Void... params) {
                                            NetApi.getInstance();
                                            int group_id = bean.getGroup_id();
                                            int player_id = user.getPlayer_id();
                                            RemoveChatRoomMemberReqVO reqVO = new RemoveChatRoomMemberReqVO();
                                            reqVO.setGroup_id(group_id);
                                            reqVO.setPlayer_id(player_id);
                                            // Posts the group id and the viewer's player id as a
                                            // JSON body and parses the reply as a ResultRespVO.
                                            return HttpHelper.postJson(NetApi.buildUrl("/tencentcloud/removeChatRoomMember.do"),
                                                    JSON.toJSONString(reqVO), ResultRespVO.class);
                                        }

                                        @Override
                                        protected void onPostExecute(ResultRespVO result) {
                                            // A null reply shows the generic failure text; a reply
                                            // with a false status shows the server's own text.
                                            if (result == null) {
                                                AndroidUtils.showToast(activity, R.string.request_failure);
                                            } else if (!result.resultStatus()) {
                                                AndroidUtils.showToast(activity, result.getText());
                                            } else {
                                                PlazaListAdapter listAdapter = adapter;
                                                // The row is removed only after the server confirms.
                                                // The rows may have changed since the long press,
                                                // so the group itself is removed rather than the
                                                // saved index.
                                                if (listAdapter.groups != null && listAdapter.groups.remove(bean)) {
                                                    listAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }.execute();
                                    // The dialog closes as soon as the task starts, without
                                    // waiting for the server's reply.
                                    dialog.dismiss();

                                }
                            };
                            dialog.show();
                        } else {
                            // When the viewer is a member, only an information dialog appears and
                            // nothing is sent.
                            MessageDialog dialog = new MessageDialog(activity, null, getString(R.string.no_delete_live_content), true);
                            dialog.show();
                        }
                        // Returning true consumes the long press, so the item click handler does
                        // not also run for it.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        searchButton = view.findViewById(R.id.btn_search);
        clearButton = view.findViewById(R.id.btn_clear);
        searchInput = view.findViewById(R.id.et_search_input);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        // While the input has focus the text is left-aligned and both buttons show; losing focus
        // centres the text and hides them again.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    searchInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    searchButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    searchInput.setGravity(Gravity.CENTER);
                    searchButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the list before the input is emptied and unfocused, so the
                // following loadData reads an empty keyword.
                listView.requestFocus();
                searchInput.getEditableText().clear();
                searchInput.clearFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                // Resetting both counters makes the reply count as a fresh first page, which
                // replaces the current rows.
                page = 1;
                totalPage = 1;
                loadData();
                // Cleared so that an empty reply shows the no-live tip rather than the not-found
                // tip.
                searching = false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search uses whatever text the input holds, read through loadData.
                page = 1;
                totalPage = 1;
                loadData();
                searching = true;
            }
        });
        tipsLayout = view.findViewById(R.id.ll_tips_layout);
        noFoundImage = view.findViewById(R.id.iv_no_found);
        tipsText = view.findViewById(R.id.tv_tips);
        // The presenter must exist before this first loadData, and loadData also needs
        // searchInput, so it cannot run before this view is built.
        presenter3 = new ChatGroupListPresenter(activity, this);
        loadData();
        return view;
    }

    void loadData() {
        // Surrounding spaces are trimmed, so input made only of spaces becomes an empty keyword.
        String keyword = searchInput.getText().toString().trim();
        presenter3.onChatGroupsFetched(user.getPlayer_id(), page, type, keyword);
    }

    @Override
    public void showChatGroupList(GetChatGroupListRespVO result) {
        List<ChatGroupBean> chatgroups = result.getChatgroups();
        // totalPage is updated before any early return, so the load-more check always uses the
        // latest count.
        totalPage = result.getTotalPage();
        // An empty reply changes the view only on page 1; for later pages it just ends the loading
        // state, and page is not rolled back.
        if (chatgroups == null || chatgroups.isEmpty()) {
            if (page == 1) {
                if (!searching) {
                    emptyTipShown = true;
                    // With no search, the adapter is replaced by one built with null, load-more is
                    // turned off, and the no-live tip shows while the list stays visible.
                    adapter = new PlazaListAdapter(null);
                    adapter.listener = groupClickListener;
                    listView.setAdapter(adapter);
                    listView.setEnableLoadMore(false);
                    tipsLayout.setVisibility(View.VISIBLE);
                    tipsText.setText(R.string.no_live_plaza);
                    tipsText.setVisibility(View.VISIBLE);
                } else {
                    // With a search, the list is hidden and the not-found image and text are shown
                    // in its place.
                    noFoundTipShown = true;
                    listView.setVisibility(View.GONE);
                    tipsLayout.setVisibility(View.VISIBLE);
                    noFoundImage.setVisibility(View.VISIBLE);
                    tipsText.setText(R.string.no_found_live);
                    tipsText.setVisibility(View.VISIBLE);
                }
            }
            listView.onLoadComplete();
            return;
        }
        // The first non-empty reply creates the adapter; after that, page 1 replaces the rows and
        // later pages append them, so 10 rows on page 1 plus 10 on page 2 give 20.
        if (adapter == null) {
            adapter = new PlazaListAdapter(chatgroups);
            adapter.listener = groupClickListener;
            listView.setAdapter(adapter);
        } else {
            if (page == 1) {
                // groups can be null here when the adapter was created by the empty-tip branch
                // above.
                if (adapter.groups != null) {
                    adapter.groups.clear();
                }
                if (adapter.groups == null) {
                    adapter.groups = new ArrayList<ChatGroupBean>();
                }
                adapter.groups.addAll(chatgroups);
                adapter.notifyDataSetChanged();
            } else {
                if (adapter.groups == null) {
                    adapter.groups = new ArrayList<ChatGroupBean>();
                }
                adapter.groups.addAll(chatgroups);
                adapter.notifyDataSetChanged();
            }
        }

        // Rows have arrived, so any tip is hidden and the list, which the not-found branch may
        // have hidden, is shown again.
        if (emptyTipShown || noFoundTipShown) {
            listView.setVisibility(View.VISIBLE);
        }
        if (emptyTipShown) {
            tipsLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            emptyTipShown = false;
        }
        if (noFoundTipShown) {
            tipsLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            noFoundImage.setVisibility(View.GONE);
            noFoundTipShown = false;
        }
        listView.onLoadComplete();
        listView.setEnableLoadMore(true);
        // With page 2 of totalPage 2, for example, hasMore becomes false and the list stops
        // offering more pages.
        if (page >= totalPage) {
            listView.setHasMore(false);
        } else {
            listView.setHasMore(true);
        }
    }

    @Override
    public void onChatGroupFailed(String errorText) {
        AndroidUtils.showToast(activity, errorText);
        if (page > 1) {
            page -= 1;
        }
    }

    /**
     * Given to each adapter the fragment creates; it shares a group by copying its name, id and
     * score number plus converted players into a SharePlayerScoreInfo, then sending it through a
     * GameShareLoader built on the list view.
     */
    private PlazaListAdapter.OnGroupClickListener groupClickListener = new PlazaListAdapter.OnGroupClickListener() {
        @Override
        public void onGroupClick(ChatGroupBean group) {
            ViewShareTrigger viewShare = new ViewShareTrigger(activity, listView, group.getGroup_id(), 5, (byte) 0);
            GameShareSender shareSender = new GameShareLoader(activity, viewShare);
            SharePlayerScoreInfo info = new SharePlayerScoreInfo();
            info.user = user;
            info.name = group.getName();
            info.scoreId = group.getGroup_id();
            info.description = group.getScore_no();
            info.description = group.getScore_no();
            ArrayList<PlayerVO> players = new ArrayList<PlayerVO>();
            for (BaseUserInfo userInfo : group.getUserInfos()) {
                PlayerVO vo = new PlayerVO();
                // Users of type "NON_PLAY" are marked as records, the same rule the item click
                // applies.
                if ("NON_PLAY".equals(userInfo.getType())) {
                    vo.setRecord(true);
                }else {
                    vo.setRecord(false);
                }
                vo.setPlayer_id(userInfo.getPlayer_id());
                vo.setSmall_icon(userInfo.getSmall_icon());
                players.add(vo);
            }
            info.players =players;
            // The share info carries the current user as well as the group's players.
            shareSender.send(activity, info);
        }
    };
}
