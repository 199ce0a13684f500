/*
 * The host side of a run under Robolectric, which stands in for the Android device here: starts the
 * stand-in servers, hands the app its push service where Android would bind it, lets background work
 * finish, and reads or photographs the screen. Used by the README's start command (StartApp) and the tests.
 */
package stub.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.service.ICardPushService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {

    private static BackendServer backend;

    private AppHost() {
    }

    /** The backend stand-in, started once for the whole run on the ports that res/raw/settings names. */
    public static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            Application app = RuntimeEnvironment.getApplication();
            backend = new BackendServer().start(URI.create(RawSettings.getSetting(app, "api_base_url")).getPort());
            backend.push.start(Integer.parseInt(RawSettings.getSetting(app, "socket_port")));
            routeDefaultPort(URI.create(RawSettings.getSetting(app, "qiniu_upload_host")).getHost(), backend.port());
        }
        return backend;
    }

    /**
     * The network: plain HTTP to this machine goes through the stand-in, so it also takes what comes for the
     * upload host's default port (Qiniu 7.2.3 sends a resumable upload's last request, mkfile, there, leaving
     * out the configured port). Java's default proxy selector reads these at each request.
     */
    private static void routeDefaultPort(String host, int port) {
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    /**
     * Readies the device for the app: gives it the ANDROID_ID a real device has (the app's request header
     * names the device by it) and registers the app's push service for bindService, as Android would create
     * and bind it. Each run starts the app afresh, but under Robolectric the app's singletons outlive a test:
     * the push connector of an earlier test (bound to that test's service, with the listeners of its screens)
     * is dropped first, as a new process would not have it.
     */
    public static void bindPushService() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Field instance = PushConnector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field connector = ICardApplication.class.getDeclaredField("nettyClient");
        connector.setAccessible(true);
        connector.set(app, PushConnector.getInstance(app));
        ICardPushService service = Robolectric.buildService(ICardPushService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ICardPushService.class),
                service.onBind(new Intent(app, ICardPushService.class)));
    }

    /**
     * Signs the app in as a new user of the backend stand-in, as a login would (ICardApplication.setUser), and
     * waits until its push socket has signed in too. Needs bindPushService first.
     */
    public static JSONObject signIn(String tel, String nickname) throws Exception {
        JSONObject user = backend().newUser(tel);
        user.put("nickname", nickname);
        ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
        backend.userByDevice.put(AndroidUtils.getDeviceId(app), user.getString("user_id")); // as the login request does
        app.setUser(JSON.parseObject(BackendServer.publicUser(user).toJSONString(), UserVO.class));
        app.onLoginSuccess();
        waitFor(() -> !backend.push.clientsOf(user.getString("user_id")).isEmpty());
        return user;
    }

    /** Runs the main looper, while background threads work, until the condition holds (at most 30 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Lays the view out again on its screen, as the next frame would after the view asked for it. */
    public static void layout(View view) {
        view.requestLayout();
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** The activity the app started last from this one, created and shown. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started by " + from);
        return Robolectric.buildActivity(resolve(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views on the screen, top to bottom. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
