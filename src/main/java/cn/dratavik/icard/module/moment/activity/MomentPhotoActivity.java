/*
 * Previews a photo just taken for a hole and lets the player retake it, close the screen, or use
 * it. On use, the photo is queued for upload through MomentUploader and its path is returned to
 * the caller. start opens the screen for result with request code 1000 and passes the file, the
 * hole info and the course score id as extras. A retake goes through PhotoCaptureHelper, and its
 * new file replaces the shown one only on a successful result. The hole, the id, the shown file
 * and any capture still in progress are saved and restored when the activity is recreated.
 */
package cn.dratavik.icard.module.moment.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.moment.sync.MomentAddListener;
import cn.dratavik.icard.module.moment.sync.MomentUploader;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.net.upload.UploadHelper.MediaType;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.PhotoCaptureHelper;

import java.io.File;

public class MomentPhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MomentPhotoActivity.class.getSimpleName();
    /**
     * Supplies the hole id, type and name that go with the upload.
     */
    private HoleScoreInfo holeInfo;
    /**
     * -1 when the extra is missing.
     */
    private int courseScoreId;
    private PhotoCaptureHelper photoCapture;

    /**
     * The photo currently shown, and the one uploaded when the player confirms.
     */
    private File photoFile;
    private ImageView photoView;

    public static void start(Activity activity, File file,
                             int courseScoreId, HoleScoreInfo holeScoreInfo) {
        Intent intent = new Intent(activity, MomentPhotoActivity.class);
        intent.putExtra("extra_photo_file", file);
        intent.putExtra("extra_hole_info", holeScoreInfo);
        intent.putExtra("extra_course_score_id", courseScoreId);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Initialization
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_photo);
        setTranslucentStatusBar();

        photoCapture = new PhotoCaptureHelper(this);

        holeInfo = (HoleScoreInfo) getIntent().getSerializableExtra("extra_hole_info");
        courseScoreId = getIntent().getIntExtra("extra_course_score_id", -1);
        photoFile = (File) getIntent().getSerializableExtra("extra_photo_file");
        findViewById(R.id.btn_retake).setOnClickListener(this);
        findViewById(R.id.btn_use).setOnClickListener(this);
        findViewById(R.id.bt_close).setOnClickListener(this);

        photoView = findViewById(R.id.iv_photo);

        showPhoto(photoFile);
    }

    /**
     * Decodes the photo scaled to at most three quarters of the screen in each direction, for
     * example 810 by 1440 on a 1080 by 1920 screen, then rotates it by the EXIF angle when that is
     * positive. A missing file or a failed decode leaves the previous image in place.
     */
    private void showPhoto(File file) {
        if (file != null && file.exists()) {
            //compute max width and height
            int maxWidth, maxHeight;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            maxHeight = (int) (0.75f * dm.heightPixels);
            maxWidth = (int) (0.75f * dm.widthPixels);

            //load photo bitmap, check the rotation info and rotate it if needed
            Bitmap bm = ImageUtil.decodeSampledBitmap(photoFile.getAbsolutePath(), maxWidth, maxHeight);
            if (bm != null) {
                int rotation = ImageUtil.readExifRotation(file.getAbsolutePath());
                if (rotation > 0) {
                    bm = ImageUtil.rotateBitmap(bm, rotation);
                }
                photoView.setImageBitmap(bm);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The candidate file is the one photoCapture holds. A successful result makes it the shown
        // photo, a cancelled one deletes it, and no file at all shows an error toast.
        if (requestCode == 4369) {
            File file = photoCapture.photoFile;
            new StringBuilder("mPhotoFile: ").append(file);
            if (file != null) {
                if (resultCode == RESULT_OK) {
                    photoFile = file;
                    showPhoto(photoFile);
                } else {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } else {
                Toast.makeText(this, R.string.capture_photo_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_retake) {
            photoCapture.retake();
        } else if (id == R.id.btn_use) {
            // Without an existing photo, the screen closes with no result set.
            if (photoFile != null && photoFile.exists()) {
                int playerId = app.getPlayer().getPlayer_id();
                int holeId = holeInfo.getId();
                String holeType = holeInfo.getType();
                String holeName = holeInfo.getName();
                String description = "";
                MomentAddListener uploader = MomentUploader.getInstance(this);
                new StringBuilder("commit file: ").append(photoFile);
                // The upload is queued before returning, and the caller receives the absolute path
                // as "extra_photo_url".
                uploader.addMoment(playerId, courseScoreId, holeId, holeType,
                        holeName, description, photoFile.getAbsolutePath(), MediaType.IMAGE, 0);
                Intent data = new Intent();
                data.putExtra("extra_photo_url", photoFile.getAbsolutePath());
                setResult(RESULT_OK, data);
                finish();
            } else {
                finish();
            }
        } else if (id == R.id.bt_close) {
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        holeInfo = (HoleScoreInfo) savedInstanceState.getSerializable("extra_hole_info");
        courseScoreId = savedInstanceState.getInt("extra_course_score_id");
        photoFile = (File) savedInstanceState.getSerializable("extra_photo_file");
        showPhoto(photoFile);

        // A capture that was in progress when the activity was destroyed is handed back to
        // photoCapture, so onActivityResult can still find its file.
        File photoFile = (File) savedInstanceState.getSerializable("extra_new_photo_file");
        if (photoFile != null) {
            photoCapture.photoFile = photoFile;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("extra_hole_info", holeInfo);
        outState.putInt("extra_course_score_id", courseScoreId);
        outState.putSerializable("extra_photo_file", photoFile);

        // Stored under its own key, and only while a capture is pending.
        File newPhoto = photoCapture.photoFile;
        if (newPhoto != null) {
            outState.putSerializable("extra_new_photo_file", newPhoto);
        }
    }
}
