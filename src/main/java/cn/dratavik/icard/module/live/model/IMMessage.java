/*
 * Base for chat messages in the live chat list, wrapping a TIMMessage that subclasses assign to
 * the message field in their constructors. Subclasses implement getSummary, save and showMessage.
 * Their showMessage resets the recycled row through readyBubbleView or readyCustomView, adds its
 * own content, then calls showStatus. readyBubbleView shows the time header and, through
 * getBubbleView, colours the sender name, picks the left or right panel and loads the avatar. The
 * hasTime and hasplayer flags live per message and are set by setHasTime and setHasplayer.
 */
package cn.dratavik.icard.module.live.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.TimeUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.adapter.ChatAdapter.MessageViewHolder;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.util.List;

public abstract class IMMessage {

	protected final String TAG = "Message";
	/**
	 * Whether a time header is shown above this message; computed by setHasTime.
	 */
	private boolean hasTime;
	/*
	 * 
	 * 发送者是否在球员列表中
	 */
	private Boolean hasplayer;

	/**
	 * Package-visible so subclasses in this package can assign it; most methods here dereference
	 * it without a null check.
	 */
	TIMMessage message;

	@Override
	public boolean equals(Object obj) {
		// Two wrappers are equal when their TIMMessages share a message id, so two wrappers around
		// the same IM message compare equal; if either has no message, identity is used.
		IMMessage msg = (IMMessage) obj;
		if (message != null && msg.getMessage() != null) {
			return message.getMsgId().equals(msg.getMessage().getMsgId());
		} else {
			return super.equals(obj);
		}
	}

	/**
	 * 获取消息时间
	 * @return 是否需要显示消息时间
	 */
	public boolean getHasTime() {
		return hasTime;
	}

	public TIMMessage getMessage() {
		return message;
	}

	/**
	 * 获取消息发送者
	 * @return 消息发送者
	 */
	public String getSender() {
		// A null sender becomes "" so callers can use it as a string directly.
		return message.getSender() == null ? "" : message.getSender();
	}

	/**
	 * 获取会话摘要
	 * @return 消息摘要
	 */
	public abstract String getSummary();

	public Boolean isHasplayer() {
		return hasplayer;
	}

	/**
	 * 是否为自己发送的消息
	 */
	public boolean isSelf() {
		return message.isSelf();
	}

	/**
	 * 消息发送是否失败
	 */
	public boolean isSendFail() {
		return message.status() == TIMMessageStatus.SendFail;
	}

	/**
	 * 删除消息
	 */
	public void remove() {
		if (message != null) {
			message.remove();
		}
	}

	/**
	 * 将消息转换成实际存储的文件
	 */
	public abstract void save();

	/**
	 * 设置是否需要显示消息时间
	 */
	public void setHasTime(TIMMessage lastMsg) {
		// With no previous message, as for the first item in the list, the time is shown.
		if (lastMsg == null) {
			hasTime = true;
		} else {
			long time1 = lastMsg.timestamp();
			long time2 = message.timestamp();
			// The time is shown when the gap exceeds 5 * 60 = 300. For example, timestamps 1000
			// and 1301 give 301 and show it, while a gap of exactly 300 does not.
			hasTime = time2 - time1 > 5 * 60;
		}
	}

	public void setHasplayer(List<PlayerVO> players) {
		// Computed once. The check is skipped when hasplayer is already set or the list is null or
		// empty; in that case hasplayer stays null so a later call can still try.
		if (hasplayer == null && players != null && players.size() > 0) {
			Integer playerId = null;
			try {
				String sender = message.getSender();
				// Only numeric sender ids can match. A parse failure, such as a number too large
				// for int, is swallowed and leaves playerId null, so the result is false.
				if (StringUtils.isNumeric(sender)) {
					playerId = Integer.parseInt(sender);
				}
			} catch (Exception e) {
			}
			hasplayer = false;

			if (playerId != null) {
				for (PlayerVO player : players) {
					if (player != null && player.getPlayer_id() == playerId) {
						hasplayer = true;
						return;
					}
				}
			}
		}
	}

	public abstract void showMessage(MessageViewHolder viewHolder, Context context, LiveScoreListener liveScoreListener);

	private RelativeLayout getBubbleView(MessageViewHolder viewHolder) {
		showSendTime(viewHolder);
		String select = "";
		String sender = "";
		String headIcon = "";
		// The nickname and face URL come from the sender profile when it exists; otherwise both
		// stay empty.
		if (message.getSenderProfile() != null) {
			select = message.getSenderProfile().getNickName();
			headIcon = message.getSenderProfile().getFaceUrl();
		}
		if (isHasplayer() == null) {
			setHasplayer(viewHolder.players);
		}
		// Green for senders found in the row's player list, black otherwise; the checks below can
		// override this colour.
		if (isHasplayer() != null && isHasplayer()) {
			viewHolder.sender.setTextColor(ICardApplication.getAppContext().getResources().getColor(R.color.green));
		} else {
			viewHolder.sender.setTextColor(ICardApplication.getAppContext().getResources().getColor(R.color.black));
		}
		if (message.getSender() != null) {
			// Sender id "1" gets the blue colour on top of the player colour.
			if(message.getSender().equals("1")){
				viewHolder.sender.setTextColor(ICardApplication.getAppContext().getResources().getColor(R.color.color_3d93d8));
			}
		}
		
		// Messages with custom int 10010 are shown on the left whatever isSelf says, with the
		// gm_icon avatar and the custom string as the sender name. This branch returns early,
		// before the self and other branches.
		if (message.getCustomInt() == 10010) {
			viewHolder.sender.setTextColor(ICardApplication.getAppContext().getResources().getColor(R.color.color_3d93d8));
			viewHolder.leftPanel.setVisibility(View.VISIBLE);
			viewHolder.rightPanel.setVisibility(View.GONE);
			ImageLoader.displayResource(R.drawable.gm_icon, viewHolder.leftAvatar);
			sender = message.getCustomStr();
			viewHolder.sender.setText(sender);
			return viewHolder.leftMessage;
		}

		if (message.isSelf()) {
			viewHolder.leftPanel.setVisibility(View.GONE);
			viewHolder.rightPanel.setVisibility(View.VISIBLE);
			// For the user's own messages, viewHolder.player's small icon is used when headIcon is
			// non-empty and a player is set; otherwise headIcon is used. user_head_portrait is the
			// placeholder.
			ImageLoader.displayImage(
					StringUtils.isNotEmpty(headIcon) && viewHolder.player != null ? viewHolder.player.getSmall_icon() : headIcon,
							viewHolder.rightAvatar,
							R.drawable.user_head_portrait, 0);
			return viewHolder.rightMessage;
		} else {
			viewHolder.leftPanel.setVisibility(View.VISIBLE);
			viewHolder.rightPanel.setVisibility(View.GONE);
			ImageLoader.displayImage(headIcon, viewHolder.leftAvatar, R.drawable.user_head_portrait, 0);
			viewHolder.sender.setText(select);
		}

		return viewHolder.leftMessage;

	}

	protected RelativeLayout readyBubbleView(MessageViewHolder viewHolder) {
		showSendTime(viewHolder);
		// Rows are recycled, so all three containers are emptied before the chosen bubble gets new
		// content, and the custom container is hidden.
		viewHolder.rightMessage.removeAllViews();
		viewHolder.leftMessage.removeAllViews();
		viewHolder.customMessage.removeAllViews();
		viewHolder.customMessage.setVisibility(View.GONE);

		RelativeLayout contentLayout = getBubbleView(viewHolder);
		// Drops any click listener left from an earlier binding; subclasses set their own
		// afterwards.
		contentLayout.setOnClickListener(null);

		return contentLayout;
	}

	/**
	 * For messages drawn in the custom container, both bubble panels and the time header are
	 * hidden.
	 */
	protected void readyCustomView(MessageViewHolder viewHolder) {
		viewHolder.leftPanel.setVisibility(View.GONE);
		viewHolder.rightPanel.setVisibility(View.GONE);
		viewHolder.time.setVisibility(View.GONE);
		viewHolder.customMessage.removeAllViews();
		viewHolder.customMessage.setVisibility(View.VISIBLE);
	}

	public void showSendTime(MessageViewHolder viewHolder) {
		viewHolder.time.setVisibility(hasTime ? View.VISIBLE : View.GONE);
		viewHolder.time.setText(TimeUtil.formatChatTime(message.timestamp()));
	}

	public void showStatus(MessageViewHolder viewHolder) {
		switch (message.status()) {
			case Sending:
				viewHolder.sendError.setVisibility(View.GONE);
				viewHolder.sending.setVisibility(View.VISIBLE);
				break;
			case SendSucc:
				viewHolder.sendError.setVisibility(View.GONE);
				viewHolder.sending.setVisibility(View.GONE);
				break;
			// A failed send also hides the left panel, leaving the right panel with the error
			// indicator.
			case SendFail:
				viewHolder.sendError.setVisibility(View.VISIBLE);
				viewHolder.sending.setVisibility(View.GONE);
				viewHolder.leftPanel.setVisibility(View.GONE);
				break;
		}
	}
}
