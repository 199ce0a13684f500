/*
 * Stand-in for the WeChat app on the device, which can't be had here. A run plays WeChat's part the way
 * the real app talks to the WeChat OpenSDK (the served com.tencent.mm.opensdk 6.8.0): install() puts a
 * "com.tencent.mm" package on the device so IWXAPI.isWXAppInstalled() holds; the app's sendReq then starts
 * WeChat's entry activity, whose intent request() takes and reads back into the SDK's request classes;
 * answer() sends WeChat's response to the app's wxapi entry activity through the SDK's own channel
 * (MMessageActV2, with the token and checksum that IWXAPI.handleIntent checks) and returns that intent.
 * WeChat's sign-in service is the backend stand-in (ShellEndpoints.wechatAuthorize gives the auth code).
 */
package stub.host;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class WechatApp {

    public static final String PACKAGE = "com.tencent.mm";

    private WechatApp() {
    }

    /** Installs WeChat on the device. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = "8.0.0";
        info.versionCode = 2000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        // WeChat names the activity that takes pay requests in its manifest's meta-data, where the SDK looks.
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                PACKAGE + ".plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The extras of the next request the app sent to WeChat; fails when it sent none. */
    public static Bundle request() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                return intent.getExtras();
            }
        }
        throw new AssertionError("the app sent nothing to WeChat");
    }

    /**
     * WeChat answers: the response goes to the app's entry activity (".wxapi.WXEntryActivity", or
     * ".wxapi.WXPayEntryActivity" for pay) as WeChat sends it. Returns the intent that starts it.
     */
    public static Intent answer(BaseResp resp, String entryActivity) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entryActivity;
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) throw new AssertionError("WeChat's answer was not sent");
        return intent;
    }
}
