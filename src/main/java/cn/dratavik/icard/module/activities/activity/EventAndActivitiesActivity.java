/*
 * Shows a pull-to-refresh, load-more list of event and activity items. It shows either the general
 * list or, when the intent carries a positive course_score_id, a list filtered by that id. Each
 * load runs on the shared thread pool and hands its result to the main-thread handler as message 1
 * (items, with the page number in arg1) or message 2 (failure). The handler replaces the list on
 * page 1, appends on later pages, and sets the has-more flag from page and totalPage. Page 1 of
 * the general list is first shown from a per-user cache and then replaced by the network reply,
 * which is cached again.
 */
package cn.dratavik.icard.module.activities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.view.DataLoadRefreshListView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.activities.activity.adapter.EventActivitiesAdapter;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForRadarActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;
import cn.dratavik.icard.net.vo.activities.FindItemsByConditionReq;
import cn.dratavik.icard.net.vo.activities.FindItemsByConditionResp;
import cn.dratavik.icard.net.vo.activities.FindItemsResp;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事&活动
 */
public class EventAndActivitiesActivity extends LegacyActivity implements View.OnClickListener {


    /**
     * page is the last page requested; a failed request steps it back, so the next load-more asks
     * for that page again. totalPage comes from the latest successful response and starts at 1, so
     * no second page is asked for before a reply arrives.
     */
    int page = 1;
    int totalPage = 1;
    DataLoadRefreshListView listView;
    EventActivitiesAdapter adapter;
    private List<ActivitiesVO> activities = new ArrayList<>();
    /**
     * 0 means the general list; any positive value, read once in onCreate, switches every load,
     * load-more and refresh to the filtered request.
     */
    int courseScoreId = 0;

    /**
     * Created with the activity on the main thread, so every list and adapter change happens here
     * rather than on the pool threads that post to it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // obj is null for the bare message 1 that load-more sends when no page is left, so
                // that message only ends the loading state below.
                if (msg.obj != null) {
                    List<ActivitiesVO> activities = (List<ActivitiesVO>) msg.obj;
                    if (activities != null) {
                        // arg1 is the page the items belong to. Page 1 (first load or refresh)
                        // replaces the whole list, dropping earlier pages, while later pages are
                        // appended to the list kept from page 1.
                        if (msg.arg1 == 1) {
                            EventAndActivitiesActivity.this.activities = activities;
                        } else {
                            EventAndActivitiesActivity.this.activities.addAll(activities);
                        }
                        // The adapter is pointed at the list again because replacing it on page 1
                        // leaves the adapter holding the old list object.
                        adapter.activities = EventAndActivitiesActivity.this.activities;
                        adapter.notifyDataSetChanged();
                    }
                }
                listView.onLoadComplete();
                // Example: with totalPage 3, a reply for page 3 makes page equal totalPage and
                // turns load-more off; a reply for page 2 keeps it on.
                if (page < totalPage) {
                    listView.setHasMore(true);
                } else {
                    listView.setHasMore(false);
                }
            } else if (msg.what == 2) {
                // Example: load-more for page 2 of 3 fails, page drops back to 1, has-more stays
                // true, and the next load-more asks for page 2 again; page never goes below 1.
                if (page > 1) {
                    page--;
                }
                listView.onLoadComplete();
                if (page < totalPage) {
                    listView.setHasMore(true);
                } else {
                    listView.setHasMore(false);
                }
                AndroidUtils.showToast(EventAndActivitiesActivity.this, R.string.network_connect_fail);
            }
        }
    };



    /**
     * Loads one page of the general list; without a current user no request is made and no message
     * is sent.
     */
    public void loadPage(final int page) {
        if (app.getCurrentUser() != null) {
            // Cached items are posted before the request starts, so the handler shows them first
            // and the network reply, also marked page 1, then replaces them.
            if (page == 1) {//先尝试着从缓存中加载
                FindItemsResp findItemsResp = BrassieCache.getCachedItems(app.getCurrentUser().getUser_id());
                if (findItemsResp != null) {
                    // An empty cached list is not posted, so the screen stays as it is until the
                    // reply arrives.
                    if (findItemsResp != null && findItemsResp.getItems() != null && findItemsResp.getItems().size() > 0) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = findItemsResp.getItems();
                        msg.arg1 = page;
                        handler.sendMessage(msg);
                    }
                }
            }

            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    FindItemsResp findItemsResp = NetApi.findItems(page);
                    if (findItemsResp != null && findItemsResp.resultStatus()) {
                        // totalPage is set before the message is sent, so the handler's has-more
                        // check uses the new count.
                        totalPage = findItemsResp.getTotalPage();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = findItemsResp.getItems();
                        msg.arg1 = page;
                        handler.sendMessage(msg);
                        // Only page 1 is cached, stored under the user's id, which is the key the
                        // cache read above looks up.
                        if (page == 1) {
                            BrassieCache.cacheItems(findItemsResp, app.getCurrentUser().getUser_id());
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }


    /**
     * Filtered form of loadPage: posts the id and page as JSON to the findItemsByCondition
     * endpoint and sends the same handler messages, with no cache read or write.
     */
    public void loadCoursePage(final int courseScoreId, final int page) {
        if (app.getCurrentUser() != null) {
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    FindItemsByConditionReq findItemsByConditionReq = new FindItemsByConditionReq(courseScoreId, page);
                    FindItemsByConditionResp findItemsByConditionResp = HttpHelper.postJson(NetApi.buildUrl("item/findItemsByCondition.do"),
                            JSON.toJSONString(findItemsByConditionReq), FindItemsByConditionResp.class);
                    if (findItemsByConditionResp != null && findItemsByConditionResp.resultStatus()) {
                        totalPage = findItemsByConditionResp.getTotalPage();
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = findItemsByConditionResp.getItems();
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
        if (v.getId() == R.id.back_but) {
            this.onBackPressed();
        } else if (v.getId() == R.id.bt_mini_play) {
            if (app.getCurrentUser() != null) {
                Intent intent = new Intent(EventAndActivitiesActivity.this, AddPlayerForRadarActivity.class);
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                ActivityCompat.startActivity(EventAndActivitiesActivity.this, intent, compat.toBundle());
            } else {
                AndroidUtils.showToast(this, R.string.network_connect_fail);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_and_activities);
        listView = findViewById(R.id.ea_list_view);
        // The signed-in user's small icon, or null, is handed to the adapter, which sends it as
        // the thumbImageUrl extra when an item is opened.
        adapter = new EventActivitiesAdapter(this, this.activities, app.getCurrentUser() != null ? app.getCurrentUser().getSmall_icon() : null);
        listView.setAdapter(adapter);
        findViewById(R.id.back_but).setOnClickListener(EventAndActivitiesActivity.this);
        findViewById(R.id.bt_mini_play).setOnClickListener(EventAndActivitiesActivity.this);
        // A missing extra yields 0, which selects the general list.
        courseScoreId = getIntent().getIntExtra("course_score_id", 0);
        if(courseScoreId>0){
            loadCoursePage(courseScoreId, page);
        }else{
            loadPage(page);
        }

        listView.setOnLoadMoreListener(new DataLoadRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // At the last page no request is made; the empty message 1 just ends the load-more
                // state and sets has-more to false.
                if (page < totalPage) {
                    page++;
                    if(courseScoreId>0){
                        loadCoursePage(courseScoreId, page);
                    }else{
                        loadPage(page);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });

        listView.setOnRefreshListener(new DataLoadRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the handler replace the list instead of appending to
                // it.
                page = 1;
                if(courseScoreId>0){
                    loadCoursePage(courseScoreId, page);
                }else{
                    loadPage(page);
                }
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title);
        // The filtered mode gets its own title and hides the mini-play button, so that button can
        // be used only from the general list.
        if(courseScoreId>0){
            tvTitle.setText(R.string.select_event_and_activities);
            findViewById(R.id.bt_mini_play).setVisibility(View.GONE);
        }else{
            tvTitle.setText(R.string.tv_event_and_activities_title);
            findViewById(R.id.bt_mini_play).setVisibility(View.VISIBLE);
        }
    }
}
