// Stand-in for the Xiaomi MiPush client SDK (com.xiaomi.mipush.sdk 3.x), which is not served from any registry
// here. Only the members the app calls.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the command results that {@link MiPushClient} broadcasts (action
 * {@link MiPushClient#ACTION_RECEIVE_MESSAGE}, sent to the app's own package) and hands them to the callbacks: a
 * register result goes to onReceiveRegisterResult and then onCommandResult. With no push server no message ever
 * arrives, so the message callbacks are only there to be overridden. The app's subclass must be declared in the
 * manifest with that action, as with the real SDK.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(MiPushClient.EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            if ("register".equals(commandMessage.a)) {
                onReceiveRegisterResult(context, commandMessage);
            }
            onCommandResult(context, commandMessage);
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
