/*
 * Fills a ListView with chat groups, reusing rows through an ItemHolder kept in each convertView's
 * tag. A reused row is first reset by resetItemViews, so binding only turns on the player slots
 * and status tags that apply to the new group. Up to four player slots show an avatar and
 * nickname, and the creation time is formatted according to how far back it lies. Tapping the
 * share button passes the row's group to OnGroupClickListener, if one is set.
 */
package cn.dratavik.icard.module.live.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.TimeUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.NumberProgressBar;
import cn.dratavik.icard.net.vo.live.ChatGroupBean;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public final class PlazaListAdapter extends BaseAdapter {

    /**
     * Four include ids, each holding an iv_portrait and a tv_nickname; slot i shows player i.
     */
    private static final int[] userIdViews = {R.id.user_info_01,
            R.id.user_info_02,
            R.id.user_info_03,
            R.id.user_info_04
    };

    /**
     * 群数据
     */
    public List<ChatGroupBean> groups;
    /**
     * Optional; while it is null, share taps do nothing.
     */
    public OnGroupClickListener listener;

    public PlazaListAdapter(List<ChatGroupBean> groups) {
        this.groups = groups;
    }

    public interface OnGroupClickListener {
        void onGroupClick(ChatGroupBean bean);
    }

    private static final class ItemHolder {
        TextView nameText;
        ImageView shareButton;
        List<View> userInfoViews;
        List<ImageView> portraits;
        List<TextView> nicknames;
        NumberProgressBar progressBar;
        TextView hotTag;                            //热门图标

        TextView nowTag;                            //进行中图标
        TextView overTag;                            //已结束图标
        TextView createTimeText;
        TextView matchTypeText;    //比赛类型
    }

    /**
     * 重置一些内容
     */
    private static void resetItemViews(ItemHolder holder) {
        for (View v : holder.userInfoViews) {
            v.setVisibility(View.INVISIBLE);
        }
        holder.hotTag.setVisibility(View.GONE);
        holder.nowTag.setVisibility(View.GONE);
        holder.overTag.setVisibility(View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // getView sets this tag to the row's group.
            ChatGroupBean bean = (ChatGroupBean) v.getTag();
            if (listener != null) {
                listener.onGroupClick(bean);
            }
        }
    };

    public ChatGroupBean getGroup(int index) {
        // Out-of-range indexes and a null list return null instead of throwing.
        if (groups != null && index >= 0 && index < groups.size()) {
            return groups.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A new row is inflated and all child lookups happen once, then cached in the holder.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.live_plaza_list_item, null);
            holder = new ItemHolder();
            holder.nameText = convertView.findViewById(R.id.tv_course_name);
            holder.shareButton = convertView.findViewById(R.id.btn_share);
            holder.userInfoViews = new ArrayList<View>();
            holder.nicknames = new ArrayList<TextView>();
            holder.portraits = new ArrayList<ImageView>();
            // Builds three lists aligned by index, so index i in each list points into the same
            // slot.
            final int size = userIdViews.length;
            for (int i = 0; i < size; i++) {
                View v = convertView.findViewById(userIdViews[i]);
                ImageView iv = v.findViewById(R.id.iv_portrait);
                TextView tv = v.findViewById(R.id.tv_nickname);
                holder.userInfoViews.add(v);
                holder.portraits.add(iv);
                holder.nicknames.add(tv);
            }

            holder.progressBar = convertView.findViewById(R.id.score_progress);
            holder.hotTag = convertView.findViewById(R.id.tv_live_hot);
            holder.nowTag = convertView.findViewById(R.id.tv_live_now);
            holder.overTag = convertView.findViewById(R.id.tv_live_over);
            holder.matchTypeText = convertView.findViewById(R.id.tv_match);
            holder.createTimeText = convertView.findViewById(R.id.tv_create_time);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
            // Only reused rows need the reset.
            resetItemViews(holder);
        }

        ChatGroupBean group = groups.get(position);
        String name = group.getName();
        holder.nameText.setText(name);
        // 分享
        holder.shareButton.setTag(group);
        holder.shareButton.setOnClickListener(clickListener);

        // Player i fills slot i, so this relies on getPlayer returning no more than four entries;
        // slots left unused stay invisible from the reset.
        List<BaseUserInfo> users = BaseUserInfo.getPlayer(group.getUserInfos());
        int size = users.size();
        for (int i = 0; i < size; i++) {
            BaseUserInfo user = users.get(i);
            ImageLoader.displayImage(user.getSmall_icon(), holder.portraits.get(i),
                    R.drawable.user_head_portrait, 0);
            String nickname = user.getNickname();
            holder.nicknames.get(i).setText(nickname);
            holder.userInfoViews.get(i).setVisibility(View.VISIBLE);
        }

        // The hot tag is independent of the status tags, so a row can show both.
        if (group.isHot()) {
            holder.hotTag.setVisibility(View.VISIBLE);
        }

        // "BEGIN" shows the in-progress tag and "END" the finished tag; any other status,
        // including null, shows neither.
        if ("BEGIN".equals(group.getStatus())) {
            holder.nowTag.setVisibility(View.VISIBLE);
        } else if ("END".equals(group.getStatus())) {
            holder.overTag.setVisibility(View.VISIBLE);
        }
        // Set both ways, because this view is not covered by resetItemViews.
        if (StringUtils.isNotEmpty(group.getMatch_type())) {
            holder.matchTypeText.setVisibility(View.VISIBLE);
            holder.matchTypeText.setText(group.getMatch_type());
        } else {
            holder.matchTypeText.setVisibility(View.GONE);
        }

        // The complete count is passed straight through as the progress value.
        int progress = group.getCompleteCount();
        holder.progressBar.setProgress(progress);

        // Compares year, month and day in the local time zone through Timestamp's deprecated
        // getters: a group created today shows only "HH:mm", one created earlier this year shows
        // "MM-dd", and one from any other year shows the full "yyyy-MM-dd".
        Timestamp time = new Timestamp(group.getCreate_time());
        Timestamp now = new Timestamp(System.currentTimeMillis());
        if (time.getYear() == now.getYear()) {
            if (time.getMonth() == now.getMonth() && time.getDate() == now.getDate()) {
                holder.createTimeText.setText(TimeUtil.formatTimestamp(time, "HH:mm"));
            } else {
                holder.createTimeText.setText(TimeUtil.formatTimestamp(time, "MM-dd"));
            }
        } else {
            holder.createTimeText.setText(TimeUtil.formatTimestamp(time, "yyyy-MM-dd"));
        }

        return convertView;
    }

}
