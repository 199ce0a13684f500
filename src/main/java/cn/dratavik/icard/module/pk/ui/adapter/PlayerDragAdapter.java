/*
 * RecyclerView adapter for a player list the user can reorder. Each row shows the player's avatar
 * and name, or the "me" text for myPlayerId. ItemTouchListener calls move or remove entries in the
 * players list. onItemMove swaps two entries, tells the RecyclerView, then calls
 * DragStartCallback. onItemSwiped removes the entry. Pressing the avatar or the drag handle passes
 * the row's holder to ClearViewCallback.clearView. The list is the one passed in, so moves and
 * removals change the caller's list.
 */
package cn.dratavik.icard.module.pk.ui.adapter;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.helper.ClearViewCallback;
import cn.dratavik.icard.module.components.helper.ItemTouchListener;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlayerDragAdapter extends RecyclerView.Adapter
        implements ItemTouchListener {
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private List<PlayerVO> players = new ArrayList<PlayerVO>();
    // 0：横向布局，1：纵向布局
    private int layoutMode = 1;
    // 当前用户的player id，用于显示"我"
    private int myPlayerId;
    /**
     * May be null; onItemMove checks it before calling.
     */
    DragStartCallback callback;

    // 按下头像或拖动手柄时通知的回调
    final ClearViewCallback dragHelper;

    /**
     * @param clearViewCallback 按下头像或拖动手柄时的回调
     * @param players 人员列表
     * @param myPlayerId 当前用户的player id
     * @param callback 拖拽回调
     */
    public PlayerDragAdapter(ClearViewCallback clearViewCallback,
                             List<PlayerVO> players, int myPlayerId, DragStartCallback callback) {
        this.dragHelper = clearViewCallback;
        this.players = players;
        this.myPlayerId = myPlayerId;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutMode == 0
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.pk_setting_user_info_horizontal_item,
                null)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.pk_setting_user_info_vertical_item,
                null);
        return new DragViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder u, int i) {
        final DragViewHolder viewHolder = (DragViewHolder) u;
        // Binds by adapter position, so after a swap the row shows whatever player now sits at
        // that index.
        PlayerVO player = players.get(i);

        ImageLoader.displayImage(player.getSmall_icon(), viewHolder.avatar,
                R.drawable.user_head_portrait,
                0);
        // Compares the int ids directly; with a myPlayerId of 0, a player whose id is also 0 is
        // shown as "me".
        if (player.getPlayer_id() == myPlayerId) {
            viewHolder.nameView.setText(R.string.my_text);
        } else {
            viewHolder.nameView.setText(player.getNickname());
        }

        // 按下头像或拖动手柄时通知回调
        viewHolder.avatar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Acts only on the initial press. Returning false leaves the touch unconsumed, so
                // other handlers on the view still receive it.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragHelper.clearView(viewHolder);
                }
                return false;
            }
        });
        // Same handling as the avatar, so a press on either one starts the same clearView call.
        viewHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragHelper.clearView(viewHolder);
                }
                return false;
            }
        });
    }

    /**
     * Example: from 1 to 2 exchanges entries 1 and 2 and moves the row to match. The callback runs
     * on every call to this method, and returning true reports the move as done.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // 调转列表位置
        Collections.swap(players, fromPosition, toPosition);
        // 通知观察者位置变化
        notifyItemMoved(fromPosition, toPosition);

        // 触发拖动回调
        if (callback != null) {
            callback.onStartDrag();
        }
        return true;
    }

    @Override
    public void onItemSwiped(int position) {
        players.remove(position);
        // 通知观察者移除
        notifyItemRemoved(position);
    }

    /**
     * 创建用于拖动用的 ViewHolder.
     */
    public final static class DragViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so binding does no findViewById calls.
         */
        public final CircleImageView avatar;
        public final TextView nameView;
        public final ImageView dragHandle;
        public final View infoView;

        public DragViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_head_portrait);
            nameView = itemView.findViewById(R.id.tv_user_name);
            dragHandle = itemView.findViewById(R.id.drag_handle);
            infoView = itemView.findViewById(R.id.pk_user_info);
        }
    }

    /**
     * 人员拖拽时的回调
     */
    public interface DragStartCallback {
        void onStartDrag();
    }

}
