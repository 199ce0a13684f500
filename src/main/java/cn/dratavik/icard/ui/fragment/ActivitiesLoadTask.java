/*
 * Loads one page of activities for the fragment's course ID on a background thread, then appends
 * them to the fragment's list and refreshes its adapter on the main thread. The task reads and
 * writes the fragment's package-private fields directly (activities, adapter, totalPages,
 * callback, listView). The fragment must therefore have built them in onCreateView before it
 * starts a task. Every outcome ends the list's loading state and recomputes whether more pages
 * remain.
 */
package cn.dratavik.icard.ui.fragment;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import cn.dratavik.common.f.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;
import cn.dratavik.icard.net.vo.activities.FindItemsByConditionResp;

import java.util.List;

final class ActivitiesLoadTask extends AsyncTask<Void, Void, FindItemsByConditionResp>  {
    private final RecommendedActivitiesFragment fragment;
    private final int page;

    ActivitiesLoadTask(RecommendedActivitiesFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    protected FindItemsByConditionResp doInBackground(Void... params) {
        ApiClient.getInstance();
        // Runs off the main thread; a null response is handled in onPostExecute like a failed
        // request.
        return ApiClient.findActivities(fragment.courseScoreId, page);
    }

    @Override
    protected void onPostExecute(FindItemsByConditionResp response) {
        FragmentActivity activity = fragment.a();
        if (null != response && null != activity) {
            if (response.resultStatus()) {
                fragment.totalPages = response.getTotalPage();
                List<ActivitiesVO> list = response.getItems();
                for (ActivitiesVO temp : list){
                    fragment.activities.add(temp);
                }
                fragment.adapter.notifyDataSetChanged();
                // Only an empty first page counts as no data; an empty later page just adds
                // nothing to what is already shown.
                if (page == RecommendedActivitiesFragment.DEFAULT_PAGE && list.isEmpty() && fragment.callback != null)
                    fragment.callback.onNoData();
            } else {
                if (page == RecommendedActivitiesFragment.DEFAULT_PAGE && fragment.callback != null)
                    fragment.callback.onNoData();
                ToastUtil.show(activity, response.getText());
            }
        } else {
            if (page == RecommendedActivitiesFragment.DEFAULT_PAGE && fragment.callback != null)
                fragment.callback.onNoData();
            ToastUtil.show(activity, R.string.error_request);
        }
        // Runs after every branch, so the list always leaves its loading state, whether the
        // response was good, an error or missing.
        fragment.listView.onLoadFinished();
        fragment.listView.setHasMore(fragment.page < fragment.totalPages);
    }
}
