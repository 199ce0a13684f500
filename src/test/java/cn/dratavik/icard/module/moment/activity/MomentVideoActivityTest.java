package cn.dratavik.icard.module.moment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.CheckBox;

import cn.dratavik.icard.R;
import cn.dratavik.icard.database.dao.MomentRecordDao;
import cn.dratavik.icard.module.components.CameraPreview;
import cn.dratavik.icard.module.moment.sync.MomentRun;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import stub.host.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MomentVideoActivityTest {

    @After
    public void settle() throws Exception {
        MomentRun.settle();
    }

    /** The device: a back camera, and the permissions the user granted. */
    private static void backCamera(MomentRun run) {
        shadowOf(run.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4,
                        MediaRecorder.VideoEncoder.H264, 1200000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC,
                        96000, 44100, 1));
        shadowOf(run.app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    /** Writes a clip where the running take records, with its first frame. */
    private static byte[] clip(MomentVideoActivity video, int size) throws Exception {
        byte[] clip = new byte[size];
        new java.util.Random(14).nextBytes(clip);
        try (FileOutputStream out = new FileOutputStream(video.outputPath)) {
            out.write(clip);
        }
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video.outputPath, 1, frame); // getFrameAtTime() reads the frame at 1 µs
        return clip;
    }

    @Test
    public void aVideoRecordedOnHole14IsUploadedAsAVideoMomentOfHole14() throws Exception {
        MomentRun run = new MomentRun("13900000731");
        backCamera(run);

        Activity score = Robolectric.buildActivity(Activity.class).setup().get();
        MomentVideoActivity.launch(score, run.roundId, 14, "AFTER", "5B");
        MomentVideoActivity video = (MomentVideoActivity) AppHost.next(score);

        CheckBox start = (CheckBox) video.findViewById(R.id.arc_hf_video_start);
        start.setChecked(true);
        assertEquals(View.VISIBLE, video.countdownView.getVisibility());
        // The recorder writes the clip and the retriever reads its first frame; this run hands in both.
        // A clip above UploadHelper's 256 KB threshold goes up in chunks (the SDK's resumable upload).
        byte[] clip = clip(video, 600 * 1024);
        Thread.sleep(1100);
        start.setChecked(false);
        assertEquals(View.VISIBLE, video.previewLayout.getVisibility());
        assertTrue(new File(video.coverPath).length() > 0);

        video.findViewById(R.id.btn_use_video).performClick();
        assertTrue(video.isFinishing());
        AppHost.waitFor(() -> new MomentRecordDao(run.app)
                .findAutoUploadByPlayer(run.user.getIntValue("player_id")).size() == 1);
        run.poll();
        AppHost.waitFor(() -> run.moments().size() == 1);
        JSONObject moment = run.moments().getJSONObject(0);
        assertEquals(14, moment.getIntValue("hole_id"));
        assertEquals("AFTER", moment.getString("hole_type"));
        assertEquals("VIDEO", moment.getString("type"));
        String url = moment.getString("file_url");
        assertArrayEquals(clip, run.backend.files.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void aTakeRunningWhenTheScreenIsHiddenEndsAndTheCameraIsHandedBackUntilItReturns() throws Exception {
        MomentRun run = new MomentRun("13900000732");
        backCamera(run);
        ActivityController<MomentVideoActivity> controller = Robolectric.buildActivity(MomentVideoActivity.class,
                new Intent(run.app, MomentVideoActivity.class).putExtra("extra_course_score_id", run.roundId)).setup();
        MomentVideoActivity video = controller.get();
        ((CheckBox) video.findViewById(R.id.arc_hf_video_start)).setChecked(true);
        clip(video, 1024);
        Thread.sleep(1100);
        CameraPreview preview = (CameraPreview) video.findViewById(R.id.take_video_layout);
        Camera held = preview.camera;

        controller.pause().stop();
        assertEquals(View.VISIBLE, video.previewLayout.getVisibility()); // the take ended, its cover is shown
        assertTrue(shadowOf(held).isReleased());
        controller.restart().resume();
        assertFalse(shadowOf(preview.camera).isReleased());
    }
}
