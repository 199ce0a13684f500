// Stand-in for the Xiaomi MiPush client SDK (com.xiaomi.mipush.sdk 3.x), which is not served from any registry
// here. Only the members the app calls.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the command results that {@link MiPushClient} broadcasts (action
 * {@link MiPushClient#ACTION_RECEIVE_MESSAGE}, sent to the app's own package) and hands them to the callbacks: a
 * register result goes to onReceiveRegisterResult and then onCommandResult. There is no push server: a message
 * comes only when a run hands one over as the push service would (extras {@link MiPushClient#EXTRA_MESSAGE} and
 * {@link MiPushClient#EXTRA_MESSAGE_EVENT}), and goes to the callback of its event. The app's subclass must be
 * declared in the manifest with that action, as with the real SDK.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(MiPushClient.EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            if ("register".equals(commandMessage.getCommand())) {
                onReceiveRegisterResult(context, commandMessage);
            }
            onCommandResult(context, commandMessage);
        }
        Object message = intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
        if (message instanceof MiPushMessage) {
            String event = intent.getStringExtra(MiPushClient.EXTRA_MESSAGE_EVENT);
            if ("clicked".equals(event)) {
                onNotificationMessageClicked(context, (MiPushMessage) message);
            } else if ("arrived".equals(event)) {
                onNotificationMessageArrived(context, (MiPushMessage) message);
            } else {
                onReceivePassThroughMessage(context, (MiPushMessage) message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
