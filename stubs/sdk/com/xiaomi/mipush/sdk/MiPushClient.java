// Stand-in for the Xiaomi MiPush client SDK (com.xiaomi.mipush.sdk 3.x), which is not served from any registry
// here. Only the members the app calls. There is no push server: registering gives this installation a
// registration id of its own and reports it like the SDK does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    /** The broadcast the app's {@link PushMessageReceiver} is declared for. */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "mipush_command";
    /** A message the push service hands over ({@link MiPushMessage}), and how: "passthrough", "arrived", "clicked". */
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_MESSAGE_EVENT = "mipush_message_event";

    private static final String PREFS = "mipush_stub";

    private MiPushClient() {
    }

    /**
     * Registers this installation: the registration id is made once per app id and kept in the app's private
     * "mipush_stub" preferences. The result (command "register", code 0, the id as argument) is broadcast to the
     * app's own package with {@link #ACTION_RECEIVE_MESSAGE}, where the app's receiver gets it.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "reg_id_" + appId;
        String regId = prefs.getString(key, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, regId).apply();
        }
        MiPushCommandMessage result = new MiPushCommandMessage();
        result.setCommand("register");
        result.setResultCode(0);
        result.setCommandArguments(Collections.singletonList(regId));
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_COMMAND, result);
        app.sendBroadcast(intent);
    }
}
