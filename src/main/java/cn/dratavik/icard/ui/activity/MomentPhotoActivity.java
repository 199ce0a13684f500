/*
 * Previews a captured photo and lets the user retake it or upload it as a moment for a course
 * hole. Callers open it through start, which passes the photo file, hole and course score id as
 * extras that onCreate reads back. Uploading hands the file to the uploader from AdManager and
 * returns its path to the caller. Retakes go through PhotoCapture, whose photoFile holds the
 * pending shot until onActivityResult accepts or deletes it. The save and restore methods carry
 * that pending file and the current fields across activity recreation.
 */
package cn.dratavik.icard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dratavik.common.util.BitmapUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.type.MediaType;
import cn.dratavik.icard.ui.moment.MomentUploader;
import cn.dratavik.icard.ui.moment.impl.AdManager;
import cn.dratavik.icard.util.PhotoCapture;

import java.io.File;

public class MomentPhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MomentPhotoActivity.class.getSimpleName();

    private PhotoCapture photoCapture;

    private ImageView imageView;

    private CourseHole holeInfo;

    private int courseScoreId;

    private File photoFile;

    /**
     * Uses request code 1000; the caller's onActivityResult receives RESULT_OK with
     * extra_photo_url only after an upload.
     */
    static public void start(Activity activity, File photoFile, int courseScoreId, CourseHole holeInfo) {
        Intent intent = new Intent(activity, MomentPhotoActivity.class);
        intent.putExtra("extra_photo_file", photoFile);
        intent.putExtra("extra_hole_info", holeInfo);
        intent.putExtra("extra_course_score_id", courseScoreId);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_photo);

        photoCapture = new PhotoCapture(this);

        holeInfo = (CourseHole)getIntent().getSerializableExtra("extra_hole_info");
        // Defaults to -1 when the caller passed no course score id.
        courseScoreId = getIntent().getIntExtra("extra_course_score_id", -1);
        photoFile = (File) getIntent().getSerializableExtra("extra_photo_file");

        findViewById(R.id.iv_photo_retake).setOnClickListener(this);
        findViewById(R.id.iv_photo_upload).setOnClickListener(this);
        findViewById(R.id.iv_moment_return).setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.iv_preview);
        showPhoto(photoFile);
    }

    private void showPhoto(File photoFile) {
        if (photoFile != null && photoFile.exists()) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Decoding is bounded to three quarters of the screen in each direction, e.g. 810 x
            // 1440 pixels on a 1080 x 1920 display.
            int maxPhotoHeight = (int)(0.75f * dm.heightPixels);
            int maxPhotoWidth = (int)(0.75f * dm.widthPixels);
            Bitmap bitmap = BitmapUtil.decodeFile(this.photoFile.getAbsolutePath(), maxPhotoWidth, maxPhotoHeight);
            if (bitmap != null) {
                int rotateDegree = BitmapUtil.readPictureDegree(photoFile.getAbsolutePath());
                // Only a positive degree triggers a rotation, so a photo needing none is shown as
                // decoded.
                if (rotateDegree > 0) {
                    bitmap = BitmapUtil.rotateBitmap(bitmap, rotateDegree);
                }
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.iv_photo_retake) {
            photoCapture.takePhoto();
        } else if (id == R.id.iv_photo_upload) {
            // Without an existing photo the activity finishes with no result set, which the caller
            // receives as RESULT_CANCELED.
            if (photoFile != null && photoFile.exists()) {
                int userId = UserSession.getCurrentPlayer().getPlayer_id();
                int holeId = holeInfo.getHoleId();
                String holeName = holeInfo.getHoleName();
                String holeType = holeInfo.getHoleType();
                // The remark is always empty here, and the hole details all come from the
                // CourseHole extra.
                String remark = "";
                MomentUploader mediaUploader = AdManager.getInstance(this);
                mediaUploader.upload(userId, courseScoreId, holeId, holeName, holeType, remark, photoFile.getAbsolutePath(), MediaType.IMAGE, 0);

                // The result carries the local file path under extra_photo_url, so the caller can
                // show the photo it just uploaded.
                Intent data = new Intent();
                data.putExtra("extra_photo_url", photoFile.getAbsolutePath());
                setResult(RESULT_OK, data);
                finish();
            } else {
                finish();
            }
        } else if (id == R.id.iv_moment_return) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the camera started by PhotoCapture
        if (requestCode == 4369) {
            File tempPhotoFile = photoCapture.photoFile;
            if (tempPhotoFile != null) {
                // An accepted shot becomes the previewed and uploadable photo.
                if (resultCode == RESULT_OK) {
                    photoFile = tempPhotoFile;
                    showPhoto(photoFile);
                } else {
                    // The temp file of a cancelled capture is removed so it does not stay in
                    // storage.
                    if (tempPhotoFile.exists()) {
                        tempPhotoFile.delete();
                    }
                }
            } else {
                // With no pending file there is no shot to recover, and a storage toast is shown
                // instead.
                Toast.makeText(this, R.string.toast_cannot_find_storage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("extra_hole_info", holeInfo);
        outState.putInt("extra_course_score_id", courseScoreId);
        outState.putSerializable("extra_photo_file", photoFile);
        // The pending capture file is saved apart from photoFile because the activity can be
        // recreated while the camera app is in front.
        File tempPhotoFile = photoCapture.photoFile;
        if (tempPhotoFile != null) {
            outState.putSerializable("extra_new_photo_file", tempPhotoFile);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // These saved values replace the ones onCreate read from the intent.
        holeInfo = (CourseHole) savedInstanceState.getSerializable("extra_hole_info");
        courseScoreId = savedInstanceState.getInt("extra_course_score_id");
        photoFile = (File) savedInstanceState.getSerializable("extra_photo_file");
        showPhoto(photoFile);
        File tempPhotoFile = (File) savedInstanceState.getSerializable("extra_new_photo_file");
        if (tempPhotoFile != null) {
            // Putting the pending file back into photoCapture lets onActivityResult find the shot
            // after recreation.
            photoCapture.photoFile = tempPhotoFile;
        }
    }
}
