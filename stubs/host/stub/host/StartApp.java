/*
 * The README's start command: starts the stand-in servers, launches the manifest's launcher activity as
 * Android would (MAIN/LAUNCHER), follows it to the screen it opens, prints that screen's texts and writes a
 * PNG of it to target/screen.png. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stub.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(launcher, main).setup().get();
        AppHost.waitFor(() -> true);
        Thread.sleep(1500);
        AppHost.waitFor(() -> true);
        if (screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null) {
            screen = AppHost.next(screen);
            AppHost.waitFor(() -> true);
        }
        System.out.println("== Screen: " + screen.getClass().getName());
        System.out.print(AppHost.screenText(screen));
        File png = new File("target/screen.png");
        AppHost.screenshot(screen, png);
        System.out.println("== Picture: " + png.getAbsolutePath());
    }
}
