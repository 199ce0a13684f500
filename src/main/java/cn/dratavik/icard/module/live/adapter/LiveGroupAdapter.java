/*
 * Binds a list of chat groups into item_live rows showing player avatars, creation time, name,
 * member count, an optional tag button and moment thumbnails. Moments appear either as one image
 * or as a 3-column nested grid backed by MomentImageAdapter. All rows share one click listener,
 * which reads the group from the row's tag. A group with live status "BEGIN" opens
 * LiveChatActivity; any other group gets a score share URL and a LiveFinishDialog. Every nested
 * grid created after the first reuses the first grid's RecycledViewPool, so thumbnail views can
 * move between rows.
 */
package cn.dratavik.icard.module.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.GridSpacingDecoration;
import cn.dratavik.icard.module.components.IRecyclerView.RecyclerLoadListener;
import cn.dratavik.icard.module.components.MultiCircleImageView;
import cn.dratavik.icard.module.components.RoundButton;
import cn.dratavik.icard.module.live.activity.LiveChatActivity;
import cn.dratavik.icard.module.live.dialog.LiveFinishDialog;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.net.vo.live.ChatGroupBean;
import cn.dratavik.icard.net.vo.moment.Moment;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.util.DateFormatter;

import java.util.List;

public final class LiveGroupAdapter extends RecyclerView.Adapter implements
		RecyclerLoadListener {


	/**
	 * Count and binding read groups directly, so a changed list shows up only after the adapter is
	 * notified.
	 */
	Context context;
	public List<ChatGroupBean> groups;
	UserVO user;
	/**
	 * Decoded once in the constructor and handed to every avatar view as its fallback image.
	 */
	private Bitmap defaultAvatar;
	/**
	 * Value 0 changes the argument passed to getMembers, and value 1 hides the tag button.
	 */
	private int mode;

	/**
	 * One instance serves every row; onBindViewHolder tags each row with its group so the listener
	 * knows which group was tapped.
	 */
	private View.OnClickListener itemClickListener;

	/**
	 * Stays null until the first multi-image grid is built, and that grid's pool is then handed to
	 * every later grid.
	 */
	private RecyclerView.RecycledViewPool recycledViewPool;

	public LiveGroupAdapter(Context context, List<ChatGroupBean> groups,
			int mode, UserVO user) {
		itemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				// Views without a ChatGroupBean tag are ignored.
				if (tag != null && tag instanceof ChatGroupBean) {
					ChatGroupBean group = (ChatGroupBean) tag;
					// Only "BEGIN" opens the chat; every other status goes to the finish dialog.
					if (group.getLive_status().equals("BEGIN")) {
						LiveChatActivity.start(LiveGroupAdapter.this.context,
								group.getGroup_id());
					} else {
						// The placeholders are filled by position: score number as %1$s, the
						// current user's player id as %2$s and the current time in milliseconds as
						// %3$s.
						String url = String.format(ShareUrls.buildShareUrl("mtShare/score.html?score_no=%1$s&player_id=%2$s&t=%3$s"), group.getScore_no(), LiveGroupAdapter.this.user.getPlayer_id(), System.currentTimeMillis());
						LiveFinishDialog dialog = new LiveFinishDialog(
								LiveGroupAdapter.this.context, url,
								group.getGroup_id());
						dialog.show();
					}
				}
			}
		};

		this.context = context;
		this.groups = groups;
		this.mode = mode;
		this.user = user;

		this.defaultAvatar = BitmapFactory.decodeResource(
				this.context.getResources(), R.drawable.user_head_portrait_rich);
	}

	public int getItemCount() {
		// A null list counts as empty.
		return groups == null ? 0 : groups.size();
	}

	final class GroupViewHolder extends RecyclerView.ViewHolder {

		MultiCircleImageView avatars;
		TextView memberCount;
		TextView courseName;
		FrameLayout momentWrap;
		ImageView singleMoment;
		RecyclerView momentList;
		TextView timeText;
		private RoundButton tagButton;

		public GroupViewHolder(View view) {
			super(view);
			this.avatars = ((MultiCircleImageView) view
					.findViewById(R.id.iv_players));
			this.memberCount = view.findViewById(R.id.tv_players);
			this.courseName = ((TextView) view
					.findViewById(R.id.tv_course_name));
			this.momentWrap = ((FrameLayout) view
					.findViewById(R.id.fl_moment_wrap));
			this.singleMoment = ((ImageView) view
					.findViewById(R.id.iv_single_moment));
			this.momentList = view.findViewById(R.id.rv_moment);
			this.timeText = view.findViewById(R.id.tv_time);
			this.tagButton = view.findViewById(R.id.btn_tag);
		}
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GroupViewHolder(LayoutInflater.from(this.context).inflate(
				R.layout.item_live, parent, false));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only creates GroupViewHolder.
		GroupViewHolder viewHolder = (GroupViewHolder) holder;
		ChatGroupBean group = this.groups.get(position);
		viewHolder.avatars.setImageUrls(group.getPlayerAvatars(),
				this.defaultAvatar);
		viewHolder.timeText.setText(DateFormatter.formatTime(group.getCreate_time()));
		viewHolder.courseName.setText(group.getName());
		// The argument is true only when mode is 0.
		viewHolder.memberCount.setText(group.getMembers(this.mode == 0));

		// Recommendation outranks hot: a group with sn 2 that is also hot shows the recommend
		// label.
		if (this.mode != 1) {
			if (group.getSn() > 0) {
				viewHolder.tagButton.setVisibility(View.VISIBLE);
				viewHolder.tagButton.setSolidColor(Color.parseColor("#6e93eb"));
				viewHolder.tagButton.setText(this.context
						.getString(R.string.recommend));
			} else if (group.isHot()) {
				viewHolder.tagButton.setVisibility(View.VISIBLE);
				viewHolder.tagButton.setSolidColor(Color.parseColor("#ffa726"));
				viewHolder.tagButton.setText("热门");
			} else {
				// Hiding explicitly matters because a recycled holder may still show the previous
				// row's tag.
				viewHolder.tagButton.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tagButton.setVisibility(View.GONE);
		}


		// A null or empty moment list hides the whole moment area.
		if ((group.getMomentList() != null) && (group.getMomentList().size() > 0)) {
			viewHolder.momentWrap.setVisibility(View.VISIBLE);

			List<Moment> moments = group.getMomentList();
			// Exactly one moment uses the single image view; two or more use the grid.
			if (moments.size() == 1) {
				viewHolder.singleMoment.setVisibility(View.VISIBLE);
				viewHolder.momentList.setVisibility(View.GONE);
				ImageLoader.displayImage(moments.get(0).getThumbnail(),
						viewHolder.singleMoment, R.drawable.moment_default_image,
						R.drawable.moment_default_image);
			}
			else{
				viewHolder.singleMoment.setVisibility(View.GONE);
				viewHolder.momentList.setVisibility(View.VISIBLE);
				// A recycled holder already has its grid set up, so only the list is swapped;
				// repeating the setup below would add another spacing decoration.
				if ((viewHolder.momentList.getAdapter() != null)) {
					MomentImageAdapter adapter = (MomentImageAdapter) viewHolder.momentList.getAdapter();
					moments = group.getMomentList();
					if (moments != null && moments.size() > 0)
					{
						adapter.moments = moments;
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					// Three columns, and MomentImageAdapter shows at most six cells, so the grid
					// never has more than two rows.
					GridLayoutManager layoutManager = new GridLayoutManager(this.context, 3);
					layoutManager.setAutoMeasureEnabled(true);
					viewHolder.momentList.setLayoutManager(layoutManager);
					viewHolder.momentList.setHasFixedSize(true);
					viewHolder.momentList.setAdapter(new MomentImageAdapter(this.context, group.getMomentList()));
					viewHolder.momentList.addItemDecoration(new GridSpacingDecoration(AndroidUtils.dpToPx(this.context, 5.0F)));
					// When the grid is detached, its children go back to the pool, where other
					// rows' grids can pick them up.
					layoutManager.setRecycleChildrenOnDetach(true);
					// The first grid's pool is shared by all later moment grids
					if (recycledViewPool == null) {
						recycledViewPool = viewHolder.momentList.getRecycledViewPool();
					} else {
						viewHolder.momentList.setRecycledViewPool(recycledViewPool);
					}
				}
			}
		} else {
			viewHolder.momentWrap.setVisibility(View.GONE);
		}

		// The click listener reads this tag to find the tapped group.
		viewHolder.itemView.setTag(group);
		viewHolder.itemView.setOnClickListener(this.itemClickListener);
	}

}
