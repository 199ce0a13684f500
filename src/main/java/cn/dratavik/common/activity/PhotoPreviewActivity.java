/*
 * Shows the image named by the "original_file_path" extra, turns it in 90-degree steps and returns
 * a result to the caller. When "from_page" is "SelectPicActivity", done writes a turned JPEG copy
 * and returns its path as "file_path", send-origin returns the intent unchanged, and back returns
 * RESULT_CANCELED. Otherwise only the more menu is offered, and it saves the unturned bitmap to
 * the image directory. originalBitmap is decoded once and every turn is made from it. turnedBitmap
 * holds the single turned copy on screen, and rotation records the angle that done applies to a
 * fresh decode.
 */
package cn.dratavik.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.dratavik.common.R;
import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.common.view.ImageTouchView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片预览页面
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener {
    private ImageTouchView imageView;
    private Button backButton;
    private ImageButton rotateButton;
    private Button moreButton;
    private Button doneButton;
    private Button sendOriginButton; // 发送原图
    private String originalFilePath;
    private String[] menuItems = new String[1];
    private ProgressDialog progressDialog;
    private Intent intent;
    private Bitmap originalBitmap; // 原始图像
    /** The turned copy on screen, or null while the original shows. */
    private Bitmap turnedBitmap;
    private boolean fromSelectPage = false;
    /**
     * Holds 0, 90, 180 or 270, and only the rotate branch changes it.
     */
    private int rotation = 0; // 旋转的角度度数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_preview);
        intent = getIntent();

        imageView = findViewById(R.id.iv_photo);
        imageView.setOnClickListener(this);
        imageView.setImageResource(R.drawable.image_default);

        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        rotateButton = findViewById(R.id.btn_rotate);
        rotateButton.setOnClickListener(this);

        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        sendOriginButton = findViewById(R.id.btn_send_origin_image);
        sendOriginButton.setOnClickListener(this);

        originalFilePath = intent.getStringExtra("original_file_path");
        // ImageLoader fills the view from the file. The bitmap decoded next is kept for turning
        // and saving, using the same decode arguments as done.
        ImageLoader.displayImage(originalFilePath, imageView, R.drawable.image_default, 0);
        originalBitmap = ImageUtil.decodeSampledBitmap(originalFilePath, 725, 825);

        // Calling equals on the literal makes a missing extra count as false.
        fromSelectPage = "SelectPicActivity".equals(intent.getStringExtra("from_page"));
        // Outside the select flow the done and send-origin buttons are hidden. Inside it, done
        // keeps the layout's own visibility.
        if (!fromSelectPage) {
            sendOriginButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        } else {
            sendOriginButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }

        // The menu has one entry, which the more dialog handles as position 0.
        menuItems[0] = getString(R.string.save_to_phone);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_done) {
            // 按当前旋转角度重新保存图片，并返回其路径
            AsyncTask task = new AsyncTask() {
                private String saveImage() {
                    // createTempFile adds random characters after this prefix, so two saves in the
                    // same second still get distinct names.
                    String prefix = "cc_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
                    String dirPath = ImageUtil.getImageDir(PhotoPreviewActivity.this,
                            RawSettings.getSetting(PhotoPreviewActivity.this, "default_application_sdpath"));
                    File imageFile;
                    try {
                        imageFile = File.createTempFile(prefix, ".jpg", new File(dirPath));
                        // Decodes the file again instead of using originalBitmap, so recycling
                        // here never frees a bitmap the view may be showing.
                        Bitmap bmp = ImageUtil.decodeSampledBitmap(originalFilePath, 725, 825);

                        if (bmp != null) {
                            // At rotation 0 the decode is saved as it is.
                            if (rotation > 0) {
                                // 旋转图片
                                Bitmap rotateBmp = ImageUtil.rotateBitmap(bmp, rotation);
                                bmp.recycle();
                                bmp = rotateBmp;
                            }
                            ImageUtil.saveBitmapAsJpeg(bmp, imageFile);
                            bmp.recycle();
                        } else {
                            // A failed decode leaves an empty temp file. Deleting it makes
                            // exists() false, so null is returned.
                            imageFile.delete();
                        }

                        if (imageFile.exists()) {
                            return imageFile.getPath();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected final Object doInBackground(Object[] params) {
                    return saveImage();
                }

                @Override
                protected final void onPostExecute(Object result) {
                    String filePath = (String) result;
                    if (filePath == null) {
                        Toast.makeText(PhotoPreviewActivity.this, "获取图片文件出错", Toast.LENGTH_LONG).show();
                    } else {
                        // The path is added to the intent that started this page, so the caller
                        // also gets its own extras back.
                        intent.putExtra("file_path", filePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            };
            // saveImage runs off the main thread, and onPostExecute handles its result back on the
            // main thread.
            task.execute(new Void[0]);
        } else if (id == R.id.btn_rotate) {
            // Turning does nothing when the image failed to decode.
            if (originalBitmap != null) {
                // 旋转90度角
                int angle = rotation + 90;
                if (angle == 360) {
                    // The turned copy shown is freed after it is replaced; originalBitmap is kept,
                    // as later turns still rotate from it.
                    imageView.setImageBitmap(originalBitmap);
                    if (turnedBitmap != null) {
                        turnedBitmap.recycle();
                        turnedBitmap = null;
                    }
                    rotation = 0;
                } else {
                    AsyncTask task = new AsyncTask() {
                        private Bitmap rotateImage() {
                            // 旋转(angle 角度)
                            int degrees = angle % 360;
                            Bitmap rotatedBitmap = null;
                            try {
                                // ImageUtil.rotateBitmap would free originalBitmap, so the turn is made here.
                                Matrix matrix = new Matrix();
                                matrix.postRotate(degrees);
                                // Each turn is made from the original by the full angle rather
                                // than by 90 from the previous copy, so turns never compound on an
                                // already turned image.
                                rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                                        originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                                if (rotatedBitmap != null) {
                                    // rotation changes only when a copy was made, so after a
                                    // failed turn done still saves the last good angle.
                                    rotation = degrees;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return rotatedBitmap;
                        }

                        @Override
                        protected final Object doInBackground(Object[] params) {
                            return rotateImage();
                        }

                        @Override
                        protected final void onPostExecute(Object result) {
                            Bitmap rotatedBitmap = (Bitmap) result;
                            // A null result leaves the view and turnedBitmap as they were.
                            if (rotatedBitmap != null) {
                                imageView.setImageBitmap(rotatedBitmap);
                                // The old copy is recycled only after the new one is set, so the
                                // view never holds a recycled bitmap.
                                if (turnedBitmap != null) {
                                    turnedBitmap.recycle();
                                }
                                turnedBitmap = rotatedBitmap;
                            }
                        }
                    };
                    task.execute(new Void[0]);
                }
            }
        } else if (id == R.id.btn_back) {
            // Only the select flow sets an explicit result; otherwise the page just closes.
            if (fromSelectPage) {
                setResult(RESULT_CANCELED, intent);
            }
            finish();
        } else if (id == R.id.btn_send_origin_image) { // 发送原图
            // Returns the starting intent unchanged, so the caller uses the original file.
            if (fromSelectPage) {
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (id != R.id.iv_photo && id == R.id.btn_more) {
            new AlertDialog.Builder(this).setItems(menuItems, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int position) {
                    if (position == 0) {
                        // Saves originalBitmap unturned, whatever rotation is on screen, under an
                        // "IMG_" prefix.
                        String prefix = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
                        String dirPath = ImageUtil.getImageDir(PhotoPreviewActivity.this,
                                RawSettings.getSetting(PhotoPreviewActivity.this, "default_application_sdpath"));
                        File imageFile;
                        try {
                            imageFile = File.createTempFile(prefix, ".jpg", new File(dirPath));
                            if (originalBitmap != null) {
                                ImageUtil.saveBitmapAsJpeg(originalBitmap, imageFile);
                            } else {
                                // With no bitmap the empty file is deleted, so the exists check
                                // skips the success toast.
                                imageFile.delete();
                            }
                            if (imageFile.exists()) {
                                Toast.makeText(PhotoPreviewActivity.this,
                                        getString(R.string.phone_save_as, imageFile.getPath()), Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Any error in creating or writing the file ends in this toast.
                            Toast.makeText(PhotoPreviewActivity.this, "保存图片出错", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }).setNeutralButton(getString(R.string.cancel), null).setTitle(getString(R.string.image)).show();
        }
    }
}
