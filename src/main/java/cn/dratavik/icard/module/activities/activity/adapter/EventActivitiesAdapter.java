/*
 * Binds ActivitiesVO items to ListView rows, showing a cover, a title, begin and end dates, and a
 * new badge for unread items. The owning screen replaces the public activities list and calls
 * notifyDataSetChanged. Tapping a cover opens the item's URL in SimpleBrowserActivity. For an
 * unread item, the tap also marks it read locally and on the server.
 */
package cn.dratavik.icard.module.activities.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.TimeUtil;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.net.vo.activities.ActivitiesVO;
import cn.dratavik.icard.util.ThreadPools;

import java.sql.Timestamp;
import java.util.List;

public final class EventActivitiesAdapter extends BaseAdapter {

    /**
     * Public so the owner can swap in a new list; a null list counts as zero rows.
     */
    public List<ActivitiesVO> activities;

    Context context;
    /**
     * Sent as the thumbImageUrl extra with every opened item; may be null.
     */
    String thumbImageUrl;

    public EventActivitiesAdapter(Context context, List<ActivitiesVO> activities, String thumbImageUrl) {
        this.context = context;
        this.activities = activities;
        this.thumbImageUrl = thumbImageUrl;
    }

    @Override
    public int getCount() {
        return activities == null ? 0 : activities.size();
    }

    /**
     * Rows are not looked up by position or id here; getView reads the activities list directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A recycled row keeps its view references in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.event_and_activities_list_item, null);
            holder.cover = convertView.findViewById(R.id.img_ea_cover);
            holder.newBadge = convertView.findViewById(R.id.img_new_ea);
            holder.titleView = convertView.findViewById(R.id.tv_ea_title);
            holder.beginTimeView = convertView.findViewById(R.id.tv_ea_begin_time);
            holder.endTimeView = convertView.findViewById(R.id.tv_ea_end_time);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        final ActivitiesVO item = activities.get(position);
        holder.item = item;
        ImageLoader.displayImage(item.getFile_url(), holder.cover, R.drawable.image_default_2_1, 0);
        holder.titleView.setText(item.getTitle());
        // begin_time and end_time go through Timestamp, so they are taken as epoch milliseconds,
        // and are shown as year-month-day.
        holder.beginTimeView.setText(TimeUtil.formatTimestamp(new Timestamp(item.getBegin_time()), "yyyy-MM-dd"));
        holder.endTimeView.setText(TimeUtil.formatTimestamp(new Timestamp(item.getEnd_time()), "yyyy-MM-dd"));
        if (item.getIs_read()) {
            holder.newBadge.setVisibility(View.GONE);
        } else {
            holder.newBadge.setVisibility(View.VISIBLE);
        }

        // The listener is set again on each bind and captures this holder and item, so a recycled
        // row gets a new listener for its new item.
        final ItemHolder holderCopy = holder;
        holder.cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(context, SimpleBrowserActivity.class);
                String url = item.getItem_url();
                if (url.indexOf("http") < 0) {
                    url = "http://" + url;
                }
                intent.putExtra("openUrl", url);
                intent.putExtra("thumbImageUrl", thumbImageUrl);
                intent.putExtra("type", 2);
                intent.putExtra("id", item.getId());

                // The read flag is set on the pool thread along with the server update, while the
                // badge is hidden at once on the main thread, so the row looks read before the
                // request ends.
                if (!item.getIs_read()) {
                    //执行一个异步线程更新该状态
                    ThreadPools.commonPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            item.setIs_read(true);
                            NetApi.getInstance();
                            NetApi.updateItem(item.getId());
                        }
                    });
                    holderCopy.newBadge.setVisibility(View.GONE);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Per-row view cache kept in the row's tag.
     */
    public final class ItemHolder {
        public ActivitiesVO item;

        ImageView cover;
        ImageView newBadge;

        TextView titleView;
        TextView beginTimeView;
        TextView endTimeView;
    }
}
