/*
 * Shows a paged list of recommended activities for one course ID passed in the arguments.
 * onCreateView resets the list and page and wires a load-more listener. It then starts
 * ActivitiesLoadTask for page 1. Each task appends its page to the shared list, updates totalPages
 * and reports an empty first page through the callback. onAttach sets that callback only for hosts
 * implementing EmptyStateListener, and l() clears it.
 */
package cn.dratavik.icard.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.common.view.OnLoadMoreListener;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.g.ThreadPools;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class RecommendedActivitiesFragment extends BaseFragment {

    /**
     * The first page number. The same value is also the starting totalPages and the fallback
     * course ID.
     */
    static final int DEFAULT_PAGE = 1;

    DataLoadRefreshListView listView;
    ActivitiesAdapter adapter;
    List<ActivitiesVO> activities;
    int courseScoreId;//球场ID；
    int page = DEFAULT_PAGE;
    /**
     * Starts equal to page, so the list reports no further pages until a response sets the real
     * total.
     */
    int totalPages = DEFAULT_PAGE;
    /**
     * Stays null unless the host implements EmptyStateListener; ActivitiesLoadTask checks for null
     * before calling it.
     */
    EmptyStateListener callback;

    static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loading)
            .showImageForEmptyUri(R.drawable.default_background)
            .showImageOnFail(R.drawable.default_background)
            .build();

    /**
     * Stores the ID under "course_score_id", the key onCreateView reads back.
     */
    public static Fragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("course_score_id", id);
        RecommendedActivitiesFragment fragment = new RecommendedActivitiesFragment();
        fragment.a(bundle);
        return fragment;
    }

    /**
     * Each call starts a separate task on ThreadPools.BackgroundExecutor, and nothing here waits
     * for an earlier task to finish.
     */
    private void loadPage(final int nextPage) {
        new ActivitiesLoadTask(this, nextPage).executeOnExecutor(ThreadPools.BackgroundExecutor);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Bundle data = i;
        // When the arguments lack the key, the course ID falls back to DEFAULT_PAGE, which is 1.
        if (null != data)
            this.courseScoreId = data.getInt("course_score_id", DEFAULT_PAGE);
        // Recreated on every view creation, so a new view starts with an empty list and then loads
        // the first page.
        activities = new ArrayList<>();
        page = DEFAULT_PAGE;

        View rootView = inflater.inflate(R.layout.fragment_recommended_activities, null);
        listView = (DataLoadRefreshListView) rootView.findViewById(R.id.recommended_activities_frgmt_list);
        adapter = new ActivitiesAdapter();
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment moves page to the next number before the task is built. With
                // totalPages 3, loading page 2 leaves 2 < 3, so more remain; after page 3, 3 < 3
                // is false.
                loadPage(++page);
            }
        });
        loadPage(page);

        return rootView;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves callback null, so empty-first-page
        // reports are skipped.
        if (context instanceof EmptyStateListener)
            callback = (EmptyStateListener) context;
    }

    @Override
    public final void l() {
        super.l();
        // Cleared after super.l(), so a task that finishes later no longer calls the former host.
        callback = null;
    }

}
