package cn.dratavik.icard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * App-internal broadcasts over the global (Context) broadcast system, not LocalBroadcastManager:
 * receivers also listen for system actions such as CONNECTIVITY_CHANGE and for the AlarmManager
 * "nettyKeepAlive" PendingIntent, and the push service may run in another process.
 */
public final class BroadcastSender {

    private BroadcastSender() {
    }

    /**
     * Sends the intent to this app's receivers only: the package is set on the intent.
     */
    public static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * From Android 13 the receiver is registered as not exported; system broadcasts and this
     * app's own broadcasts still reach it.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * A null receiver (never created) is ignored.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
