/*
 * Records a short video from the device camera, shows one saved frame as a cover, and passes the
 * video and cover paths to an uploader along with course score, hole and player details. The
 * static launch method requests camera and microphone permission and then starts the screen with
 * its extras; onCreate reads them, binds the views, builds the countdown bar and opens the camera.
 * Checking the start box builds a MediaRecorder and starts a 30-second ProgressTimer. Unchecking
 * the box, the timer finishing, or onStop each end the take through finishRecording, which calls
 * stopRecording and then saves a cover frame. The recording flag, camera, recorder, outputPath and
 * recordStartTime are shared by these paths.
 */
package cn.dratavik.icard.module.moment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.components.CameraPreview;
import cn.dratavik.icard.module.moment.callback.MomentObserver;
import cn.dratavik.icard.module.moment.sync.FrameSaver;
import cn.dratavik.icard.module.moment.sync.VideoThumbnailGenerator;
import cn.dratavik.icard.net.upload.UploadHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;

public class MomentVideoActivity extends LegacyActivity implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener, MomentObserver {

    /**
     * A bar whose width shrinks as the take runs; ProgressTimer and stopRecording both resize it
     * through timerLayoutParams.
     */
    TextView countdownView;
    ProgressTimer countdownTimer;
    ViewGroup.LayoutParams timerLayoutParams;
    /**
     * Set only when recorder.start succeeds; stopRecording uses it to measure the take and onTick
     * uses it to re-enable the start box.
     */
    long recordStartTime;

    int playerId;
    int courseScoreId;
    int holeId;
    String holeType;
    String holeName;
    /**
     * A fresh path is made for each take. It is deleted when the take is too short or retaken, and
     * is passed to addMoment when the video is used.
     */
    String outputPath;

    View previewLayout;
    ImageView coverImage;
    String coverPath;
    Button useButton;
    Button retakeButton;

    private Camera camera;
    private CameraPreview preview;
    /**
     * True from the moment a take is requested until stopRecording runs or recorder.start fails;
     * finishRecording and the back key both branch on it.
     */
    private boolean recording = false;
    private MediaRecorder recorder;
    private CheckBox startCheckBox;
    private ImageButton switchCameraButton;
    private Camera.Parameters cameraParams;

    /**
     * Used both as the subdirectory name in createMediaPath and as the type of each video file.
     */
    final String mediaType = "video";

    /**
     * Stays -1 when no camera matches cameraFacing, which makes setupCamera fall back to
     * Camera.open(). It is not reset between calls, so an earlier match stays if a later search
     * finds none.
     */
    int cameraId = -1;
    /**
     * Compared with Camera.CameraInfo.facing, where 0 is the back camera and 1 the front.
     */
    int cameraFacing = 0;

    FrameSaver uploader;

    /**
     * Builds a name of the form prefix_yyyyMMdd_HHmmss_N plus suffix, where N is a random number
     * from 0 to 99. "img" gives img_…jpg; any other type gives video_…mp4. The directory is always
     * the "video" subdirectory, so cover images are saved there as well.
     */
    private String createMediaPath(String type) {
        String prefix = "video_";
        String suffix = ".mp4";

        if (type.equals("img")) {
            prefix = "img_";
            suffix = ".jpg";
        }

        String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
        Random random = new Random();
        String path = app.getSubDirectory(mediaType) + "/" + prefix + timeStamp + "_" + random.nextInt(100) + suffix;

        return path;
    }

    /**
     * The arguments are copied into final locals so that the anonymous subscriber can capture
     * them.
     */
    public static void launch(final Activity activity, int courseScoreId, int holeId, String holeType, String holeName) {
        final int id = courseScoreId;
        final int hole_id = holeId;
        final String type = holeType;
        final String name = holeName;

        new RxPermissions(activity).request(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"
        ).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // RxPermissions emits one Boolean that is true only when both permissions are
                // granted; otherwise the screen is not started and a toast is shown.
                if ((boolean) o) {
                    Intent intent = new Intent(activity, MomentVideoActivity.class);

                    intent.putExtra("extra_course_score_id", id);
                    intent.putExtra("extra_hole_id", hole_id);
                    intent.putExtra("extra_hole_type", type);
                    intent.putExtra("extra_hole_name", name);

                    activity.startActivity(intent);
                } else {
                    AndroidUtils.showToast(activity, R.string.msg_camera_framework_bug);
                }
            }
        });
    }

    /**
     * Opens the camera for cameraFacing, sets continuous video focus when it is supported, and
     * starts the preview in portrait orientation. It runs from onCreate, onRestart and the
     * switch-camera button. On any failure it releases the camera and finishes the activity.
     */
    private void setupCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            try {
                // Camera.getNumberOfCameras and getCameraInfo exist only from API 9, so older
                // devices go straight to the default camera.
                if ((Build.VERSION.SDK_INT) > 8) {
                    int numberOfCameras = Camera.getNumberOfCameras();
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                    // The loop does not break, so when several cameras share a facing, the last
                    // one found is used.
                    for (int i = 0; i < numberOfCameras; i++) {
                        android.hardware.Camera.getCameraInfo(i, cameraInfo);
                        if (cameraInfo.facing == cameraFacing) {
                            cameraId = i;
                        }
                    }
                }

                // Releases the current camera first, because the same or another camera cannot be
                // opened while it is still held, as happens when switching facing.
                if (null != camera) {
                    camera.release();
                }

                if (cameraId >= 0) {
                    camera = Camera.open(cameraId);
                } else {
                    camera = Camera.open();
                }

                cameraParams = camera.getParameters();
                if (cameraParams.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                // Turns the landscape sensor image by 90 degrees for a portrait screen.
                camera.setDisplayOrientation(90);
                camera.setParameters(cameraParams);
                preview.setFocusable(false);
                preview.setEnabled(false);
                camera.setPreviewDisplay(preview.getHolder());
                camera.startPreview();

            } catch (Exception e) {
                e.printStackTrace();
                if (null != camera) {
                    camera.release();
                }
                AndroidUtils.showToast(this, R.string.msg_camera_framework_bug);
                finish();
                return;
            }

            // Points the preview view at the newly opened camera and registers it as its own
            // surface callback.
            if (camera != null) {
                // attach the camera to the preview surface
                preview.camera = camera;
                preview.holder = preview.getHolder();
                preview.holder.addCallback(preview);
                preview.holder.setFormat(PixelFormat.TRANSPARENT);
                preview.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        } else {
            AndroidUtils.showToast(this, R.string.msg_camera_framework_bug);
            finish();
        }
    }

    // 0 = not recording, 1 = too short, 2 = stopped normally.
    private int stopRecording() {
        // The box stays disabled after a stop; only the retake button enables it again.
        startCheckBox.setEnabled(false);
        int result = 0;

        // Returns 0 when no take is running or no recorder exists, so calling it twice is
        // harmless.
        if (recording && recorder != null) {
            long duration = System.currentTimeMillis() - recordStartTime;
            // For a take shorter than one second, the caller blocks for a further second before
            // stop, and the take is still reported as 1. Example: released after 600 ms gives 1,
            // after 1500 ms gives 2.
            if (duration < 1000) {
                result = 1;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                result = 2;
            }

            recorder.stop();

            // Puts the bar back to full width and hides it, so the next take starts from a full
            // bar.
            timerLayoutParams.width = (int) countdownTimer.maxWidth;
            countdownView.setLayoutParams(timerLayoutParams);
            countdownView.setVisibility(View.GONE);
            countdownTimer.cancel();

            recording = false;
        }

        return result;
    }

    private void releaseResources() {
        try {
            if (null != recorder) {
                recorder.release();
            }

            if (null != camera) {
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared end of a take for the unchecked box, the timer finishing and onStop. Returns at once
     * when nothing is recording.
     */
    public final void finishRecording() {
        if (!recording) return;

        int stopResult = stopRecording();
        if (stopResult == 1) {
            // duration less than one second.
            Toast.makeText(getBaseContext(), getString(R.string.moment_video_too_short), Toast.LENGTH_SHORT).show();
            FileUtils.deleteFile(outputPath);
        } else if (stopResult == 2) {
            // A zero-length file means the recorder wrote nothing, so there is no video to show
            // and the screen closes.
            File file = new File(outputPath);
            long size = file.length();

            if (size > 0) {
                // Saves one frame of the video as a jpg and shows it in the preview layout, where
                // the user chooses Use or Retake.
                coverPath = createMediaPath("img");
                uploader.saveFrame(outputPath, new File(coverPath));

                previewLayout.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(coverPath, coverImage, R.drawable.image_default, 0);
            } else {
                AndroidUtils.showToast(this, R.string.moment_video_no_recording);
                finish();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_moment_video);

        Intent intent = getIntent();
        holeType = intent.getStringExtra("extra_hole_type");
        // Both ids default to 0 when the extra is missing.
        courseScoreId = intent.getIntExtra("extra_course_score_id", 0);
        holeId = intent.getIntExtra("extra_hole_id", 0);
        holeName = intent.getStringExtra("extra_hole_name");

        // playerId is set only for a user whose origin is 1; otherwise it stays 0 when passed to
        // addMoment.
        if (app.getCurrentUser() != null && app.getCurrentUser().getOrigin() == 1) {
            playerId = app.getCurrentUser().getPlayer_id();
        }

        preview = findViewById(R.id.take_video_layout);
        startCheckBox = findViewById(R.id.arc_hf_video_start);

        countdownView = findViewById(R.id.tv_video_down_timer);
        switchCameraButton = findViewById(R.id.bt_switch_camera);

        previewLayout = findViewById(R.id.rl_video_preview);
        coverImage = findViewById(R.id.img_moment_cover);

        useButton = findViewById(R.id.btn_use_video);
        retakeButton = findViewById(R.id.btn_retake_video);

        findViewById(R.id.bt_close).setOnClickListener(this);
        findViewById(R.id.btn_retake_video).setOnClickListener(this);
        findViewById(R.id.btn_use_video).setOnClickListener(this);
        startCheckBox.setOnCheckedChangeListener(this);

        timerLayoutParams = countdownView.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The countdown bar spans the display width in pixels.
        countdownTimer = new ProgressTimer(wm.getDefaultDisplay().getWidth());

        // The generator is given this activity as both its context and its MomentObserver.
        uploader = new VideoThumbnailGenerator(this, this);

        // May finish the activity when no camera is present or opening it fails.
        setupCamera();

        // The switch button shows only on devices that have a front camera.
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FRONT)) {
            switchCameraButton.setVisibility(View.VISIBLE);
            switchCameraButton.setOnClickListener(this);
        }

    }

    /**
     * A hidden screen ends a running take, as the unchecked box does, and hands the camera back;
     * onRestart opens it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finishRecording();
        // Runs after finishRecording because stopping the take needs the recorder still alive.
        releaseResources();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setupCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. While recording it asks for confirmation;
        // confirming stops and closes without deleting the file.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recording) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.moment_video_quit_recording))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stopRecording();
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean value) {
        // A check starts a take only when none is running; an uncheck ends it through
        // finishRecording.
        if (value) {
            if (!recording) {
                recording = true;

                switchCameraButton.setVisibility(View.GONE);
                // The box stays disabled until onTick enables it after 1200 ms, which stops an
                // immediate second tap.
                startCheckBox.setEnabled(false);

                outputPath = createMediaPath(mediaType);

                // The camera must be unlocked before MediaRecorder.setCamera can take it over.
                camera.startPreview();
                camera.unlock();

                // A new recorder is built for each take, and any previous one is released first.
                if (null == recorder) {
                    recorder = new MediaRecorder();
                } else {
                    recorder.release();
                    recorder = null;
                    recorder = new MediaRecorder();
                }

                try {
                    recorder.setCamera(camera);
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                    // The back camera starts from QUALITY_HIGH and then takes the first profile
                    // found of 480P, 720P, 1080P and 2160P, so 480P wins whenever it exists. The
                    // fixed 1.2 Mbps bit rate is set after the profile and replaces the profile's
                    // own rate.
                    if (cameraFacing == 0) {
                        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

                        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
                            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
                            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P)) {
                            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_2160P);
                        }

                        recorder.setProfile(camcorderProfile);

                        recorder.setOrientationHint(90);                            //视频旋转90度播放
                        recorder.setVideoEncodingBitRate(1200000);                    //码率1.2兆
                    } else {
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                        recorder.setVideoEncodingBitRate(1200000);                    //码率1.2兆

                        // Picks the preview fps range with the highest minimum and records at its
                        // maximum. Ranges are scaled by 1000, so with [15000,15000] and
                        // [24000,30000] it takes 30000 and sets 30 fps. When two ranges share a
                        // minimum, the first one seen is kept.
                        List<int[]> ranges = cameraParams.getSupportedPreviewFpsRange();
                        int[] fps = new int[2];
                        for (int[] range : ranges) {
                            if (range[0] > fps[0]) {
                                fps[0] = range[0];
                                fps[1] = range[1];
                            }
                        }

                        recorder.setVideoFrameRate(fps[1] / 1000);
                        recorder.setOrientationHint(270);
                    }

                    recorder.setPreviewDisplay(preview.getHolder().getSurface());
                    recorder.setOutputFile(outputPath);
                    recorder.prepare();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    recorder.start();
                    recordStartTime = System.currentTimeMillis();

                    Toast.makeText(this, getString(R.string.moment_video_start_recording), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.moment_video_no_recording), Toast.LENGTH_SHORT).show();
                    releaseResources();
                    finish();
                    e.printStackTrace();
                    // The take never started, so no countdown runs for it.
                    recording = false;
                    return;
                }

                // The bar and the 30-second countdown start only after the recorder has started.
                countdownView.setVisibility(View.VISIBLE);
                countdownTimer.start();
            }
        } else {
            finishRecording();
        }
    }

    @Override
    public void onClick(View v) {
        // Close stops any take and leaves without deleting the recorded file.
        if (v.getId() == R.id.bt_close) {
            stopRecording();
            finish();
        } else if (v.getId() == R.id.bt_switch_camera) {
            // Swaps between facing 0 and 1 and reopens the camera through setupCamera.
            cameraFacing = (cameraFacing == 0) ? 1 : 0;
            setupCamera();
        } else if (v.getId() == R.id.btn_use_video) {
            // Hands the ids, hole details, cover and video paths to the uploader with the VIDEO
            // type and 0, then closes the screen.
            uploader.addMoment(
                    playerId,
                    courseScoreId,
                    holeId,
                    holeType,
                    holeName,
                    coverPath,
                    outputPath,
                    UploadHelper.MediaType.VIDEO,
                    0
            );
            finish();
        } else if (v.getId() == R.id.btn_retake_video) {
            previewLayout.setVisibility(View.GONE);
            // Unchecking here reaches finishRecording, which returns early because no take is
            // running. The box is then enabled again and the old video is deleted.
            startCheckBox.setChecked(false);
            startCheckBox.setEnabled(true);
            FileUtils.deleteFile(outputPath);
        }
    }

    /**
     * Counts down 30 seconds in 100 ms ticks and shrinks the bar in proportion to the time left.
     * With a 1080-pixel display, widthPerMs is 0.036, so 15000 ms left gives a 540-pixel bar.
     */
    final class ProgressTimer extends CountDownTimer {
        float maxWidth;
        float widthPerMs;

        public ProgressTimer(float maxWidth) {
            super(30000, 100);
            this.maxWidth = maxWidth;
            this.widthPerMs = maxWidth / 30000;
        }

        @Override
        public void onFinish() {
            timerLayoutParams.width  = (int) maxWidth;
            countdownView.setLayoutParams(timerLayoutParams);
            countdownView.setVisibility(View.GONE);

            finishRecording();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // re-enable the start button once recording has run for a while
            if (System.currentTimeMillis() - recordStartTime > 1200 && !startCheckBox.isEnabled()) {
                // The 1200 ms threshold is above the 1000 ms minimum in stopRecording, so a take
                // stopped from the box is normally long enough to keep.
                startCheckBox.setEnabled(true);
            }

            timerLayoutParams.width = (int) (widthPerMs * millisUntilFinished);
            countdownView.setLayoutParams(timerLayoutParams);
        }
    }
}
