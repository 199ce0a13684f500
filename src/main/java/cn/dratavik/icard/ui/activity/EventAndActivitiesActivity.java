/*
 * Shows a paged list of activities that reloads on pull-to-refresh and loads more on scroll. A
 * course_score_id extra above zero switches to a filtered list from findItemsByCondition, with its
 * own title and a hidden setup button. Otherwise findItems is used, and page 1 is also cached per
 * user. Both loaders fetch on a pool thread and post to handler: what 1 carries the page number in
 * arg1 and the items in obj, and what 2 marks a failure. totalPages is taken from each successful
 * response and, compared with currentPage, decides whether more can be loaded.
 */
package cn.dratavik.icard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.common.view.OnLoadMoreListener;
import cn.dratavik.common.view.OnRefreshListener;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.util.ActivitiesCache;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;
import cn.dratavik.icard.net.vo.activities.FindItemsByConditionResp;
import cn.dratavik.icard.net.vo.activities.FindItemsResp;
import cn.dratavik.icard.ui.adapter.ActivitiesAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventAndActivitiesActivity extends BaseActivity implements
        View.OnClickListener {
    DataLoadRefreshListView listView;
    ActivitiesAdapter adapter;
    /**
     * Advanced by load-more and reset to 1 by refresh.
     */
    int currentPage = 1;
    /**
     * Starts at 1, so load-more asks for no further page until a response has reported the real
     * total.
     */
    int totalPages = 1;
    List<ActivitiesVO> items = new ArrayList<ActivitiesVO>();
    int courseScoreId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_main);
        listView = (DataLoadRefreshListView) findViewById(R.id.listview);
        adapter = new ActivitiesAdapter(this, items, session.getUser() != null
                ? session.getUser().getSmall_icon() : null);
        listView.setAdapter(adapter);

        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.button_activity_setup).setOnClickListener(this);

        // A missing or zero extra means the unfiltered list.
        courseScoreId = getIntent().getIntExtra("course_score_id", 0);
        if (courseScoreId > 0) {
            loadActivitiesByCondition(courseScoreId, currentPage);
        } else {
            loadActivities(currentPage);
        }

        listView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Past the last page no request is made. The empty what 1 message only ends the
                // loading indicator, because its null obj skips the list update.
                if (currentPage < totalPages) {
                    currentPage++;
                    if (courseScoreId > 0) {
                        loadActivitiesByCondition(courseScoreId, currentPage);
                    } else {
                        loadActivities(currentPage);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });

        listView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh reloads page 1, which replaces the items instead of appending to them.
                currentPage = 1;
                if (courseScoreId > 0) {
                    loadActivitiesByCondition(courseScoreId, currentPage);
                } else {
                    loadActivities(currentPage);
                }
            }
        });
        TextView titleText = (TextView) findViewById(R.id.title_text);
        if (courseScoreId > 0) {
            titleText.setText(R.string.activities_title_mine);
            findViewById(R.id.button_activity_setup).setVisibility(
                    View.GONE);
        } else {
            titleText.setText(R.string.activities_title);
            findViewById(R.id.button_activity_setup).setVisibility(
                    View.VISIBLE);
        }
    }

    /**
     * Does nothing without a logged-in user. For page 1, a cached response for the user is posted
     * first so the list fills at once. The network result then posts page 1 again and replaces it.
     * Only page 1 is saved back to the cache.
     */
    public void loadActivities(final int page) {
        if (session.getUser() != null) {
            if (page == 1) {
                // show the cached first page until the request returns
                FindItemsResp resp = ActivitiesCache.load(session
                        .getUser().getUser_id());
                if (resp != null && resp.getItems() != null
                        && resp.getItems().size() > 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = resp.getItems();
                    msg.arg1 = page;
                    handler.sendMessage(msg);
                }
            }

            ThreadPools.BackgroundExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    FindItemsResp resp = ApiClient.findItems(page);
                    if (resp != null && resp.resultStatus()) {
                        totalPages = resp.getTotalPage();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = resp.getItems();
                        msg.arg1 = page;
                        handler.sendMessage(msg);
                        if (page == 1) {
                            ActivitiesCache.save(resp, session
                                    .getUser().getUser_id());
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }

    /**
     * Same flow as loadActivities but without the cache. The filter value is captured together
     * with the page.
     */
    public void loadActivitiesByCondition(final int courseScoreId,
                                          final int page) {
        if (session.getUser() != null) {
            ThreadPools.BackgroundExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    FindItemsByConditionResp resp = ApiClient
                            .findItemsByCondition(courseScoreId, page);
                    if (resp != null && resp.resultStatus()) {
                        totalPages = resp.getTotalPage();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = resp.getItems();
                        msg.arg1 = page;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.return_btn) {
            onBackPressed();
        } else if (id == R.id.button_activity_setup) {
            // Without a user a toast is shown instead. In both cases the activity finishes after
            // the click.
            if (session.getUser() != null) {
                Intent intent = new Intent(EventAndActivitiesActivity.this,
                        AddPlayerForRadarActivity.class);
                android.support.v4.app.a_2.a(EventAndActivitiesActivity.this, intent, android.support.v4.app.e.a(v, v.getWidth(), v.getHeight()).a());
            } else {
                ToastUtil.show(this, R.string.user_msg_login_first);
            }
            finish();
        }
    }

    /**
     * A field initializer, so handler exists before onCreate runs and can take the posts made by
     * the first load.
     */
    final Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<ActivitiesVO> list = null;
                if (msg.obj != null) {
                    list = (List<ActivitiesVO>) msg.obj;
                    if (list != null) {
                        // Page 1 replaces the list, whether it comes from the cache, the network
                        // or a refresh; later pages are appended. Because items may become a new
                        // list, adapter.items is reassigned before notifying.
                        if (msg.arg1 == 1) {
                            items = list;
                        } else {
                            items.addAll(list);
                        }
                        adapter.items = items;
                        adapter.notifyDataSetChanged();

                    }
                }
                listView.finishLoading();
                // Example: with currentPage 2 and totalPages 3, more loading stays available; at 3
                // of 3 it stops.
                listView.setHasMore(currentPage < totalPages);
            } else if (msg.what == 2) {
                // On failure the indicator stops as well, and the toast shows
                // user_msg_login_first.
                listView.finishLoading();
                listView.setHasMore(currentPage < totalPages);
                ToastUtil.show(EventAndActivitiesActivity.this,
                        R.string.user_msg_login_first);
            }
        }
    };

}
