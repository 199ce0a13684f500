/*
 * Feeds a RecyclerView with recommended matches, each row showing a logo, a title and a
 * begin-to-end date range. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder.
 * Tapping a row opens the match URL in SimpleBrowserActivity with type 2 and the match id.
 */
package cn.dratavik.icard.module.activities.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dratavik.common.util.TimeUtil;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.net.vo.home.MatchVO;

import java.sql.Timestamp;
import java.util.List;

/**
 * 推荐赛事适配器
 */
public final class RecommendedActivitiesAdapter extends RecyclerView.Adapter {

    /**
     * Public and read on every bind; a null list is shown as no rows.
     */
    public List<MatchVO> items;
    Context context;

    public RecommendedActivitiesAdapter(Context context, List<MatchVO> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with the parent but without attaching gives the row layout params from the
        // RecyclerView.
        View itemView = layoutInflater.inflate(R.layout.list_recommended_activities_item, parent, false);

        return new RecommendedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendedViewHolder recommendedViewHolder = (RecommendedViewHolder) holder;
        final MatchVO vo = items.get(position);

        ImageLoader.displayWebImage(recommendedViewHolder.imageContainer, vo.getLogo_url(), R.drawable.activities_image_default);

        // A null or empty title is set as an empty string, so a reused holder never keeps the
        // previous row's title.
        String title = vo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            recommendedViewHolder.titleView.setText(title);
        } else {
            recommendedViewHolder.titleView.setText("");
        }

        // Only month and day are shown, e.g. a begin and end in March and April give 03-12 and
        // 04-02. The two dates are joined by the recommended_activities_date format string.
        String startDate = TimeUtil.formatTimestamp(new Timestamp(vo.getBegin_time()), "MM-dd");
        String endDate = TimeUtil.formatTimestamp(new Timestamp(vo.getEnd_time()), "MM-dd");
        String date = context.getString(R.string.recommended_activities_date, startDate, endDate);
        recommendedViewHolder.dateView.setText(date);

        // The listener is replaced on each bind, so it opens the match bound last. Unlike the
        // event list, the URL is passed on unchanged and no thumbnail extra is sent.
        recommendedViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SimpleBrowserActivity.class);
                intent.putExtra("openUrl", vo.getMatch_url());
                intent.putExtra("type", 2);
                intent.putExtra("id",vo.getId());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Looks up the three views once, when the holder is created.
     */
    final class RecommendedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout imageContainer;
        TextView titleView;
        TextView dateView;

        public RecommendedViewHolder(View itemView) {
            super(itemView);
            imageContainer = itemView.findViewById(R.id.ll_activity_img);
            titleView = itemView.findViewById(R.id.tv_activities_title);
            dateView = itemView.findViewById(R.id.tv_activities_date);
        }
    }
}
