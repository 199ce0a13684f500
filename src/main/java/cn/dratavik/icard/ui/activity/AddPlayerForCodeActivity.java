/*
 * Scans a code with the camera and, once searchPlayer is given a user id, asks the server for that
 * player and hands the first match back to the caller as the "play" extra. initCamera opens the
 * camera. It is reached from onResume when the preview surface already exists, or from
 * surfaceCreated otherwise, and the hasSurface flag chooses between the two. onPause tears things
 * down in a fixed order: first the capture handler and its decode thread, then the timer, the
 * beeper and the camera driver. The lookup runs on a background pool and reports back through
 * resultHandler, which finishes the activity whether or not a player was found.
 */
package cn.dratavik.icard.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.dratavik.common.util.CrashReporter;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.player.AddPlayeVO;
import cn.dratavik.icard.net.vo.player.AddPlayerRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.zxing.decoding.BeepManager;
import cn.dratavik.icard.zxing.decoding.CaptureActivityHandler;
import cn.dratavik.icard.zxing.decoding.CaptureConstants;
import cn.dratavik.icard.zxing.decoding.FinishListener;
import cn.dratavik.icard.zxing.decoding.HandlerState;
import cn.dratavik.icard.zxing.decoding.InactivityTimer;
import cn.dratavik.icard.zxing.camera.CameraManager;
import cn.dratavik.icard.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Opens the camera to scan a player's code and draws a viewfinder while
 * scanning. The scanned user id is looked up and the found player is
 * returned as the result.
 */
public final class AddPlayerForCodeActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    private static final String TAG = AddPlayerForCodeActivity.class.getSimpleName();

    public CameraManager cameraManager;
    public CaptureActivityHandler handler;
    public ViewfinderView viewfinderView;
    public InactivityTimer inactivityTimer;
    public BeepManager beepManager;
    /**
     * Created once in onCreate, shown by searchPlayer and cancelled by resultHandler when the
     * lookup answers.
     */
    ProgressDialog progressDialog;
    public List<PlayerVO> playerList;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume reads it to decide whether it can
     * open the camera at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    private int scanMode;
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;
    final int maxCount = 5;

    /**
     * Built on the thread that creates the activity, so handleMessage runs there and may touch the
     * dialog and finish the activity even though searchPlayer posts from a pool thread. Only what
     * 1 is handled. A null obj means nothing was found, and the activity then finishes without
     * calling setResult.
     */
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressDialog.cancel();
                if (msg.obj != null) {
                    PlayerVO vo = (PlayerVO) msg.obj;
                    Intent data = getIntent();
                    data.putExtra("play", vo);
                    // The found player goes back under the "play" key, with REQUEST_ADD_PLAYER
                    // passed as the result code.
                    setResult(AddPlayerForRadarActivity.REQUEST_ADD_PLAYER, data);
                }
                finish();
            }
        }

    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Window window = getWindow();
        // Keeps the display awake for as long as this screen is shown, so scanning is not cut off
        // by the screen timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.addplayer_code);
        progressDialog = new ProgressDialog(this);
        hasSurface = false;
        // An absent "playerList" extra becomes an empty list, so playerList is never null after
        // onCreate.
        playerList = (List<PlayerVO>) getIntent().getSerializableExtra("playerList");
        if (playerList == null)
            playerList = new ArrayList<PlayerVO>();

        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is built on every resume because onPause closed the previous driver.
        // The viewfinder is pointed at the new manager before any camera is opened.
        cameraManager = new CameraManager(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        // Cleared so that initCamera builds a fresh CaptureActivityHandler bound to the new camera
        // manager.
        handler = null;

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }

        beepManager.updatePrefs();

        inactivityTimer.onResume();

        // Scan mode, formats and character set are reset on each resume; decodeHints is not
        // touched here.
        scanMode = CaptureConstants.DEFAULT_MODE;
        decodeFormats = null;
        characterSet = null;

    }

    @Override
    protected void onPause() {
        // Only runs when a capture handler exists. Its state is set to DONE and the preview is
        // stopped before the decode thread is messaged, so no new frames are queued while the
        // thread winds down.
        if (handler != null) {
            CaptureActivityHandler captureHandler = handler;
            captureHandler.state = HandlerState.DONE;
            captureHandler.cameraManager.stopPreview();
            // Posts a message with this id to the decode thread's own handler, then waits at most
            // 500 ms for that thread to end. After that, pending messages with the two ids below
            // are dropped from the capture handler.
            Message.obtain(captureHandler.decodeThread.getHandler(), 2131623950).sendToTarget();
            try {
                // wait briefly for the decode thread to stop
                captureHandler.decodeThread.join(500L);
            } catch (InterruptedException e) {
                // ignored, shutting down anyway
            }
            captureHandler.removeMessages(2131623942);
            captureHandler.removeMessages(2131623941);
            // Nulled so that the next onResume and initCamera start over with a new handler.
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        // The driver is closed only after the decode thread has been told to stop and given time
        // to end.
        cameraManager.closeDriver();
        // If the surface was never created, the callback added in onResume is still installed. It
        // is removed here so the next onResume does not add it a second time.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Both onResume and surfaceCreated can lead here. Returning when the camera is already open
     * keeps the driver from being opened twice.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The capture handler is created only after openDriver succeeds, so it always receives
            // an open camera.
            if (handler == null) {
                handler = new CaptureActivityHandler(AddPlayerForCodeActivity.this,
                        decodeFormats, decodeHints, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            ioe.toString();
            CrashReporter.log();
            // Both failure paths end in the same dialog. Its OK button and its cancel both finish
            // the activity through FinishListener.
            showCameraError();
        } catch (RuntimeException e) {
            new StringBuilder("Unexpected error initializing camera").append(e.toString());
            CrashReporter.log();
            showCameraError();
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddPlayerForCodeActivity.this);
        builder.setTitle(getString(R.string.app_msg));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(AddPlayerForCodeActivity.this));
        builder.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first callback opens the camera. Setting hasSurface also tells the next
        // onResume that the surface already exists.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Reset so a later onResume waits for surfaceCreated instead of opening the camera on a
        // surface that is gone.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Shows the waiting dialog, then on a pool thread sends a single request keyed "user_id"
     * through ApiClient.addPlayers. msg.obj stays null unless the response is non-null, reports
     * success and lists at least one player, in which case the first listed player is used. Either
     * way what 1 reaches resultHandler, which cancels the dialog and finishes.
     */
    public void searchPlayer(final String user_id) {
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.show();
        ThreadPools.BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                List<AddPlayeVO> pList = new ArrayList<AddPlayeVO>();
                pList.add(new AddPlayeVO("user_id", user_id));
                AddPlayerRespVO resp = ApiClient.addPlayers(pList);
                if (resp != null && resp.resultStatus()
                        && resp.getPlayerList() != null && resp.getPlayerList().size() > 0) {
                    msg.obj = resp.getPlayerList().get(0);
                }
                resultHandler.sendMessage(msg);
            }
        });
    }
}
