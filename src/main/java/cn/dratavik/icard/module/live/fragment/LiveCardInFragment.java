/*
 * Shows the inner scorecard grid and a totals row of one par total followed by one total per
 * player. The parent fills pkInfo and dataItems and calls updateScores, which feeds the
 * ScorecardAdapter and sums each player's holes into the row. A ScoreEndEvent for this fragment's
 * group switches it to ended mode and recomputes, so totals change from strokes relative to par to
 * raw strokes. Bus registration lasts from view creation to view destruction.
 */
package cn.dratavik.icard.module.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.module.live.adapter.ScorecardAdapter;
import cn.dratavik.icard.module.live.chat.CourseScorePresenter;
import cn.dratavik.icard.module.live.model.LiveCardDataItem;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;
import cn.dratavik.icard.rx.event.ScoreEndEvent;
import cn.dratavik.icard.rx.rxBus.RxBus;
import cn.dratavik.icard.rx.rxBus.Subscribe;
import cn.dratavik.icard.util.NumberUtils;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内侧记分卡
 */
public class LiveCardInFragment extends BaseFragment {
    View rootView;
    GridView gridView;
    /**
     * Per-hole items that the parent builds from pkInfo; while they are null, updateScores does
     * nothing.
     */
    List<LiveCardDataItem> dataItems;
    GetPkRespVO pkInfo;
    ScorecardAdapter adapter;
    CourseScorePresenter presenter;
    TextView parView, totalView;

    int parConfig;
    /**
     * Index 0 is the par total column and is the same view as parView; indices 1 to 4 are the
     * players in userInfos order.
     */
    private static final int[] parTextIds = new int[]{R.id.tv_par, R.id.tv_player_par_01, R.id.tv_player_par_02, R.id.tv_player_par_03, R.id.tv_player_par_04};//定义每个人的抵达球洞的积分
    private List<TextView> parViews;
    /**
     * Set only by a matching ScoreEndEvent and never cleared, so the fragment stays in ended mode
     * once that event arrives.
     */
    private boolean scoreEnded;
    private int groupId;

    public static LiveCardInFragment newInstance(int parConfig, int groupId) {
        LiveCardInFragment fragment = new LiveCardInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("parConfig", parConfig);
        bundle.putInt("groupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_card_in, null);
        parConfig = getArguments().getInt("parConfig");
        groupId = getArguments().getInt("groupId");
        parViews = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            parViews.add((TextView) rootView.findViewById(parTextIds[i]));
        }
        gridView = rootView.findViewById(R.id.card_grid);//计分卡
        totalView = rootView.findViewById(R.id.tv_tot);
        parView = rootView.findViewById(R.id.tv_par);
        // Undone in onDestroyView(); without that pairing the fragment keeps receiving ScoreEndEvent.
        RxBus.getDefault().register(this);
        return rootView;
    }

    /**
     * 更新成绩
     */
    final void updateScores() {
        if (dataItems == null) {
            return;
        }
        parView.setVisibility(View.VISIBLE);
        totalView.setVisibility(View.VISIBLE);
        // The adapter is built once per view. Later calls hand it the new data, so the grid keeps
        // the same adapter.
        if (adapter == null) {
            // Mode 1 marks this as the inner card; the outer card builds the same adapter with 0.
            adapter = new ScorecardAdapter(getContext(), presenter, pkInfo, 1, parConfig, scoreEnded);
            gridView.setAdapter(adapter);//计分卡适配器
        } else {
            adapter.setPkData(pkInfo, scoreEnded);
        }

        // 计分卡数据生成，只显示pk杆数总和或总成绩
        //player_id,score
        Map<Integer, Float> scoreMap = new HashMap<>();
        // -1代表标准杆total
        float totalParScore = 0;
        // Key -1 holds the summed par of all holes; for example, holes with par 4, 3 and 5 give
        // 12.
        for (LiveCardDataItem dataItem : dataItems) {
            totalParScore += dataItem.getPar();
        }
        scoreMap.put(-1, totalParScore);
        // Decides the label: a PK_TOT PK sets it to true, otherwise the first hole seen sets it
        // from that hole's PK flag and later holes leave it alone.
        Boolean onlyPk = null;

        //算pk总分
        for (BaseUserInfo userInfo : pkInfo.getUserInfos()) {
            float totalScore = 0;
            // Under a PK_TOT PK the user's tot_point is taken as is and the holes are not summed.
            if (pkInfo.getScorePKVO() != null && pkInfo.getScorePKVO().getType().equals(TypeEnum.PK_TOT.toString())) {
                totalScore = userInfo.getTot_point();
                onlyPk = true;
            } else {
                for (LiveCardDataItem dataItem : dataItems) {

                    PlayerScoreBean holeScoreItem = dataItem.getScoreMap().get(userInfo.getPlayer_id());
                    // A hole with no entry for this player, or with a non-PK score of 0 or less,
                    // adds nothing, so unplayed holes don't move the total.
                    if (holeScoreItem != null) {
                        if (dataItem.isPK()) {//有该球员所打出的pk杆
                            //Swing Point
                            totalScore += holeScoreItem.getPoint();
                        } else if (holeScoreItem.getScore() > 0) {
                            //Total Score, calculated from hole scores
                            if (scoreEnded) {
                                // When ended, a 5 on a par 4 adds 5; otherwise it adds 5 - 4 = 1,
                                // so the total reads as strokes over or under par.
                                totalScore += holeScoreItem.getScore();
                            } else {
                                //只有标准杆总成绩
                                totalScore += (holeScoreItem.getScore() - dataItem.getPar());
                            }
                        }
                    }

                    if (onlyPk == null) {
                        onlyPk = dataItem.isPK();
                    }
                }
            }
            scoreMap.put(userInfo.getPlayer_id(), totalScore);
        }

        if (onlyPk) {
            totalView.setText(R.string.tot_point);//总分
        } else {
            totalView.setText(R.string.total_par);//标准杆
        }

        // Runs from 0 through the user count, giving view 0 the par total and view i user i-1;
        // with five views this fits at most four users.
        for (int i = 0; i <= pkInfo.getUserInfos().size(); i++) {
            TextView scoreView = parViews.get(i);
            String scoreStr;
            if (i == 0) {
                scoreStr = NumberUtils.formatFloat(scoreMap.get(-1));
            } else {
                float score = scoreMap.get(pkInfo.getUserInfos().get(i - 1).getPlayer_id());
                // Ended totals show as whole strokes with any fraction cut off, and open totals go
                // through the signed formatter.
                if (scoreEnded) {
                    scoreStr = "" + (int) score;
                } else {
                    scoreStr = ScoreTextUtils.formatSigned(score);
                }
            }
            scoreView.setText(scoreStr);
            scoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 成绩结束
     */
    @Subscribe
    public void onReceiveScoreEnd(ScoreEndEvent event) {
        if (event.groupId != groupId) {
            return;
        }

        // Rerunning updateScores hands the flag to the adapter and recomputes totals as raw
        // strokes; nothing is shown if dataItems is still null.
        this.scoreEnded = true;
        updateScores();
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        RxBus.getDefault().unregister(this);
        // Dropping the adapter makes the next view build a new one for its new grid instead of
        // updating one bound to the destroyed grid.
        adapter = null;
    }
}
