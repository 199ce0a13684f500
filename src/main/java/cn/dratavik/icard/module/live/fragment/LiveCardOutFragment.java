/*
 * Shows the outer scorecard grid and the player nickname header. The parent sets pkInfo and calls
 * updateNicknames, which builds or refreshes the ScorecardAdapter and writes each user's nickname
 * into the header. A ScoreEndEvent for this fragment's group marks it ended and reruns that
 * update, so the adapter receives the flag.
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
import cn.dratavik.icard.net.vo.score.BaseUserInfo;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;
import cn.dratavik.icard.rx.event.ScoreEndEvent;
import cn.dratavik.icard.rx.rxBus.RxBus;
import cn.dratavik.icard.rx.rxBus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 外侧记分卡
 */
public class LiveCardOutFragment extends BaseFragment {//继承自BaseFragment
    View rootView;
    GridView gridView;//设置成员变量
    /**
     * Set by the parent before updateNicknames; while it is null that call returns before touching
     * any view.
     */
    GetPkRespVO pkInfo;
    ScorecardAdapter adapter;
    TextView parView;
    TextView holeView;
    CourseScorePresenter presenter;
    int parConfig;

    private List<TextView> nicknameViews;
    /**
     * One header view per player slot in userInfos order, so this layout fits at most four users.
     */
    private static final int[] nicknameIds = new int[]{R.id.tv_player_nickname_01, R.id.tv_player_nickname_02, R.id.tv_player_nickname_03, R.id.tv_player_nickname_04};
    private int groupId;
    /**
     * Set only by a matching ScoreEndEvent, and passed to the adapter on every later update.
     */
    private boolean scoreEnded;

    public static LiveCardOutFragment newInstance(int parConfig,int groupId) {
        LiveCardOutFragment fragment = new LiveCardOutFragment();
        Bundle bundle = new Bundle();//具备从容器中取出和放入数据的功能
        bundle.putInt("parConfig", parConfig);
        bundle.putInt("groupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_card_out, null);
        parConfig = getArguments().getInt("parConfig");
        groupId = getArguments().getInt("groupId");
        nicknameViews = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            nicknameViews.add((TextView) rootView.findViewById(nicknameIds[i]));
        }

        gridView = rootView.findViewById(R.id.card_grid);//记分卡
        holeView = rootView.findViewById(R.id.tv_hole);
        parView = rootView.findViewById(R.id.tv_par);
        // Paired with the unregister in onDestroyView(), so events stop arriving after it runs.
        RxBus.getDefault().register(this);
        return rootView;
    }

    /**
     * 更新用户昵称
     */
    final void updateNicknames() {
        if (pkInfo == null) {
            return;
        }

        parView.setVisibility(View.VISIBLE);
        holeView.setVisibility(View.VISIBLE);

        // Built once per view; later updates pass the new data and the ended flag to the same adapter.
        if (adapter == null) {
            // Mode 0 marks the outer card; the inner card passes 1.
            adapter = new ScorecardAdapter(getContext(), presenter, pkInfo, 0, parConfig, scoreEnded);
            gridView.setAdapter(adapter);//成绩
        } else {
            adapter.setPkData(pkInfo, scoreEnded);
        }

        List<BaseUserInfo> userInfos = pkInfo.getUserInfos();
        // Only slots that have a user are filled and shown; a null list leaves the header
        // untouched while the grid still updates.
        if (userInfos != null) {
            int userCount = userInfos.size();
            for (int i = 0; i < userCount; i++) {
                String nickname = userInfos.get(i).getNickname();
                TextView nameTv = nicknameViews.get(i);
                nameTv.setText(nickname);
                nameTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 成绩结束
     */
    @Subscribe
    public void onReceiveScoreEnd(ScoreEndEvent event) {
        if(event.groupId!=groupId) {
            return;
        }
        // updateNicknames hands the ended flag to the adapter, and does nothing if pkInfo has not
        // arrived yet.
        this.scoreEnded = true;
        updateNicknames();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        RxBus.getDefault().unregister(this);
        // Cleared so that the next view creates a fresh adapter and attaches it to its new grid.
        adapter = null;
    }
}
