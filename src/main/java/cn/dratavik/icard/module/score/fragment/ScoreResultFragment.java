/*
 * Shows the per-hole scorecard of a round in a horizontal RecyclerView and keeps it in step with
 * score pushes. It works in one of two modes. With the public params set by the caller, it follows
 * a round still being scored. Without params, it works from the finished results passed through
 * newInstance. onCreate unpacks the arguments and takes the shared ActionRouter. onCreateView
 * builds the ScoreTable, HoleLayout and adapter and registers for five push actions, and
 * onDestroyView unregisters the same five. onResponseReceived changes the hole data and refreshes
 * the adapter, and onHoleClick opens UpdateScoreDialog for a hole whose scores are all entered.
 * The par checkbox redraws the card and saves the choice to the server, and the moment row passes
 * a ScoreSubmission to MomentListActivity.
 */
package cn.dratavik.icard.module.score.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.fragment.BaseFragment2;
import cn.dratavik.icard.module.moment.activity.MomentListActivity;
import cn.dratavik.icard.module.moment.data.ScoreSubmission;
import cn.dratavik.icard.module.score.adapter.HoleScoreAdapter;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.dialog.UpdateScoreDialog;
import cn.dratavik.icard.module.score.presenter.ScorePresenter;
import cn.dratavik.icard.module.score.presenter.UserListCallback;
import cn.dratavik.icard.module.score.presenter.UserListPresenter;
import cn.dratavik.icard.module.score.summary.HoleLayout;
import cn.dratavik.icard.module.score.summary.HoleLayoutImpl;
import cn.dratavik.icard.module.score.summary.ScoreTable;
import cn.dratavik.icard.module.score.summary.ScoreTableImpl;
import cn.dratavik.icard.module.score.view.PlayerInfoPanel;
import cn.dratavik.icard.module.score.view.ScoreSelectionListener;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.score.ClearHoleResp;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.netty.action.bean.score.PushClearHoleOk;
import cn.dratavik.icard.net.netty.action.bean.score.PushScoreOk;
import cn.dratavik.icard.net.netty.action.bean.score.ScoreResp;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.ScoreDetailResult;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.user.UpdateParConfigReqVO;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public final class ScoreResultFragment extends BaseFragment2 implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, HoleScoreAdapter.OnHoleClickListener,
        ScoreSelectionListener,
        ActionRouter.Callback, ActionRouter.ResultCallback {

    /**
     * Round summary from the arguments. Its id is matched against the course_score_id of every
     * push in finished mode, and its end time limits editing in onHoleClick.
     */
    private ScoresVO scoresVo;
    /**
     * Used for the player panel, the score table, the edit dialog in finished mode and the moment
     * submission.
     */
    private List<BaseUserInfo> playerInfos;
    /**
     * Only read in onClick, where its size decides how the holeId and holeType of the submission
     * are filled.
     */
    private List<HalfCourseVO> halfCourseInfos;
    /**
     * Per-hole results for finished mode. onResponseReceived changes these objects in place, and
     * the same list is handed to ScoreTableImpl and HoleLayoutImpl.
     */
    private List<ScoreDetailResult> scoreDetailResults;
    /**
     * Assigned by the caller after newInstance and not stored in the arguments bundle. When
     * non-null it takes precedence over scoreDetailResults in both onResponseReceived and onHoleClick.
     */
    public ScoreParams params;
    /**
     * Read once in onCreateView, so it must be set before the view is created for the moment row
     * to appear.
     */
    public boolean showMomentButton = false;
    /**
     * Copied into ScoreSubmission.submitted when the moment row is clicked.
     */
    public boolean sharedToMoment = false;
    /**
     * Passed straight to ScoreTableImpl.
     */
    private boolean ended;

    private PlayerInfoPanel detailView;
    private UserListCallback playerPresenter;

    private RecyclerView scoreCardView;
    private HoleScoreAdapter scoreCardAdapter;
    private ScoreTable scoreTable;
    private HoleLayout statsModel;
    /**
     * Its checked state means par mode 0 and unchecked means 1. The value is both stored locally
     * and sent to the server.
     */
    private CheckBox parCheckBox;
    private IcardPreferences parConfigStore;

    /**
     * Router for push actions, shared through PushConnector. This fragment registers with it for
     * the life of its view.
     */
    private ActionRouter nettyClient;

    /**
     * All list arguments are cast to Serializable, so the caller must pass Serializable lists such
     * as ArrayList. params and showMomentButton are not part of the bundle and have to be assigned
     * on the returned instance.
     */
    public static ScoreResultFragment newInstance(final ScoresVO scoresVo,
                                                  final List<BaseUserInfo> playerInfos,
                                                  final List<ScoreDetailResult> scoreRsl,
                                                  final List<HalfCourseVO> halfCourseInfos,
                                                  final boolean ended) {
        ScoreResultFragment f = new ScoreResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("scoreVo", scoresVo);
        bundle.putSerializable("playerInfo", (Serializable) playerInfos);
        bundle.putSerializable("scoreResult", (Serializable) scoreRsl);
        bundle.putSerializable("halfCourseInfo", (Serializable) halfCourseInfos);
        bundle.putBoolean("ended", ended);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the connector singleton so that onCreateView and onDestroyView register and
        // unregister with the same router.
        nettyClient = PushConnector.getInstance(getActivity()).actionSender;

        Bundle arguments = getArguments();
        scoresVo = (ScoresVO) arguments.getSerializable("scoreVo");
        // These raw casts are unchecked, so a bundle holding another element type only fails when
        // the elements are used.
        playerInfos = (List) arguments.getSerializable("playerInfo");
        scoreDetailResults = (List) arguments.getSerializable("scoreResult");
        halfCourseInfos = (List) arguments.getSerializable("halfCourseInfo");
        ended = arguments.getBoolean("ended");
    }

    @Override
    public void onResponseReceived(String json) {
        // The action name decides which push type the JSON is parsed into below. UPDATE_SCORE_OK
        // is registered but matches no branch, so it only leads to the table and adapter refresh.
        String action = ActionParser.parseAction(json);

        // Live mode: each handled push updates params, and the table is rebuilt from params
        // afterwards.
        if (params != null) { // 正在打计分(并未结束)
            if ("CLEAR_HOLE_OK".equals(action)) {
                PushClearHoleOk clearHoleOk = (PushClearHoleOk) ActionParser.parseResponse(json);
                // This is a confirmation, so the hole is only reset locally with no follow-up
                // send.
                params.resetHole(clearHoleOk.getCourse_score_id(), clearHoleOk.getHole_id(), clearHoleOk.getHole_type());
            } else if ("CLEAR_HOLE".equals(action)) {
                ClearHoleResp clearHoleResp = (ClearHoleResp) ActionParser.parseResponse(json);
                params.resetHole(clearHoleResp.getCourse_score_id(), clearHoleResp.getHole_id(), clearHoleResp.getHole_type());

                // UpdateScoreDialog.pendingRequest is a static field shared by all screens. It is
                // sent once the clear for this round arrives and then set to null, so a score edit
                // is cleared first and resent only once.
                if (clearHoleResp.getCourse_score_id() == params.getCourseScoreId()) {
                    if (UpdateScoreDialog.pendingRequest != null) {
                        new ScorePresenter(getActivity()).sendScore(UpdateScoreDialog.pendingRequest, this);
                        UpdateScoreDialog.pendingRequest = null;
                    }
                }
            } else if ("SCORE".equals(action)) {
                ScoreResp scoreResp = (ScoreResp) ActionParser.parseResponse(json);
                new ScorePresenter(getActivity()).handleScoreResp(scoreResp, params, null);
            } else if ("SCORE_OK".equals(action)) {
                PushScoreOk scoreOk = (PushScoreOk) ActionParser.parseResponse(json);
                new ScorePresenter(getActivity()).onScoreOk(scoreOk, params, null);
            }

            // Runs for every action in live mode, even unhandled ones, so the table always shows
            // the current state of params.
            final List<ScoreDetailResult> deResults = params.createResultList();
            scoreTable.setDetails(deResults);
        } else if (scoreDetailResults != null) { // 完成计分
            if ("CLEAR_HOLE".equals(action)) {
                ClearHoleResp clearHoleResp = (ClearHoleResp) ActionParser.parseResponse(json);
                if (clearHoleResp.getCourse_score_id() == scoresVo.getId()) {
                    // A hole is matched by both id and type; single-element arrays keep the same
                    // search loop used by the SCORE and SCORE_OK branches.
                    int[] ids = new int[]{clearHoleResp.getHole_id()};
                    String[] types = new String[]{clearHoleResp.getHole_type()};
                    for (int n = 0, M = scoreDetailResults.size(); n < M; n++) {
                        ScoreDetailResult psr = scoreDetailResults.get(n);
                        boolean pass = false;
                        for (int i = 0, N = ids.length; i < N; i++) {
                            int id = ids[i];
                            String type = types[i];
                            if (psr.getId() == id && psr.getHole_type().equals(type)) {
                                pass = true;
                                break;
                            }
                        }
                        // Only the first matching hole is cleared. Each player's entry goes back
                        // to an unsaved state with id -1, score 0 and old_score 0, and a null
                        // player list is skipped.
                        if (pass) {
                            List<PlayerScoreBean> scores = psr.getPlayerScores();
                            if (scores != null) {
                                for (PlayerScoreBean ps : scores) {
                                    ps.setId(-1);
                                    ps.setScore(0);
                                    ps.setOld_score(0);
                                }
                            }
                            break;
                        }
                    }
                }
                // In this state the pending request is sent only when the cleared hole belongs to
                // this round.
                if (clearHoleResp.getCourse_score_id() == scoresVo.getId() && UpdateScoreDialog.pendingRequest != null) {
                    new ScorePresenter(getActivity()).sendScore(UpdateScoreDialog.pendingRequest, this);
                    UpdateScoreDialog.pendingRequest = null;
                }
            } else if ("SCORE".equals(action)) {
                ScoreResp scoreResp = (ScoreResp) ActionParser.parseResponse(json);
                if (scoreResp.getCourse_score_id() == scoresVo.getId()) {
                    List<PlayerScoreBean> scores = null;
                    int[] ids = new int[]{scoreResp.getHole_id()};
                    String[] types = new String[]{scoreResp.getHole_type()};
                    for (int n = 0, M = scoreDetailResults.size(); n < M; n++) {
                        ScoreDetailResult psr = scoreDetailResults.get(n);
                        boolean pass = false;
                        for (int i = 0, N = ids.length; i < N; i++) {
                            int id = ids[i];
                            String type = types[i];
                            if (psr.getId() == id && psr.getHole_type().equals(type)) {
                                pass = true;
                                break;
                            }
                        }
                        if (pass) {
                            scores = psr.getPlayerScores();
                            break;
                        }
                    }
                    // Scores are merged by player_id and not by position, so local players missing
                    // from the push keep their old score. For example, with local players 7 and 9
                    // and a push holding only player 9 with a score of 4, only player 9 changes.
                    // Only score is copied; id and old_score are left alone.
                    if (scores != null) {
                        List<PlayerScoreBean> scores2 = scoreResp.getPlayerScores();
                        for (int i = 0, N = scores.size(); i < N; i++) {
                            PlayerScoreBean ps = scores.get(i);
                            int playerId = ps.getPlayer_id();
                            for (int i2 = 0, N2 = scores2.size(); i2 < N2; i2++) {
                                PlayerScoreBean ps2 = scores2.get(i2);
                                if (playerId == ps2.getPlayer_id()) ps.setScore(ps2.getScore());
                            }
                        }
                    }
                }
            } else if ("SCORE_OK".equals(action)) {
                PushScoreOk scoreOk = (PushScoreOk) ActionParser.parseResponse(json);
                if (scoreOk.getCourse_score_id() == scoresVo.getId()) {
                    List<PlayerScoreBean> scores = null;
                    int[] ids = new int[]{scoreOk.getHole_id()};
                    String[] types = new String[]{scoreOk.getHole_type()};
                    for (int n = 0, M = scoreDetailResults.size(); n < M; n++) {
                        ScoreDetailResult psr = scoreDetailResults.get(n);
                        boolean pass = false;
                        for (int i = 0, N = ids.length; i < N; i++) {
                            int id = ids[i];
                            String type = types[i];
                            if (psr.getId() == id && psr.getHole_type().equals(type)) {
                                pass = true;
                                break;
                            }
                        }
                        if (pass) {
                            scores = psr.getPlayerScores();
                            break;
                        }
                    }
                    // Same merge by player_id as in the SCORE branch above.
                    if (scores != null) {
                        List<PlayerScoreBean> scores2 = scoreOk.getPlayerScores();
                        for (int i = 0, N = scores.size(); i < N; i++) {
                            PlayerScoreBean ps = scores.get(i);
                            int playerId = ps.getPlayer_id();
                            for (int i2 = 0, N2 = scores2.size(); i2 < N2; i2++) {
                                PlayerScoreBean ps2 = scores2.get(i2);
                                if (playerId == ps2.getPlayer_id()) ps.setScore(ps2.getScore());
                            }
                        }
                    }
                }
            }
        }

        // Runs for every received action, including those ignored above, and also when neither
        // params nor results are set.
        scoreCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(boolean actionSuccess, String json) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // showMomentButton is checked here, so setting it later has no effect on this view.
        View v = inflater.inflate(R.layout.fragment_score_result, null);

        if (showMomentButton) { // 允许推送到俱乐部动态
            View ll = v.findViewById(R.id.ll_record_moment);
            ll.setVisibility(View.VISIBLE);
            ll.setOnClickListener(this);
        }

        View detailLayout = v.findViewById(R.id.score_detail_layout);

        detailView = new PlayerInfoPanel(detailLayout);

        playerPresenter = new UserListPresenter(this);
        // The player list is pushed in right away. The panel is filled back through
        // onItemsSelected, which is why detailView is created first.
        playerPresenter.onUsersLoaded(playerInfos);

        scoreCardView = v.findViewById(R.id.score_card_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        scoreCardView.setLayoutManager(llm);

        parCheckBox = v.findViewById(R.id.ckb_switch_par);

        parConfigStore = ((ICardApplication) getActivity().getApplication()).getDataStore();

        // A stored par config of 0 means checked. The state is set before the listener is attached
        // at the next step, so restoring it does not send a server update.
        if (parConfigStore.getParConfig() == 0) {
            parCheckBox.setChecked(true);
        } else {
            parCheckBox.setChecked(false);
        }

        parCheckBox.setOnCheckedChangeListener(this);

        // Needs playerInfos and scoreDetailResults from onCreate. The checkbox is passed in as
        // well, so the table can read the current par setting.
        scoreTable = new ScoreTableImpl(getResources(), scoresVo, playerInfos, scoreDetailResults, parCheckBox, ended);
        scoreTable.setSelectedPlayer(scoresVo.getPlayer_id());

        // Built from the round type and the same results list as the table.
        statsModel = new HoleLayoutImpl(scoresVo.getType(), scoreDetailResults);

        scoreCardAdapter = new HoleScoreAdapter(this, scoreTable, statsModel, parConfigStore);

        scoreCardView.setAdapter(scoreCardAdapter);

        // Registration here is matched one to one by the unregistering in onDestroyView, so
        // callbacks only arrive while scoreTable and scoreCardAdapter exist.
        nettyClient.register("SCORE", this);
        nettyClient.register("SCORE_OK", this);
        nettyClient.register("CLEAR_HOLE", this);
        nettyClient.register("CLEAR_HOLE_OK", this);
        nettyClient.register("UPDATE_SCORE_OK", this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        nettyClient.unregister("SCORE", this);
        nettyClient.unregister("SCORE_OK", this);
        nettyClient.unregister("CLEAR_HOLE", this);
        nettyClient.unregister("CLEAR_HOLE_OK", this);
        nettyClient.unregister("UPDATE_SCORE_OK", this);
    }

    ////////////////////////////////////////////////////////////////////////////
    //////////                  implements HoleScoreAdapter.OnHoleClickListener
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onHoleClick(final int i) {
        if (params != null) { // 正在打分中
            // In live mode the index i is used straight on params' hole list. The dialog opens
            // only when every score of the hole is filled in.
            HoleScoreInfo hole = params.getHoleScoreInfos().get(i);
            if (hole.scoreIsFull()) {
                UpdateScoreDialog dialog = new UpdateScoreDialog(getActivity(),
                        getActivity() instanceof ActionRouter.ResultCallback ? (ActionRouter.ResultCallback) getActivity() : null);
                dialog.hole = hole;
                dialog.players = BaseUserInfo.buildFromPlayerInfos(params.getPlayerInfos());
                dialog.courseScoreId = params.getCourseScoreId();
                dialog.playerId = params.getPlayerId();
                dialog.show();
            }
        }

        // 完成计分后一天内仍可修改
        if (params == null && scoreDetailResults != null && (System.currentTimeMillis() - scoresVo.getEnd_time()) <= 86400000L) { // 完成计分
            // The hole list is rebuilt from the results on every click, and position i is assumed
            // to match the adapter's order.
            final HoleScoreInfo hole = ScoreDetailResult.build(scoreDetailResults).get(i);
            boolean done = true;
            for (final ScoreInfo si : hole.getScoreInfos()) {
                // Any player with a score of 0 means the hole is unfinished, and then no dialog
                // opens.
                if (si.getScore() == 0) {
                    done = false;
                    break;
                }
            }
            if (!done) return;
            // In this mode the fragment itself is the result callback, unlike the live path above.
            UpdateScoreDialog dialog = new UpdateScoreDialog(getActivity(), this);
            dialog.hole = hole;
            dialog.players = playerInfos;
            dialog.courseScoreId = scoresVo.getId();
            dialog.playerId = scoresVo.getPlayer_id();
            dialog.show();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //////////                  implements ScoreSelectionListener
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onItemsSelected(int playerCount, List<String> nicknames, List<String> portraits) {
        // Called back by the presenter to fill the player panel with the players that are shown.
        detailView.setPlayerCount(playerCount);
        detailView.setNicknames(nicknames);
        detailView.setPortraits(portraits);
    }
    ////////////////////////////////////////////////////////////////////////////
    //////////                  implements CompoundButton.OnCheckedChangeListener
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCheckedChanged(CompoundButton view, final boolean isChecked) {
        if (parCheckBox == view) {
            // The card is redrawn right away, before the server confirms. If the request fails,
            // the checkbox stays toggled but the stored par config keeps its old value.
            scoreCardAdapter.notifyDataSetChanged(); // 刷新

            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    NetApi.getInstance();
                    // A checked box is sent as 0 and an unchecked one as 1, matching the reading
                    // in onCreateView.
                    int par_config = isChecked ? 0 : 1;
                    UpdateParConfigReqVO req = new UpdateParConfigReqVO();
                    req.setPar_config(par_config);
                    ResultRespVO resp = HttpHelper.postJson(NetApi.buildUrl("user/updateParConfig.do"), JSON.toJSONString(req), ResultRespVO.class);

                    // A null response, such as from a failed request, counts as failure.
                    if (resp != null) return resp.resultStatus();

                    return false;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if (aBoolean) {
                        // Runs on the main thread. The local store changes only after the server
                        // reports success, and the value is worked out from isChecked in the same
                        // way as the request.
                        parConfigStore.setParConfig(isChecked ? 0 : 1);
                    }
                }
            }.executeOnExecutor(ThreadPools.commonPool);

        }
    }
    ////////////////////////////////////////////////////////////////////////////
    //////////                  implements OnClickListener
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_record_moment) {
            ScoreSubmission submission = new ScoreSubmission();
            // The submission's par field holds the round id and holeName holds the round name.
            submission.par = scoresVo.getId();
            submission.holeName = scoresVo.getName();
            submission.players = SimpleUserInfo.buildInfos(playerInfos);
            submission.submitted = sharedToMoment;

            // Half-course names become holeId and holeType. With none, both are empty. With one,
            // only holeId is set. With two, the first name goes to holeId and the second to
            // holeType. With three or more, neither is assigned here.
            if (halfCourseInfos == null || halfCourseInfos.size() == 0) {
                submission.holeId = "";
                submission.holeType = "";
            } else if (halfCourseInfos.size() == 1) {
                submission.holeId = halfCourseInfos.get(0).getName();
                submission.holeType = "";
            } else if (halfCourseInfos.size() == 2) {
                submission.holeId = halfCourseInfos.get(0).getName();
                submission.holeType = halfCourseInfos.get(1).getName();
            }
            submission.fromScoreResult = true;

            // The submission carries the sharedToMoment flag and fromScoreResult set to true, so
            // MomentListActivity can tell where it came from.
            MomentListActivity.start(getActivity(), submission);
        }
    }
}
