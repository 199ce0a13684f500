/*
 * Presents a dialog-style screen that lets the user take a photo or pick one from the gallery,
 * then returns the chosen image to the caller through setResult. Whether the "SET_PORTRAIT" extra
 * is present decides the flow: in that mode the image goes through the system crop screen at
 * 320x320 and is saved as a JPEG whose path is returned as "PORTRAIT_FILE_PATH". Otherwise the
 * image is opened in PhotoPreviewActivity, and the paths it returns are copied onto the launching
 * intent. The camera's target path is kept in filePath between takePhoto and onActivityResult, and
 * it is saved in the instance state so it survives recreation. A "type" extra of "photo" or
 * "camera" starts the matching flow at once on first creation.
 */
package cn.dratavik.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dratavik.common.R;
import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.common.util.UriUtil;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择图片界面，包括调用相机拍照.选择图片,查看大图等功能
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

    /**
     * Dialog background; a click on it falls into the final branch of onClick and closes the
     * screen.
     */
    private LinearLayout     dialogLayout;
    private Button           takePhotoButton;
    private Button           pickPhotoButton;
    private Button           cancelButton;
    /**
     * Absolute path of the file the camera app writes into. It is set when the file is created,
     * read and cleared in onActivityResult, and kept across recreation under the "file_path" key.
     */
    private String           filePath;
    /**
     * The launching intent; after preview it is reused as the result intent, so the caller gets
     * its own extras back along with the image paths.
     */
    private Intent           sourceIntent;

    /**
     * 相册全部图片入口(设置头像，需裁剪)
     */
    private static final int REQUEST_CODE_SELECT_ALL_PICTURE                 = 0x6;
    /**
     * 调用相机拍照(设置头像，需裁剪)
     */
    private static final int REQUEST_CODE_TAKE_PICTURE                       = 0x5;
    /**
     * True only when the "SET_PORTRAIT" extra equals "SET_PORTRAIT". It selects request codes 0x5
     * and 0x6, which lead to cropping, instead of 0x1 and 0x2, which lead to preview.
     */
    private boolean          portraitMode                                    = false;
    /**
     * 相册全部图片入口
     */
    private static final int REQUEST_CODE_SELECT_PICTURE                     = 0x2;
    /**
     * 调用相机拍照
     */
    private static final int REQUEST_CODE_TAKE_PICTURE_HORIZONTAL           = 0x1;
    /**
     * 查看大图
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW                      = 0x4;
    /**
     * 裁剪
     */
    private static final int REQUEST_CODE_CROP                               = 0x7;

    private SharedPreferences preferences;
    /**
     * Read from the default preferences in onCreate, with an empty default; it is used as the
     * prefix of the saved cropped file name.
     */
    private String          username;

    @Override
    public void onClick(View v) {
        // The two buttons are matched by id; the dialog background and the cancel button both
        // reach the last branch and finish.
        int id = v.getId();
        if (id == R.id.btn_take_photo) {
            // Launching capture when no activity can handle it would throw, so a toast is shown
            // instead and the dialog stays open.
            if (isIntentResolvable(this, MediaStore.ACTION_IMAGE_CAPTURE)) {
                takePhoto();
            } else {
                Toast.makeText(
                        this,
                        getString(R.string.msg_camera_framework_bug),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_pick_photo) {
            pickPhoto();
        } else {
            // 点击对话框背景或取消按钮时关闭
            finish();
        }
    }

    /**
     * 裁剪图片方法实现
     * 
     * @param filePath
     */
    private void cropImage(String filePath) {

        // Original file
        Uri orignUri = Uri.fromFile(new File(filePath));
        // Crop file
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The picked or captured file is handed to the crop action as a file Uri; the result
        // returns under REQUEST_CODE_CROP.
        intent.setDataAndType(orignUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // An aspect of 1:1 together with the 320 by 320 output gives a square image.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // With return-data true, the cropped bitmap comes back inside the result's "data" extra,
        // not as a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * 判断相机是否可用
     * 
     * @return
     */
    private static boolean isCameraAvailable() {
        // The default camera is opened as a probe; any exception means it cannot be used. The
        // finally block releases it so the capture app can open it next.
        Camera mCamera = null;
        boolean isCanUse = true;
        try {
            mCamera = Camera.open(); // 打开摄像头
        } catch (Exception e) {
            isCanUse = false; // 设置是否可用标志为false
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return isCanUse;
    }

    @SuppressWarnings("deprecation")
	private static boolean isIntentResolvable(Context ctx, String action) {
        // True when at least one activity answers the bare action under MATCH_DEFAULT_ONLY.
        return ctx.getPackageManager()
                .queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target file must exist before the capture app starts; if creating it fails, a toast
        // is shown and nothing is launched.
        File imageFile = createImageFile();
        if (imageFile == null) {
            Toast.makeText(this, getString(R.string.img_file_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        filePath = imageFile.getAbsolutePath();
        // EXTRA_OUTPUT makes the camera write the full image into this file, so the result handler
        // reads filePath rather than the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 2);
        // The request code decides what follows the capture: 0x5 crops, 0x1 previews.
        if (portraitMode) {
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } else {
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE_HORIZONTAL);
        }
    }

    /**
     * 创建用于储存照相机拍到的照片的文件
     * 
     * @return
     */
    private File createImageFile() {
        File file = null;

        try {
            // The name prefix has the form "IMG_<yyyyMMdd_HHmmss>_"; createTempFile adds random
            // digits and ".jpg", so two shots in the same second still get different files.
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp + "_";
            // USER DEFINE STORE PATH
            String storePath = RawSettings.getSetting(this,
                    "default_application_sdpath");
            // The folder comes from the "default_application_sdpath" setting and is resolved by
            // ImageUtil.getImageDir.
            storePath = ImageUtil.getImageDir(this, storePath);
            file = File.createTempFile(imageFileName,
                    ".jpg", new File(storePath));
            filePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the method returns null and clears filePath; takePhoto checks for the
            // null.
            filePath = null;
        }
        return file;
    }

    @SuppressWarnings("deprecation")
	private void pickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        if (portraitMode) {
            startActivityForResult(intent, REQUEST_CODE_SELECT_ALL_PICTURE);
        } else {
            startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("requestCode=").append(requestCode).append(" resultCode=")
                .append(data);
        // Any result other than RESULT_OK, such as the user backing out of the camera, closes the
        // screen without setting a result.
        if (resultCode == RESULT_OK) {
            // In gallery mode without cropping, a missing intent, Uri or usable path each show a
            // toast and close the screen.
            if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
                if (data == null) {
                    Toast.makeText(this, getString(R.string.img_file_error),
                            Toast.LENGTH_LONG).show();
                    this.finish();
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(this, getString(R.string.img_file_error),
                            Toast.LENGTH_LONG).show();
                    this.finish();
                    return;
                }
                String path = UriUtil.getPathFromUri(this, uri);
                // Only six spellings of the extension pass: .png, .jpg and .jpeg in all-lower or
                // all-upper case. For example "a.Jpg" is rejected and the screen closes.
                if (path != null
                        && (path.endsWith(".png") || path.endsWith(".PNG")
                                || path.endsWith(".jpg") || path.endsWith(".JPG")
                                || path.endsWith(".jpeg") || path.endsWith(".JPEG"))) {

                    Intent intent = new Intent(this, PhotoPreviewActivity.class);
                    intent.putExtra("file_path", path);
                    intent.putExtra("original_file_path", path);
                    intent.putExtra("from_page", "SelectPicActivity");
                    startActivityForResult(intent, REQUEST_CODE_PHOTO_PREVIEW);
                } else {
                    Toast.makeText(this, getString(R.string.img_file_error),
                            Toast.LENGTH_LONG).show();
                    this.finish();
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE_HORIZONTAL) {
                // filePath is null if the file could not be created or was not restored; then
                // nothing happens and the dialog stays open.
                if (filePath != null) {
                    File file = new File(filePath);
                    Intent intent = new Intent(this, PhotoPreviewActivity.class);
                    intent.putExtra("file_path", filePath);
                    intent.putExtra("original_file_path", filePath);
                    intent.putExtra("from_page", "SelectPicActivity");
                    startActivityForResult(intent, REQUEST_CODE_PHOTO_PREVIEW);
                    // Cleared after the preview is launched, so a later result cannot reuse a
                    // stale path.
                    filePath = null;
                }
            } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                // Both paths from the preview are copied onto the launching intent, which becomes
                // the result.
                sourceIntent.putExtra("file_path", data.getStringExtra("file_path"));
                sourceIntent.putExtra("original_file_path",
                        data.getStringExtra("original_file_path"));
                data = sourceIntent;
                setResult(RESULT_OK, sourceIntent);
                finish();
            } else if (requestCode == REQUEST_CODE_SELECT_ALL_PICTURE) {
                // Portrait gallery pick: the same checks as above, but a valid image goes to
                // cropping instead of preview.
                if (data == null) {
                    Toast.makeText(this, getString(R.string.img_file_error),
                            Toast.LENGTH_LONG).show();
                    this.finish();
                    return;
                }
                Uri uri = data.getData();
				if (uri == null) {
					Toast.makeText(this, getString(R.string.img_file_error),
							Toast.LENGTH_LONG).show();
					this.finish();
					return;
				}

                String path = UriUtil.getPathFromUri(this, uri);
                if (path != null
                        && (path.endsWith(".png") || path.endsWith(".PNG")
                                || path.endsWith(".jpg") || path.endsWith(".JPG")
                                || path.endsWith(".jpeg") || path.endsWith(".JPEG"))) {
                    // 裁剪图片。
                    cropImage(path);
                } else {
                    Toast.makeText(this, getString(R.string.img_file_error),
                            Toast.LENGTH_LONG).show();
                    this.finish();
                }

            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                new StringBuilder("photo path:").append(filePath);
                if (filePath != null) {
                    // The captured file is passed to ImageUtil.scanFile and then to cropping;
                    // filePath is cleared afterward.
                    ImageUtil.scanFile(this, filePath);
                    cropImage(filePath);
                    filePath = null;
                }
            } else if (requestCode == REQUEST_CODE_CROP) {
                // If the crop result has no extras, the screen finishes without setting a result,
                // so the caller sees RESULT_CANCELED.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    // 生成头像文件存储于本地。
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    // The file is named "<username>_<yyyyMMddHHmmss>.jpg"; an empty username gives
                    // a name that starts with "_".
                    String photoName = username+"_"+timeStamp ;
                    String storePath = RawSettings.getSetting(this,
                            "default_application_sdpath");
                    storePath = ImageUtil.getImageDir(this, storePath);
                    PrintStream out = System.out;
                    try {
                        File imageFile = new File(storePath + File.separator
                                + photoName
                                + ".jpg");
                        // The file is created before the bitmap is checked, so exists() holds even
                        // when no bitmap came back.
                        imageFile.createNewFile();
                        if (photo != null) {
                            ImageUtil.saveBitmapAsJpeg(photo, imageFile);
                            // Recycling frees the bitmap's pixel memory once it is written; the
                            // bitmap must not be used after this.
                            photo.recycle();
                        }
                        if (imageFile.exists()) {
                            data.putExtra("PORTRAIT_FILE_PATH",
                                    imageFile.getPath());
                        }
                    } catch (Throwable e) {
                        // Any Throwable is only printed; the result below is still set with
                        // whatever extras were added.
                        e.printStackTrace();
                    }
                    // The crop result intent itself is returned, now carrying
                    // "PORTRAIT_FILE_PATH".
                    setResult(RESULT_OK, data);
                }
                this.finish();
            }
        } else {
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.chat_selectpic);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        username = preferences.getString(getString(R.string.pref_username_key), "");

        // 判断是否为设置头像模式（拍照或选图后需裁剪）
        Intent intent = getIntent();
        String portraitMode2 = intent
                .getStringExtra("SET_PORTRAIT");
        if ("SET_PORTRAIT".equals(portraitMode2)) {
            portraitMode = true;
        }

        dialogLayout = findViewById(R.id.dialog_layout);
        dialogLayout.setOnClickListener(this);
        takePhotoButton = findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);
        pickPhotoButton = findViewById(R.id.btn_pick_photo);
        pickPhotoButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        sourceIntent = getIntent();
        String type = sourceIntent.getStringExtra("type");
        // The bundle == null check limits the automatic launch to first creation; after recreation
        // the pending result arrives through onActivityResult instead of a second launch.
        if (type != null && bundle == null) {
            if (type.equals("photo")) {
                pickPhoto();
            } else if (type.equals("camera")) {
                // If the camera cannot be opened, a toast is shown and the screen closes. If only
                // the capture intent is unresolvable, a toast is shown and the buttons stay.
                if (isCameraAvailable()) {
                    if (isIntentResolvable(this, MediaStore.ACTION_IMAGE_CAPTURE)) {
                        takePhoto();
                    } else {
                        Toast.makeText(
                                this,
                                getString(R.string.msg_camera_framework_bug),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.msg_camera_framework_bug),
                            Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring the path lets a capture result that arrives after recreation still find its
        // file.
        filePath = savedInstanceState.getString("file_path");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("file_path", filePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * 点击任意区域返回前页
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Any touch that no child view consumes closes the screen.
    	this.finish();
    	return super.onTouchEvent(event);
    }


}
