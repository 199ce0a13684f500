/*
 * Launches the system image picker or the camera, chosen by the "type" extra, and routes the
 * chosen image through a series of request codes. In the default flow the image goes to
 * PhotoPreviewActivity (codes 2 and 1, then 4). When the caller sets SET_PORTRAIT, it goes to
 * CropActivity for an oval crop (codes 6 and 5, then the library's crop code). currentPhotoPath
 * links the camera launch to its result and is kept in the instance state. The final paths go back
 * to the caller through setResult, either on the original request intent or as PORTRAIT_FILE_PATH
 * on the returned data.
 */
package cn.dratavik.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.dratavik.common.R;
import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.common.util.UriUtil;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Select picture activity
 */
public class SelectPictureActivity extends Activity {
    /**
     * Absolute path of the file the camera writes into. createImageFile sets it before capture
     * starts, the camera result branches read it and then clear it, and it is carried across
     * recreation under the "file_path" key.
     */
    private String currentPhotoPath;
    /**
     * The launching intent, reused as the result intent, so extras the caller passed come back
     * together with the chosen file paths.
     */
    private Intent requestIntent;
    private String username;
    private SharedPreferences prefs;

    /**
     * Becomes true when the "SET_PORTRAIT" extra equals "SET_PORTRAIT". It sends the picker and
     * camera flows to the crop stages (6 and 5) instead of the preview stages (2 and 1).
     */
    private boolean isSetPortrait = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_selectpic);
        prefs = PreferenceManager.getDefaultSharedPreferences(SelectPictureActivity.this);
        username = prefs.getString(getString(R.string.pref_username_key), "");

        String portrait = getIntent().getStringExtra("SET_PORTRAIT");
        if ("SET_PORTRAIT".equals(portrait)) {
            isSetPortrait = true;
        }

        requestIntent = getIntent();
        String type = requestIntent.getStringExtra("type");
        // The savedInstanceState check stops a recreated activity, for example after rotation
        // while the picker is open, from launching the picker or camera again. A missing or
        // unrecognised type launches nothing.
        if (type != null && savedInstanceState == null) {
            if (type.equals("photo")) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                if (isSetPortrait) {
                    // picked picture is cropped afterwards
                    startActivityForResult(intent, 6);
                } else {
                    // picked picture is previewed afterwards
                    startActivityForResult(intent, 2);
                }
            } else if (type.equals("camera")) {
                // A camera that cannot be opened produces a toast and backs out of the activity.
                if (isCameraAvailable()) {
                    // At least one app must handle ACTION_IMAGE_CAPTURE, otherwise
                    // startActivityForResult would throw ActivityNotFoundException.
                    boolean cameraReceiver = (getPackageManager()
                            .queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                                    PackageManager.MATCH_DEFAULT_ONLY)).size() > 0;
                    if (cameraReceiver) {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // A null result means the image directory or the temporary file could not
                        // be created; createImageFile has already set currentPhotoPath as a side
                        // effect.
                        File dir = createImageFile();
                        if (dir == null) {
                            Toast.makeText(SelectPictureActivity.this, getString(R.string.img_file_error), Toast.LENGTH_SHORT).show();
                            this.onBackPressed();
                            return;
                        }
                        currentPhotoPath = dir.getAbsolutePath();

                        captureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_USER);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(this, "cn.dratavik.icard.fileprovider", dir);
                            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(dir);
                        }
                        // With EXTRA_OUTPUT set, the camera writes the full-size photo to this
                        // URI, and the result intent may carry no data. That is why the camera
                        // result branches read currentPhotoPath rather than data.
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                        if (isSetPortrait) {
                            startActivityForResult(captureIntent, 5);
                        } else {
                            startActivityForResult(captureIntent, 1);
                        }
                    } else {
                        Toast.makeText(SelectPictureActivity.this, getString(R.string.msg_camera_framework_bug), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SelectPictureActivity.this, getString(R.string.msg_camera_framework_bug), Toast.LENGTH_SHORT).show();
                    this.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the camera output path stored by onSaveInstanceState, so a result that
        // arrives after recreation still finds the photo.
        currentPhotoPath = savedInstanceState.getString("file_path");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("file_path", currentPhotoPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Any touch that reaches the activity window without being consumed by a view closes the
     * activity.
     */
    @Override
    public boolean onTouchEvent(final android.view.MotionEvent event) {
        this.finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("requestCode=").append(requestCode).append(" resultCode=").append(data);
        // A non-OK result at any stage, such as a cancelled picker, preview or crop, finishes
        // without setResult, so the caller receives RESULT_CANCELED.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) { // from album
                if (data == null) {
                    Toast.makeText(this, getString(R.string.img_file_error), Toast.LENGTH_LONG).show();
                    SelectPictureActivity.this.finish();
                    return;
                }

                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(SelectPictureActivity.this, getString(R.string.img_file_error), Toast.LENGTH_LONG).show();
                    SelectPictureActivity.this.finish();
                    return;
                }
                // The content URI is resolved to a filesystem path. Only png, jpg or jpeg in
                // all-lowercase or all-uppercase pass: "a.jpg" is accepted, while "a.Jpg", a GIF
                // or a null path gets an error toast and closes the activity.
                String fileAbsPath = UriUtil.getPathFromUri(this, uri);
                final boolean coincident = (fileAbsPath != null &&
                        (fileAbsPath.endsWith(".png") || fileAbsPath.endsWith(".PNG")
                                || fileAbsPath.endsWith(".jpg") || fileAbsPath.endsWith(".JPG")
                                || fileAbsPath.endsWith(".jpeg") || fileAbsPath.endsWith(".JPEG")));
                if (coincident) {
                    // The preview receives the same path as both file_path and original_file_path.
                    // Stage 4 copies whatever the preview returns under those keys.
                    Intent preview = new Intent(SelectPictureActivity.this, PhotoPreviewActivity.class);
                    preview.putExtra("file_path", fileAbsPath);
                    preview.putExtra("original_file_path", fileAbsPath);
                    preview.putExtra("from_page", "SelectPicActivity");
                    startActivityForResult(preview, 4);
                } else {
                    Toast.makeText(SelectPictureActivity.this, getString(R.string.img_file_error), Toast.LENGTH_LONG).show();
                    SelectPictureActivity.this.finish();
                }

            } else if (requestCode == 1) { // from camera
                // The path is passed to the preview and then cleared, so a later result cannot
                // pick up the same photo again.
                if (currentPhotoPath != null) {
                    new File(currentPhotoPath);
                    Intent preview = new Intent(SelectPictureActivity.this, PhotoPreviewActivity.class);
                    preview.putExtra("file_path", currentPhotoPath);
                    preview.putExtra("original_file_path", currentPhotoPath);
                    preview.putExtra("from_page", "SelectPicActivity");
                    startActivityForResult(preview, 4);
                    currentPhotoPath = null;
                }

            } else if (requestCode == 4) { // send picture ok
                // The preview's returned paths are written onto the original request intent, which
                // becomes the result. data is reassigned so that super.onActivityResult receives
                // that same intent.
                requestIntent.putExtra("file_path", data.getStringExtra("file_path"));
                requestIntent.putExtra("original_file_path", data.getStringExtra("original_file_path"));
                data = requestIntent;
                setResult(Activity.RESULT_OK, requestIntent);
                SelectPictureActivity.this.finish();
            } else if (requestCode == 6) {
                if (data == null) {
                    Toast.makeText(this, getString(R.string.img_file_error), Toast.LENGTH_LONG).show();
                    SelectPictureActivity.this.finish();
                    return;
                }

                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(SelectPictureActivity.this, getString(R.string.img_file_error), Toast.LENGTH_LONG).show();
                    SelectPictureActivity.this.finish();
                    return;
                }
                String fileAbsPath = UriUtil.getPathFromUri(this, uri);
                final boolean coincident = (fileAbsPath != null &&
                        (fileAbsPath.endsWith(".png") || fileAbsPath.endsWith(".PNG")
                                || fileAbsPath.endsWith(".jpg") || fileAbsPath.endsWith(".JPG")
                                || fileAbsPath.endsWith(".jpeg") || fileAbsPath.endsWith(".JPEG")));
                if (coincident) {
                    // The picked gallery file is the crop source; the cropped output goes to a new
                    // temporary JPEG created in startCrop.
                    startCrop(fileAbsPath);
                } else {
                    Toast.makeText(SelectPictureActivity.this, getString(R.string.img_file_error), Toast.LENGTH_LONG).show();
                    SelectPictureActivity.this.finish();
                }

            } else if (requestCode == 5) { // from camera，add local media library
                new StringBuilder("photo path:").append(currentPhotoPath);
                if (currentPhotoPath != null) {
                    // The new camera photo is handed to the media scanner before cropping, so it
                    // shows up in the device's media library.
                    ImageUtil.scanFile(SelectPictureActivity.this, currentPhotoPath);
                    startCrop(currentPhotoPath);
                    currentPhotoPath = null;
                }
            } else if (requestCode == 7) {
                // The returned URI is resolved to a path and attached as PORTRAIT_FILE_PATH. The
                // activity finishes whether or not a URI was present.
                if(data.getData() != null) {
                    String fileAbsPath = UriUtil.getPathFromUri(this, data.getData());
                    AppLogger.trace();
                    data.putExtra("PORTRAIT_FILE_PATH", fileAbsPath);
                    setResult(Activity.RESULT_OK, data);
                }
                SelectPictureActivity.this.finish();
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // 剪切图片返回
                CropImage.ActivityResult result = data != null ? (CropImage.ActivityResult) data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT) : null;
                new StringBuilder("裁剪结束=====").append(result);
                if (result != null) {
                    String fileAbsPath = UriUtil.getPathFromUri(this, result.getUri());
                    AppLogger.trace();
                    data.putExtra("PORTRAIT_FILE_PATH", fileAbsPath);
                    setResult(Activity.RESULT_OK, data);
                }
                SelectPictureActivity.this.finish();
            }
        } else {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opening the default camera serves as the test: an exception from Camera.open marks the
     * camera unavailable. The finally block releases any camera that was opened, so the capture
     * app can open it afterwards.
     */
    private static boolean isCameraAvailable() {
        Camera camera = null;
        boolean isAvailable = true;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            isAvailable = false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return isAvailable;
    }

    /**
     * Creates an empty .jpg in the configured image directory. The name is "IMG_", a
     * yyyyMMdd_HHmmss timestamp and "_", followed by digits that File.createTempFile adds to keep
     * it unique. Any failure clears currentPhotoPath and returns null.
     */
    private File createImageFile() {
        File image = null;
        try {
            String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
            String dir = ImageUtil.getImageDir(this, RawSettings.getSetting(this, "default_application_sdpath"));
            image = File.createTempFile(imageFileName, ".jpg",  new File(dir));
            currentPhotoPath = image.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            currentPhotoPath = null;
        }

        return image;
    }

    /**
     * 裁剪
     * @param existingFileAbsPath 文件路径
     */
    private void startCrop(String existingFileAbsPath) {
        Uri source = Uri.fromFile(new File(existingFileAbsPath));
        // The cropped image is written to a fresh temporary JPEG in the same image directory,
        // leaving the source file untouched.
        Uri target = Uri.fromFile(FileUtils.createTempJpegFile(new File(ImageUtil.getImageDir(this, RawSettings.getSetting(this, "default_application_sdpath")))));
        if (source == null || source.equals(Uri.EMPTY)) {
            throw new IllegalArgumentException("Uri must be non null or empty");
        }
        CropImage.ActivityBuilder builder = CropImage.activity(source);
        // RESIZE_INSIDE with 320 by 320 scales a larger crop down to fit inside that box while
        // keeping its aspect ratio; a 640x480 crop, for example, becomes 320x240.
        builder.mOptions.outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE;
        builder.mOptions.outputRequestWidth = 320;
        builder.mOptions.outputRequestHeight = 320;

        builder.mOptions.outputUri = target;
        builder.mOptions.cropShape = CropImageView.CropShape.OVAL;
        builder.mOptions.guidelines = CropImageView.Guidelines.ON;
        // validate rejects inconsistent option values with an exception before anything is
        // launched.
        builder.mOptions.validate();

        builder.mOptions.validate();

        // The intent is built by hand so the crop runs in the app's CropActivity. It still carries
        // the library's source and options extras and its request code, which the
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE branch handles.
        Intent intent = new Intent();
        intent.setClass(SelectPictureActivity.this, CropActivity.class);
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE, builder.mSource);
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS, builder.mOptions);
        startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }
}
