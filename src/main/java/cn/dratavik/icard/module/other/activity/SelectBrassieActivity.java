/*
 * Lets the user pick one brassie from a list and returns the choice to the calling activity. On
 * creation and on each pull-to-refresh, ensureDialog runs a background task that first publishes
 * any cached brassie data, then fetches fresh data from NetApi and caches it if it is non-empty.
 * Both results rebuild the shared items list and hand it to BrassieAdapter. Tapping a row toggles
 * it and clears every other row, so at most one is selected. Leaving through back or the action
 * button puts the selected name and the last response into the result intent.
 */
package cn.dratavik.icard.module.other.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.common.data.DataHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.score.GetBrassieDataRespVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class SelectBrassieActivity extends BaseActivity {
    /**
     * Gates whether cached data is published before the network call finishes.
     */
    private boolean cacheEnabled = true;
    /**
     * Shared by the task callbacks, the click listener, onBackPressed and the adapter; the adapter
     * holds this same list instance.
     */
    private List<BrassieItem> items;
    private ListView listView;

    private BrassieAdapter adapter;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Last response shown, either cached or fresh; returned as the "bean" extra.
     */
    private ResultRespVO result;

    /**
     * Request code 1; the caller's onActivityResult gets the name under "data" and the whole
     * response under "bean".
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SelectBrassieActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Runs the load off the main thread on ThreadPools.commonPool. The callbacks run on the main
     * thread, so they can touch items and the views.
     */
    public final void ensureDialog() {
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] objects) {
                final NetApi api;
                final GetBrassieDataRespVO user = BrassieCache.getBrassieData();
                // Cached data reaches the list through onProgressUpdate before the network request
                // blocks, so the list fills at once when a cache exists.
                if (user != null && cacheEnabled) {
                    publishProgress(new GetBrassieDataRespVO[]{user});
                }

                api = NetApi.getInstance();
                final GetBrassieDataRespVO data = api.getBrassieData();
                // Only a successful, non-empty response replaces the cache, so a failed or empty
                // fetch keeps the previous cached list.
                if (data != null && data.resultStatus()
                    && data.getBrasies() != null && data.getBrasies().size() > 0) {
                    BrassieCache.saveBrassieData(data);
                }
                return data;
            }

            @Override
            protected final void onPostExecute(Object result) {
                GetBrassieDataRespVO result1 = (GetBrassieDataRespVO) result;
                // Stops the spinner on both success and failure.
                refreshLayout.setRefreshing(false);
                if (result1 != null && result1.resultStatus()
                    && result1.getBrasies() != null && result1.getBrasies().size() > 0) {
                    SelectBrassieActivity.this.result = result1;
                    items.clear();
                    BrassieItem item;
                    for (GetBrassieDataRespVO.Brassie brassie : result1.getBrasies()) {
                        item = new BrassieItem(brassie.getName());
                        items.add(item);
                    }
                } else {
                    // On failure the list keeps whatever it showed before, such as cached rows,
                    // and only a toast is shown.
                    AndroidUtils.showToast(SelectBrassieActivity.this, R.string.network_connect_fail);
                }
                // Called on both branches so the adapter re-binds; on first load it is what hands
                // the list to the adapter.
                adapter.setItems(items);
            }

            @Override
            protected final void onProgressUpdate(Object[] objects) {
                GetBrassieDataRespVO[] beans = (GetBrassieDataRespVO[]) objects;
                if (beans != null && beans.length > 0) {
                    GetBrassieDataRespVO resp = beans[0];
                    result = resp;
                    items.clear();
                    BrassieItem item;
                    for (GetBrassieDataRespVO.Brassie brassie : resp.getBrasies()) {
                        item = new BrassieItem(brassie.getName());
                        items.add(item);
                    }
                    adapter.setItems(items);
                }
            }
        }.executeOnExecutor(ThreadPools.commonPool, new Void[0]);
    }

    /**
     * Only one item can be selected, so at most one result is set. If none is selected, finish
     * returns without a result, which Android reports as RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        for (BrassieItem item : items) {
            if (item.selected) {
                Intent intent = new Intent();
                intent.putExtra("data", item.name);
                intent.putExtra("bean", result);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    private DataHelper commonHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitleText(getString(R.string.select_brassie));

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
        // Posted so setRefreshing(true) runs after the layout is attached; the spinner then shows
        // during the first load.
        refreshLayout.post(new Runnable() {
            @Override
            public final void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                ensureDialog();
            }
        });

        setActionButton(getString(R.string.keep_the_score), new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        commonHelper = DataHelper.getInstance(this);

        items = new ArrayList<>();
        // Starts the load before the adapter exists. This works because the callbacks are posted
        // to the main thread and run only after onCreate returns.
        ensureDialog();
        listView = findViewById(R.id.listview);
        final int dividerHeight = listView.getDividerHeight();
        // setDivider(null) also resets the divider height to 0, so the saved height is restored to
        // keep the gap between rows without a drawn line.
        listView.setDivider(null);
        listView.setDividerHeight(dividerHeight);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrassieItem item = items.get(position);
                // Tapping a selected row deselects it and leaves nothing selected; tapping an
                // unselected row selects it and clears the rest.
                item.selected = !item.selected;
                if (item.selected) {
                    BrassieItem item1;
                    for (int i = 0; i < items.size(); i++) {
                        item1 = items.get(i);
                        if (item != item1)
                            item1.selected = false;
                    }
                }
                adapter.setItems(items);
            }
        });
        adapter = new BrassieAdapter(this);
        listView.setAdapter(adapter);
    }

    static final class BrassieItem {
        String name;
        boolean selected;

        public BrassieItem(String name) {
            this.name = name;
            this.selected = false;
        }
    }

    /**
     * Binds BrassieItem rows; with no list set it reports zero rows.
     */
    static final class BrassieAdapter extends BaseAdapter {

        private final Context context;
        private List<BrassieItem> items;

        public BrassieAdapter(Context context) {
            this.context = context;
            this.items = null;
        }

        public final void setItems(List<BrassieItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
        @Override
        public final int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views and caches their child views in the tag, so findViewById
            // runs once per inflated row.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_brassie, parent, false);
                holder = new ViewHolder();
                holder.checkView = convertView.findViewById(R.id.iv_select);
                holder.nameView = convertView.findViewById(R.id.tv_brassie_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).name);
            // INVISIBLE rather than GONE keeps the check icon's space, so names stay aligned
            // whether or not they are selected.
            holder.checkView.setVisibility(items.get(position).selected ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        static final class ViewHolder {
            ImageView checkView;
            TextView nameView;
        }
    }
}
