/*
 * Stand-in for the device's image decoder on files: Robolectric's legacy graphics decode images from
 * streams and bytes, but leave ImageDecoder's file-descriptor source (what MediaStore.Images.Media.insertImage
 * uses for a path) without an implementation. This reads the file through the stream source instead.
 * Tests that save a picture to the gallery name it in @Config(shadows = ...).
 */
package stub.host;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class DeviceImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) {
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
    }
}
