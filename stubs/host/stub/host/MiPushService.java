/*
 * Host-side stand-in for Xiaomi's push service on the device (there is no push server here): it hands the
 * app's push receiver a notification message the way the MiPush SDK does when the person taps a
 * notification the service showed (see the MiPush SDK stand-in, com.xiaomi.mipush.sdk.PushMessageReceiver).
 */
package stub.host;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class MiPushService {

    private MiPushService() {
    }

    /** The person taps a notification of the app whose content (the server's JSON) is this. */
    public static void tapNotification(String content) {
        Application app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        Intent intent = new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(MiPushClient.EXTRA_MESSAGE, message).putExtra(MiPushClient.EXTRA_MESSAGE_EVENT, "clicked");
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
