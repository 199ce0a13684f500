/*
 * Shows a horizontally scrolling list of matches for one course, loaded once each time the view is
 * created. onAttach keeps the context and, if the host implements OnNoMatchesListener, uses it as
 * the listener. onCreateView reads the course id from the arguments and binds an adapter to a
 * fresh list. It then queries page 1 on the common pool and appends the results to that list. When
 * the first page fails, returns a failed status or comes back empty, the listener is told there
 * are no matches. onDetach clears the listener so late results cannot reach a detached host.
 */
package cn.dratavik.icard.module.activities.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.module.activities.adapter.RecommendedActivitiesAdapter;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.home.FindMatchsRespVO;
import cn.dratavik.icard.net.vo.home.MatchVO;
import cn.dratavik.icard.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

/**
 * 球场活动
 */
public class RecommendedActivitiesFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private int page = 1;
    int totalPage = 1;

    /**
     * Set only in onAttach, and only when the host implements the interface; it can be null, so
     * every call site checks it first.
     */
    OnNoMatchesListener listener;

    public interface OnNoMatchesListener {
        void onNoMatches();
    }

    List<MatchVO> matches;
    RecommendedActivitiesAdapter adapter;

    int courseScoreId;// 当前球场课程的ID

    public RecommendedActivitiesFragment() {
    }

    /**
     * Stores the id under "course_score_id", the key that onCreateView reads back.
     */
    public static Fragment newInstance(int courseScoreId) {
        Fragment fragment = new RecommendedActivitiesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("course_score_id", courseScoreId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the key is absent the id becomes 1; with no arguments at all the field keeps its
            // default of 0.
            courseScoreId = bundle.getInt("course_score_id", 1);
        }

        // A new list on each view creation, so a recreated view starts empty instead of appending
        // to earlier results.
        matches = new ArrayList<>();

        View view = inflater.inflate(
                R.layout.fragment_recommended_activities,
                container, false
        );
        recyclerView = view.findViewById(R.id.list_recommended_activities);
        adapter = new RecommendedActivitiesAdapter(getContext(), matches);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // Copies the page number into a final local so the anonymous task can read it; the request
        // and the "first page" checks both use this copy.
        final int page = this.page;
        new AsyncTask<Void, Void, FindMatchsRespVO>() {

            @Override
            protected FindMatchsRespVO doInBackground(Void... params) {
                return NetApi.getInstance().findMatchsByCondition(page, courseScoreId);//查询比赛列表
            }

            @Override
            protected void onPostExecute(FindMatchsRespVO vo) {
                if (vo == null) {
                    if (page == 1 && listener != null) {
                        listener.onNoMatches();
                    }
                    // A null response counts as a request failure: the host hears of no matches on
                    // page 1, and a generic toast is shown.
                    AndroidUtils.showToast(context, R.string.request_failure);
                    return;
                }

                if (vo.resultStatus()) {
                    totalPage = vo.getTotalPage();

                    List<MatchVO> matchs = vo.getMatchs();
                    matches.addAll(matchs);
                    // The adapter already holds this same list; assigning it again keeps the
                    // adapter bound to the list that was just filled.
                    adapter.items = matches;
                    adapter.notifyDataSetChanged();
                    // Only an empty first page means "no matches"; an empty later page just adds
                    // nothing.
                    if (page == 1 && matchs.isEmpty() && listener != null) {
                        listener.onNoMatches();
                    }

                } else {
                    // A response with a failed status is treated like an empty first page, and the
                    // server's text is shown as a toast.
                    if (page == 1 && listener != null) {
                        listener.onNoMatches();
                    }
                    AndroidUtils.showToast(context, vo.getText());
                }
            }
        }.executeOnExecutor(ThreadPools.commonPool);
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Captured in onAttach for the toasts in onPostExecute, which run after the network call
     * returns.
     */
    Context context;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnNoMatchesListener) {
            listener = (OnNoMatchesListener) context;
        }
    }
}
