/*
 * Shows one circular avatar per chat group member from the chat_user_list_item layout. A member
 * with a small icon URL has it loaded through ImageLoader; a member without one gets the default
 * head portrait drawable.
 */
package cn.dratavik.icard.module.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.IM.ChatGroupMemberVO;

import java.util.List;

public final class MemberAdapter extends RecyclerView.Adapter
{

    Context context;

    /**
     * Read directly on every count and bind, so replacing it needs a notify call afterwards.
     */
    public List<ChatGroupMemberVO> members;

    public MemberAdapter(Context context, List<ChatGroupMemberVO> members)
    {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.members == null ? 0 : this.members.size();
    }

    public long getItemId(int position) {
        return 0L;
    }


    final class MemberViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;

        public MemberViewHolder(View view) {
            super(view);
            this.avatar = view.findViewById(R.id.user_head_portraits);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_user_list_item, null);
        return new MemberViewHolder(v);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder viewHolder = (MemberViewHolder) holder;

        ChatGroupMemberVO chatGroupMemberVO = this.members.get(position);

        // A member with an empty icon skips the network load.
        if (StringUtils.isNotEmpty(chatGroupMemberVO.getSmall_icon())) {
            ImageLoader.displayImage(chatGroupMemberVO.getSmall_icon(), viewHolder.avatar, R.drawable.user_head_portrait, 0);
        } else {
            // Setting the drawable explicitly also replaces any image a recycled holder still
            // shows from the previous member.
            ImageLoader.displayResource(R.drawable.user_head_portrait, viewHolder.avatar);
        }
    }
}
