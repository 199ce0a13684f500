/*
 * Records a short video moment for a course hole with the Camera and MediaRecorder APIs, then
 * shows a thumbnail so the user can submit or retake it. openCamera binds the chosen camera to the
 * CameraPreview surface. Checking recordCheckBox builds a recorder on that camera and starts it.
 * finishRecording stops it through stopRecording, whose elapsed-time result decides whether the
 * clip is kept. These methods share the camera, the recorder, the recording flag and the output
 * paths, and onDestroy releases the recorder and camera.
 */
package cn.dratavik.icard.ui.activity;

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
import android.os.Handler;
import android.os.Message;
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

import cn.dratavik.common.util.FileUtil;
import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.type.MediaType;
import cn.dratavik.icard.ui.callback.upload.UploadCallback;
import cn.dratavik.icard.ui.moment.VideoMomentUploader;
import cn.dratavik.icard.ui.moment.impl.VideoMomentUploaderImpl;
import cn.dratavik.icard.ui.view.CameraPreview;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MomentVideoActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, UploadCallback {
    final String mediaType = "video";
    /**
     * Names a file from a prefix, the current time as yyyyMMdd_HHmmss, an underscore and a random
     * number from 0 to 99, e.g. img_<timestamp>_42.jpg for type "img"; any other type gives
     * video_<timestamp>_<n>.mp4. The directory always comes from the mediaType field, so
     * thumbnails land beside the videos.
     */
    private String buildOutputPath(String type) {
        String preffix = "video_";
        String suffix = ".mp4";
        if (type.equals("img")) {
            preffix = "img_";
            suffix = ".jpg";
        }
        StringBuilder sb = new StringBuilder();
        String dateTimeString = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        sb.append(preffix).append(dateTimeString).append("_")
                .append(new Random().nextInt(100));
        return UserSession.getMediaDir(mediaType) + "/"
                + sb.toString() + suffix;
    }

    private MediaRecorder recorder;
    private Camera camera;
    private CameraPreview cameraPreview;
    CheckBox recordCheckBox;
    TextView timerText;
    ViewGroup.LayoutParams timerLayoutParams;
    RecordTimer recordTimer;
    VideoMomentUploader mediaUploader;

    /**
     * True from the start of a take until stopRecording ends it; it blocks a second start and
     * decides what the back key and finishRecording do.
     */
    private boolean recording = false;
    long recordStartTime;

    int userId;
    int courseScoreId;
    int holeId;
    String holeType;
    String holeName;
    String remark;
    String outputPath;
    String capturePath;

    private Camera.AutoFocusCallback focusCallback = null;
    int cameraId = -1;
    int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    private Camera.Parameters cameraParams;
    private ImageButton switchCameraButton;

    View resultPanel;
    ImageView previewImage;
    Button submitButton;
    Button retakeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_video);

        Intent intent = getIntent();

        holeType = intent.getStringExtra("holeType");
        courseScoreId = intent.getIntExtra("courseScoreId", 0);
        holeId = intent.getIntExtra("holeId", 0);
        holeName = intent.getStringExtra("holeName");

        // userId is set only when a current player exists with origin 1; otherwise 0 is sent with
        // the upload.
        if (UserSession.getCurrentPlayer() != null && UserSession.getCurrentPlayer().getOrigin() == 1) {
            userId = UserSession.getCurrentPlayer().getPlayer_id();
        }

        focusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    camera.setOneShotPreviewCallback(null);
                }
            }
        };

        cameraPreview = (CameraPreview)findViewById(R.id.cp_preview);
        recordCheckBox = (CheckBox)findViewById(R.id.cb_video_record);
        timerText = (TextView)findViewById(R.id.tv_record_timer);

        switchCameraButton = (ImageButton)findViewById(R.id.ib_camera_switch);

        resultPanel = (View)findViewById(R.id.ll_result_panel);
        previewImage = (ImageView)findViewById(R.id.iv_footprint);
        submitButton = (Button)findViewById(R.id.btn_submit);
        retakeButton = (Button)findViewById(R.id.btn_retake);
        findViewById(R.id.iv_moment_return).setOnClickListener(this);
        findViewById(R.id.btn_retake).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        recordCheckBox.setOnCheckedChangeListener(this);

        // The timer text's layout params are kept so stopRecording can reset the bar's width after
        // a take.
        timerLayoutParams = timerText.getLayoutParams();
        WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        recordTimer = new RecordTimer(this, windowManager.getDefaultDisplay().getWidth());
        mediaUploader = new VideoMomentUploaderImpl(this, this);
        openCamera();

        // The camera switch button is shown and wired only when the device has a front camera.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            switchCameraButton.setVisibility(View.VISIBLE);
            switchCameraButton.setOnClickListener(this);
        }
    }

    /**
     * Opens the camera whose facing matches cameraFacing and sets continuous video focus when
     * supported. It rotates the preview 90 degrees for portrait and starts it on cameraPreview's
     * surface. A device without a camera, or any failure here, closes the activity after a toast.
     * Each camera switch calls it again.
     */
    private void openCamera() {
        boolean multiCamera = false;
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            multiCamera = true;
        }
        // multiCamera only records whether any camera exists.
        if (!multiCamera) {
            ToastUtil.show(this, R.string.toast_no_camera);
            finish();
            return;
        }

        try {
            // Camera.getNumberOfCameras and getCameraInfo need API 9, hence the check; below that,
            // cameraId keeps its value.
            if (Build.VERSION.SDK_INT > 8) {
                int cameraCount = 0;
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                cameraCount = Camera.getNumberOfCameras();
                // The loop keeps the last index with the wanted facing; if none matches, cameraId
                // keeps its earlier value, -1 on the first open.
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == cameraFacing) {
                        cameraId = camIdx;
                    }
                }
            }

            // The previous camera is released first, since a camera can be held by only one client
            // at a time.
            if (camera != null) {
                camera.release();
            }

            // With cameraId still -1, the no-argument Camera.open() picks the device's default
            // camera.
            if (cameraId >= 0) {
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }

            cameraParams = camera.getParameters();
            List<String> focusModes = cameraParams.getSupportedFocusModes();

            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setDisplayOrientation(90);
            camera.setParameters(cameraParams);

            cameraPreview.setFocusable(false);
            cameraPreview.setEnabled(false);

            camera.setPreviewDisplay(cameraPreview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();

            if (camera != null) {
                camera.release();
            }
            ToastUtil.show(this, R.string.toast_no_camera);
            finish();
            return;
        }

        // The preview receives the camera and registers itself as the holder's callback, so it
        // gets the surface's lifecycle events.
        if (camera != null) {
            // bind the opened camera to the preview surface
            cameraPreview.camera = camera;
            cameraPreview.holder = cameraPreview.getHolder();
            cameraPreview.holder.addCallback(cameraPreview);
            cameraPreview.holder.setFormat(PixelFormat.TRANSPARENT);
            cameraPreview.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseRecorder();
    }

    /**
     * Exceptions are only printed, so a failing release does not break teardown.
     */
    private void releaseRecorder() {
        try {
            if (recorder != null) {
                recorder.release();
            }

            if (camera != null) {
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While recording, back asks for confirmation: yes finishes and leaves cleanup to
            // onDestroy, no just closes the dialog. The key is consumed either way.
            if (recording) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.msg_record_canceled))
                        .setPositiveButton(getString(R.string.btn_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                        .setNegativeButton(getString(R.string.btn_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_moment_return) {
            // stopRecording does nothing unless a take is active, so leaving mid-take stops the
            // recorder first.
            stopRecording();
            finish();
        } else if (v.getId() == R.id.ib_camera_switch) {
            // Toggles between back and front facing and reopens the camera with the new facing.
            cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
                    : Camera.CameraInfo.CAMERA_FACING_BACK;
            openCamera();
        } else if (v.getId() == R.id.btn_submit) {
            mediaUploader.upload(userId, courseScoreId, holeId, holeType, holeName,
                    remark, outputPath, MediaType.VIDEO, 0);
            // The activity closes right after handing the clip at outputPath to the uploader.
            finish();
        } else if (v.getId() == R.id.btn_retake) {
            resultPanel.setVisibility(View.GONE);
            // Unchecking fires onCheckedChanged(false), whose finishRecording does nothing because
            // recording is already false; re-enabling the box allows a new take.
            recordCheckBox.setChecked(false);
            recordCheckBox.setEnabled(true);
            // remove the old video and its thumbnail
            FileUtil.delete(outputPath);
            FileUtil.delete(capturePath);
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                switchCameraButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
        if (isChecked) {
            // The flag keeps a repeated check from starting a second recorder, and the box is
            // disabled so it cannot be toggled mid-take.
            if (!recording) {
                recording = true;
                switchCameraButton.setVisibility(View.GONE);
                recordCheckBox.setEnabled(false);
                outputPath = buildOutputPath(mediaType);

                camera.startPreview();
                // MediaRecorder.setCamera needs an unlocked camera, so unlock comes before the
                // recorder is set up.
                camera.unlock();

                // Any recorder from an earlier take is released and replaced, so each take uses a
                // fresh MediaRecorder.
                if (recorder == null) {
                    recorder = new MediaRecorder();
                } else {
                    recorder.release();
                    recorder = null;
                    recorder = new MediaRecorder();
                }
                try {
                    recorder.setCamera(camera);
                    // Sources must be set before setProfile or setOutputFormat, and setOutputFile
                    // and prepare must precede start, as MediaRecorder requires.
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        CamcorderProfile cpHigh = CamcorderProfile
                                .get(CamcorderProfile.QUALITY_HIGH);

                        // The back camera prefers 480p, then 720p, 1080p and 2160p, and falls back
                        // to QUALITY_HIGH. The profile's bit rate is then overridden to 1.2
                        // Mbit/s, and the file is tagged for 90 degree playback rotation to match
                        // the portrait preview.
                        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
                            cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                            cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
                            cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P)) {
                            cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_2160P);
                        }
                        recorder.setProfile(cpHigh);
                        recorder.setOrientationHint(90);
                        recorder.setVideoEncodingBitRate(1200000);
                    } else {
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                        recorder.setVideoEncodingBitRate(1200000);
                        int high = 0;
                        int dex = 0;
                        // Picks the preview fps range with the highest minimum and uses its
                        // maximum, divided by 1000 because ranges are in frames per second times
                        // 1000. With ranges [15000,15000] and [24000,30000] this gives 30 fps, and
                        // ties keep the first range.
                        for (int[] arr : cameraParams.getSupportedPreviewFpsRange()) {
                            if (arr[0] > high) {
                                high = arr[0];
                                dex = arr[1];
                            }
                        }
                        recorder.setVideoFrameRate(dex / 1000);
                        recorder.setOrientationHint(270);
                    }

                    recorder.setPreviewDisplay(cameraPreview.getHolder()
                            .getSurface());
                    recorder.setOutputFile(outputPath);
                    recorder.prepare();

                } catch (IllegalStateException e) {
                    // A setup failure is only printed; start below then throws, which shows the
                    // failure toast, releases the recorder and camera and closes the activity.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    recorder.start();

                    recordStartTime = System.currentTimeMillis();

                    Toast.makeText(this,
                            getString(R.string.toast_video_recording),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.toast_video_failed),
                            Toast.LENGTH_SHORT).show();

                    releaseRecorder();
                    finish();

                    e.printStackTrace();
                }
                timerText.setVisibility(View.VISIBLE);

                recordTimer.start();
            }
        } else {
            finishRecording();
        }
    }

    /**
     * Stops an active take and acts on stopRecording's result. For 1 (under a second) it deletes
     * the file with a toast. For 2 it checks that the file has bytes, then makes a thumbnail and
     * shows the result panel. An empty file closes the activity with a toast. A result of 0 does
     * nothing.
     */
    public final void finishRecording() {
        if (recording) {
            int retStatus = stopRecording();

            if (retStatus == 1) {
                Toast.makeText(getBaseContext(),
                        getString(R.string.video_recordtime_short),
                        Toast.LENGTH_SHORT).show();
                FileUtil.delete(outputPath);
            } else if (retStatus == 2) {
                File video = new File(outputPath);
                long len = video.length();
                boolean saved = len > 0;
                if (saved) {
                    capturePath = buildOutputPath("img");
                    mediaUploader.createThumbnail(outputPath, new File(
                            capturePath));
                    // 显示结果面板
                    resultPanel.setVisibility(View.VISIBLE);
                    ImageLoader2.display(capturePath, previewImage,
                            R.drawable.ic_default_picture);
                } else {
                    ToastUtil.show(this, R.string.toast_video_failed);
                    finish();
                }
            }
        }
    }

    /**
     * Returns 0 when no take is active or no recorder exists, 1 when the take lasted under 1000 ms
     * and 2 otherwise. A short take waits a further second on the calling thread before stop, e.g.
     * stopping 400 ms in sleeps 1000 ms and then returns 1.
     */
    private int stopRecording() {
        // The checkbox is disabled in every case, so only retake re-enables it for a new take.
        recordCheckBox.setEnabled(false);

        int ret = 0;
        if (recording && recorder != null) {
            long curTime = System.currentTimeMillis();
            // 判断录制时间是否过短
            if (curTime - recordStartTime < 1000) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ret = 1;
            } else {
                ret = 2;
            }
            recorder.stop();

            // reset and hide the timer bar
            recordTimer.activity.timerLayoutParams.width = (int) recordTimer.screenWidth;
            recordTimer.activity.timerText.setLayoutParams(recordTimer.activity.timerLayoutParams);
            recordTimer.activity.timerText.setVisibility(View.GONE);
            recordTimer.cancel();

            // Clearing the flag last makes later calls return 0 and lets a new take start.
            recording = false;
        }
        return ret;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
}
