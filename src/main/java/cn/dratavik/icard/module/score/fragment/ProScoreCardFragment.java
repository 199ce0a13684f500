/*
 * Shows the score results from one ViewCourseScoreProRespVO in a horizontal RecyclerView. The
 * response travels as a Serializable argument and is read back in onViewCreated. There its
 * results, a ScoreStatistics built from them, and the ended flag go into ProScoreCardAdapter.
 */
package cn.dratavik.icard.module.score.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.icard.R;
import cn.dratavik.icard.fragment.BaseFragment2;
import cn.dratavik.icard.module.score.adapter.ProScoreCardAdapter;
import cn.dratavik.icard.module.score.summary.ScoreStatistics;
import cn.dratavik.icard.module.score.view.ScoreDisplayView;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreProRespVO;

public final class ProScoreCardFragment extends BaseFragment2 implements ScoreDisplayView {

    /**rv_score_card*/
    private RecyclerView recyclerView;
	/**adapter 的实例*/
    public ProScoreCardAdapter adapter;
    /**返回的数据实例*/
    private ViewCourseScoreProRespVO scoreProResult;

    /**
     * The response is stored in the arguments under "params" so it survives recreation;
     * onViewCreated reads it back with the same key.
     */
    public static ProScoreCardFragment newInstance(ViewCourseScoreProRespVO vo) {
        ProScoreCardFragment fragment = new ProScoreCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("params", vo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pro_score_card, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scoreProResult = (ViewCourseScoreProRespVO) getArguments().getSerializable("params");
        recyclerView = view.findViewById(R.id.rv_score_card);
        // The adapter and ScoreStatistics receive the same result list and isEnded flag, so the
        // statistics come from exactly the rows shown.
        adapter = new ProScoreCardAdapter(getActivity(), scoreProResult.getScoreResults(), new ScoreStatistics(scoreProResult.getScoreResults(), scoreProResult.isEnded()), scoreProResult.isEnded());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }


}
