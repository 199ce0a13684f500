/*
 * Stand-in for the device's camera app, which Robolectric lacks: install() makes it the handler of
 * MediaStore.ACTION_IMAGE_CAPTURE; takePicture() does what a camera app does with a capture request,
 * writing a JPEG to the request's EXTRA_OUTPUT uri (through the app's own FileProvider, as granted).
 */
package stub.host;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

public final class CameraApp {

    private CameraApp() {
    }

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Takes a picture of this colour for the capture request. */
    public static void takePicture(Intent capture, int color) throws Exception {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ParcelFileDescriptor file = RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(output, "w");
        FileOutputStream out = new FileOutputStream(file.getFileDescriptor());
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        file.close();
    }
}
