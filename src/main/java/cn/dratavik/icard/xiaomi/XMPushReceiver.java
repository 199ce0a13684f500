/*
 * Mi Push receiver that turns notification clicks into screens and records command results. A
 * click's JSON content is parsed into an XMPushNotice, and its type picks the target. Type 1 opens
 * the message center and type 2 opens the notice URL in the in-app browser. Types 3 and 4 open
 * XMPushJumpActivity with EXTRA_TYPE 1 or 2, type 4 also passing the record id. A successful
 * registration stores the regId in RegIdHolder and broadcasts it under REGISTER_ACTION. Other
 * command results and arrived notifications only update instance fields.
 */
package cn.dratavik.icard.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.module.user.ui.MessageCenterActivity;
import cn.dratavik.icard.net.netty.action.bean.notice.XMPushNotice;
import cn.dratavik.icard.util.BroadcastSender;

import com.alibaba.fastjson.JSON;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XMPushReceiver extends PushMessageReceiver {
	private static final String TAG = XMPushReceiver.class.getSimpleName();
	/**
	 * These fields hold the latest values reported to this receiver instance; they are private and
	 * are written only by the callbacks below.
	 */
	private String mRegId;
	private String mAlias;
	private String mTopic;
	private String mStartTime;
	private String mEndTime;

	/**
	 * Action and extra key of the broadcast that carries the regId after a successful
	 * registration.
	 */
	public static final String EXTRA_REGISTER_INFO = "miRegisterInfo";
	public static final String REGISTER_ACTION = "miRegister";

	@Override public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}

	@Override public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		XMPushNotice notice = JSON.parseObject(message.getContent(), XMPushNotice.class);
		// A null parse result or an unknown type starts nothing.
		if (notice != null) {
			if (notice.getType() == 1) {
				Intent intent = new Intent(context, MessageCenterActivity.class);
				// NEW_TASK is needed because a receiver's Context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (notice.getType() == 2) {
				String title = notice.getTitle();
				String noticeUrl = notice.getNotice_url();
				Intent intent = new Intent(context, SimpleBrowserActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("openUrl", noticeUrl);
				intent.putExtra("type", 3);
				intent.putExtra("id", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (notice.getType() == 3) {
				Intent intent = new Intent(context, XMPushJumpActivity.class);
				intent.putExtra("EXTRA_TYPE", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (notice.getType() == 4) {
				Intent intent = new Intent(context, XMPushJumpActivity.class);
				intent.putExtra("EXTRA_TYPE", 2);
				// The notice's rid becomes COURSE_SCORE_ID, which XMPushJumpActivity uses to fetch
				// the ongoing score.
				intent.putExtra("COURSE_SCORE_ID", notice.getRid());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	@Override public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		// Topic wins over alias; if both are empty, neither field changes.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
		String command = commandMessage.getCommand();
		List<String> arguments = commandMessage.getCommandArguments();
		// First and second arguments, or null when the list is null or too short; register reads
		// argument 0 as the regId.
		String cmdArg1 = ((arguments != null && arguments.size() > 0)
				? arguments.get(0)
				: null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			// A result code of 0 counts as success; any other code leaves the stored values
			// unchanged.
			if (commandMessage.getResultCode() == 0) {
				mRegId = cmdArg1;
			}
		} else if ("set-alias".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				mAlias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				mAlias = cmdArg1;
			}
		} else if ("subscribe-topic".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				mTopic = cmdArg1;
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			// accept-time stores argument 0 as the start time and argument 1 as the end time.
			if (commandMessage.getResultCode() == 0) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		}
	}

	@Override public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
		super.onReceiveRegisterResult(context, commandMessage);
		new StringBuilder().append("miPushCommandMessage: ").append(commandMessage);
		String command = commandMessage.getCommand();
		List<String> arguments = commandMessage.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0)
				? arguments.get(0)
				: null);
		if ("register".equals(command)) {
			if (commandMessage.getResultCode() == 0) {
				mRegId = cmdArg1;
				// Publishes the regId statically, so code that missed the broadcast can still read
				// it.
				RegIdHolder.regId = mRegId;
				Intent intent = new Intent(REGISTER_ACTION);
				intent.putExtra(EXTRA_REGISTER_INFO, mRegId);
				// Listeners for REGISTER_ACTION receive the regId under EXTRA_REGISTER_INFO.
				BroadcastSender.send(context, intent);
				new StringBuilder().append("regId: ").append(mRegId);
			}
		}
	}
}
