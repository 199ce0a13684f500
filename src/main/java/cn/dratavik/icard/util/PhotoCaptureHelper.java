package cn.dratavik.icard.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import cn.dratavik.common.util.FileUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.photo.PhotoDirectory;

import java.io.File;

/**
 * Takes a photo with the system camera into a new temp JPEG under PhotoDirectory. The host activity
 * gets the result as request {@link #REQUEST_TAKE_PHOTO} and reads the file from photoFile (which it
 * also saves and restores across recreation).
 */
public final class PhotoCaptureHelper {

    public static final int REQUEST_TAKE_PHOTO = 4369;

    private final Activity activity;
    public File photoFile;

    public PhotoCaptureHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Without the CAMERA permission it is asked for first, and the user starts again once it is
     * granted. A file that cannot be created shows the capture error and starts nothing.
     */
    public void takePhoto() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_TAKE_PHOTO);
            return;
        }
        File file = FileUtils.createTempJpegFile(PhotoDirectory.getPhotoDir());
        if (file == null) {
            Toast.makeText(activity, R.string.capture_photo_error, Toast.LENGTH_SHORT).show();
            return;
        }
        photoFile = file;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(activity, "cn.dratavik.icard.fileprovider", file);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            photoURI = Uri.fromFile(file);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Takes another photo into a new file; the previous one stays until the host drops it.
     */
    public void retake() {
        takePhoto();
    }
}
