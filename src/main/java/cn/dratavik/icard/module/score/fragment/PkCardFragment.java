/*
 * Shows the PK records of one course score for one player as a horizontal list, with a
 * hole-by-hole table for the selected record below it. loadPkList fetches the records off the main
 * thread through NetApi and builds or refreshes ScorePkAdapter. It then clicks one item's check
 * box to select a record: a preset index, the last item after a new PK was added, or otherwise the
 * first. The adapter reports selections through onPkSelected and onItemsSelected, which fill the
 * PlayerInfoPanel and a PkHoleAdapter. The less and perfection buttons toggle the adapter's edit
 * mode and report the change to a host activity that implements Listener.
 */
package cn.dratavik.icard.module.score.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.fragment.BaseFragment2;
import cn.dratavik.icard.module.pk.ui.SelectPKModeActivity;
import cn.dratavik.icard.module.score.adapter.PkHoleAdapter;
import cn.dratavik.icard.module.score.adapter.ScorePkAdapter;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.presenter.UserListCallback;
import cn.dratavik.icard.module.score.presenter.UserListPresenter;
import cn.dratavik.icard.module.score.view.PlayerInfoPanel;
import cn.dratavik.icard.module.score.view.ScoreSelectionListener;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.FindPkListRespVO;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;
import cn.dratavik.icard.net.vo.score.PkInfoBean;
import cn.dratavik.icard.net.vo.score.ScoreDetailResult;
import cn.dratavik.icard.util.BlurUtils;
import cn.dratavik.icard.util.ThreadPools;

import java.util.List;

public final class PkCardFragment extends BaseFragment2 implements View.OnClickListener, ScorePkAdapter.PkItemListener, ScorePkAdapter.PkItemSelectListener, ScoreSelectionListener {
    RecyclerView pkList;
    /**
     * Position to select after the next load, or -1 for none. It comes from the arguments and is
     * reset to -1 once applied, so later reloads fall back to the default choice.
     */
    int selectIndex = -1;
    /**
     * Set when SelectPKModeActivity returns result code 1000. It makes the next load select the
     * last visible item, and is then cleared.
     */
    boolean scrollToLast = false;
    private int playerId;
    private ImageButton optionsButton;
    private ImageButton lessButton;
    private Button perfectionButton;
    private View maskLayer;
    private ScorePkAdapter pkAdapter;
    private LinearLayout detailLayout;
    private PlayerInfoPanel scoreDetailView;
    private TextView addPkText;
    private TextView noPkText;
    private RecyclerView scorePkView;
    private UserListCallback pkPresenter;
    private List<BaseUserInfo> userInfos;
    private int courseScoreId;
    /**
     * The attached activity if it implements Listener, else null. It is cleared in onDetach, so no
     * callback reaches an activity after detach.
     */
    private Listener host = null;
    /**
     * Forwarded to SelectPKModeActivity as the "scoreRecordParams" extra.
     */
    public ScoreParams scoreParams;
    /**
     * Layout manager of pkList. It is kept as a field so the selection code can scroll to an
     * adapter position and find the view there.
     */
    LinearLayoutManager layoutManager;

    public static PkCardFragment newInstance(int courseScoreId, int playerId) {
        PkCardFragment fragment = new PkCardFragment();
        Bundle args = new Bundle();
        args.putInt("extra_course_score_id", courseScoreId);
        args.putInt("extra_player_id", playerId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance plus a position to preselect. Without that key, onCreate reads -1.
     */
    public static PkCardFragment newInstanceWithIndex(int courseScoreId, int playerId, int index) {
        PkCardFragment fragment = new PkCardFragment();
        Bundle args = new Bundle();
        args.putInt("extra_course_score_id", courseScoreId);
        args.putInt("extra_player_id", playerId);
        args.putInt("extra_select_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by a host activity that wants to know when edit mode starts (less) and ends
     * (perfection).
     */
    public interface Listener {
        void onPerfectionRequested();
        void onLessRequested();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        courseScoreId = args.getInt("extra_course_score_id");
        playerId = args.getInt("extra_player_id");
        selectIndex = args.getInt("extra_select_index", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pk_card, container, false);
        pkList = v.findViewById(R.id.pk_list);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pkList.setLayoutManager(layoutManager);
        optionsButton = v.findViewById(R.id.img_btn_options);
        optionsButton.setOnClickListener(this);
        lessButton = v.findViewById(R.id.img_btn_less);
        lessButton.setOnClickListener(this);
        perfectionButton = v.findViewById(R.id.btn_perfection);
        perfectionButton.setOnClickListener(this);
        maskLayer = v.findViewById(R.id.mask_layer);
        detailLayout = v.findViewById(R.id.score_detail_layout);
        addPkText = v.findViewById(R.id.add_pk_content);
        noPkText = v.findViewById(R.id.no_pk_content);
        scoreDetailView = new PlayerInfoPanel(detailLayout);
        pkPresenter = new UserListPresenter(this);
        scorePkView = v.findViewById(R.id.score_pk_view);

        // A separate horizontal layout manager for the hole table. This local shadows the field,
        // which stays bound to pkList.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scorePkView.setLayoutManager(layoutManager);
        View blur = v.findViewById(R.id.blur);
        BlurUtils.applyBlur(getActivity(), blur);
        // The first load starts as soon as the views exist; its result is handled back on the main
        // thread.
        loadPkList();
        return v;
    }

    private void loadPkList() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Runs on ThreadPools.commonPool. A null response is ignored in onPostExecute and
                // leaves the views as they were.
                FindPkListRespVO resh = NetApi.getInstance().findPkList(courseScoreId, playerId);
                return resh;
            }

            @Override
            protected void onPostExecute(Object o) {
                FindPkListRespVO resh = (FindPkListRespVO) o;
                super.onPostExecute(resh);
                Activity act = getActivity();
                if (resh != null) {
                    if (resh.resultStatus()) {
                        final List<PkInfoBean> pkInfos = resh.getCourseScorePks();

                        if (pkInfos != null && pkInfos.size() > 0) {
                            // The adapter is created on the first non-empty result. Later loads
                            // swap in the new list and scroll to the last item; for example, 5
                            // records give lastPos 4.
                            if (pkAdapter == null) {
                                pkAdapter = new ScorePkAdapter(courseScoreId, pkInfos);
                                pkAdapter.itemListener = PkCardFragment.this;
                                pkAdapter.selectListener = PkCardFragment.this;
                                PkCardFragment.this.pkList.setAdapter(pkAdapter);
                            } else {
                                int lastPos = pkInfos.size() - 1;
                                pkAdapter.pkInfos = pkInfos;
                                pkAdapter.notifyDataSetChanged();
                                pkList.scrollToPosition(lastPos);
                            }
                            // Posted so that the selection runs after RecyclerView has laid out
                            // the new items and their child views exist.
                            pkList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A preset index is used only if it lies within the list. For
                                    // index 3 of 5 records, position 3 is scrolled to the left
                                    // edge, and a second post waits for that layout before
                                    // clicking its check box.
                                    if (selectIndex != -1 && selectIndex < pkInfos.size()) {
                                        layoutManager.scrollToPositionWithOffset(selectIndex, 0);
                                        pkList.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                View selectView = layoutManager.findViewByPosition(selectIndex);
                                                View selectCheck = selectView.findViewById(R.id.ckb_select);
                                                selectCheck.performClick();
                                                selectIndex = -1;
                                            }
                                        });
                                    } else if (scrollToLast) {
                                        // getChildAt counts only attached views, so after the
                                        // scroll to lastPos the last child is the last record.
                                        int childCount = pkList.getChildCount();
                                        View selectCheck = PkCardFragment.this.pkList.getChildAt(childCount - 1).findViewById(R.id.ckb_select);
                                        selectCheck.performClick();
                                        scrollToLast = false;
                                    } else {
                                        // By default the first attached child is selected.
                                        // Clicking its check box goes through the adapter's own
                                        // click handling, the same as a user tap.
                                        if (PkCardFragment.this.pkList.getChildCount() > 0) {
                                            PkCardFragment.this.pkList.getChildAt(0).findViewById(R.id.ckb_select).performClick();
                                        }
                                    }
                                }
                            });

                            // With records, the list and detail panel are shown and the
                            // empty-state texts hidden. With none it is the reverse, and the less
                            // button is hidden.
                            noPkText.setVisibility(View.GONE);
                            detailLayout.setVisibility(View.VISIBLE);
                            addPkText.setVisibility(View.GONE);
                            pkList.setVisibility(View.VISIBLE);
                            lessButton.setVisibility(View.VISIBLE);
                        } else {
                            noPkText.setVisibility(View.VISIBLE);
                            detailLayout.setVisibility(View.GONE);
                            addPkText.setVisibility(View.VISIBLE);
                            pkList.setVisibility(View.GONE);
                            lessButton.setVisibility(View.GONE);
                        }
                    } else {
                        // A failed status shows the server's text as a toast and keeps the current
                        // views.
                        AndroidUtils.showToast(act, resh.getText());
                    }
                }
            }
        }.executeOnExecutor(ThreadPools.commonPool);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Entering edit mode hides the options and less buttons, shows the perfection button and
        // the mask layer, then tells the host.
        if (id == R.id.img_btn_less) {
            if (pkAdapter != null) {
                pkAdapter.toggleEditMode();
            }
            optionsButton.setVisibility(View.GONE);
            lessButton.setVisibility(View.GONE);
            perfectionButton.setVisibility(View.VISIBLE);
            maskLayer.setVisibility(View.VISIBLE);
            if (host != null) {
                host.onLessRequested();
            }
        } else if (id == R.id.img_btn_options) {
            // Request code 1000 pairs with the check in onActivityResult; current_position is
            // always 0 here.
            Intent intent = new Intent(getActivity(), SelectPKModeActivity.class);
            intent.putExtra("scoreRecordParams", scoreParams);
            intent.putExtra("current_position", 0);
            startActivityForResult(intent, 1000);
        } else if (id == R.id.btn_perfection) {
            optionsButton.setVisibility(View.VISIBLE);
            lessButton.setVisibility(View.VISIBLE);
            perfectionButton.setVisibility(View.GONE);
            if (pkAdapter != null) {
                pkAdapter.toggleEditMode();
            }
            maskLayer.setVisibility(View.GONE);
            if (host != null) {
                host.onPerfectionRequested();
            }
            loadPkList();
        }
    }

    @Override
    public List<BaseUserInfo> getUsers() {
        return userInfos;
    }

    @Override
    public void onItemsSelected(int playerCount, List<String> nicknames, List<String> portraits) {
        scoreDetailView.setPlayerCount(playerCount);
        scoreDetailView.setNicknames(nicknames);
        scoreDetailView.setPortraits(portraits);
    }

    @Override
    public void onPkSelected(GetPkRespVO resh, PkInfoBean info) {
        // Both lists are ordered with the same playerId before PkHoleAdapter is built, so users
        // and results follow the same order. The presenter is called after the sorting.
        List<ScoreDetailResult> scoreDetailResults = resh.getScoreResults();
        userInfos = resh.getUserInfos();
        BaseUserInfo.sortByPlayerId(playerId, userInfos);
        ScoreDetailResult.sortByPlayerId(playerId, scoreDetailResults);
        pkPresenter.onUsersLoaded(resh.getUserInfos());
        PkHoleAdapter pkHoleAdapter = new PkHoleAdapter(info, scoreDetailResults, userInfos);
        scorePkView.setAdapter(pkHoleAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1000 from SelectPKModeActivity triggers a reload, and that reload
        // selects the last item.
        if (requestCode == 1000) {
            if (resultCode == 1000) {
                scrollToLast = true;
                loadPkList();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Listener) {
            host = (Listener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

}
