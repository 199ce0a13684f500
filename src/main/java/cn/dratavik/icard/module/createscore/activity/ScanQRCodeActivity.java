/*
 * Hosts a zxing CaptureFragment that scans a QR code and acts on the text according to the
 * "action" extra that startScan puts on the intent. With "addRecord", the scanned user_id goes to
 * networkManager.addPlayer on a pool thread, and the first player it returns comes back to the
 * caller through playerHandler as the activity result. With "addPlayer", a join_room code's
 * create_user_id is sent as a JoinRoomReq over the push connection, and the JOIN_ROOM reply is
 * handled in onResponseReceived. With no action, text containing "http" opens in the in-app
 * browser. The JOIN_ROOM registration made in onCreate is removed in onDestroy.
 */
package cn.dratavik.icard.module.createscore.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.net.netty.action.ActionParser;
import cn.dratavik.icard.net.netty.action.bean.radar.JoinRoomReq;
import cn.dratavik.icard.net.netty.action.bean.radar.JoinRoomResp;
import cn.dratavik.icard.net.netty.connection.PushConnector;
import cn.dratavik.icard.net.netty.dispatch.ActionRouter;
import cn.dratavik.icard.net.vo.player.AddPlayeVO;
import cn.dratavik.icard.net.vo.player.AddPlayerRespVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.util.UrlParams;

import com.uuzuche.lib_zxing.DisplayUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;

/**
 * 扫描二维码页面
 */
public class ScanQRCodeActivity extends BaseActivity implements ActionRouter.ResultCallback, ActionRouter.Callback {

    private static final String TAG = ScanQRCodeActivity.class.getSimpleName();
    /**
     * Set from the "action" extra in onCreate, and chooses which branch of scanCallback handles a
     * decoded result.
     */
    private String action = "";
    private CaptureFragment captureFragment;
    /**
     * Static, so one Toast object outlives each activity instance. Later join failures replace its
     * text with setText instead of stacking new toasts.
     */
    public static Toast toast = null;

    /**
     * Spinner shown while an addPlayer call or a JoinRoomReq is pending. It is cancelable, so Back
     * can dismiss it without closing the page.
     */
    ProgressDialog progressDialog;
    ActionRouter client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_rqcode);
        configureToolbar(getString(R.string.scan_qr_code), false, getResources().getColor(R.color.transparent));
        // The shared push connection's sender carries the join request and routes the reply back
        // to this activity.
        client = PushConnector.getInstance(this).actionSender;
        //zxing 屏幕参数初始化
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // zxing's DisplayUtil keeps the screen metrics in static fields, and they are filled here
        // before the CaptureFragment is created.
        DisplayUtil.density = displayMetrics.density;
        DisplayUtil.densityDPI = displayMetrics.densityDpi;
        DisplayUtil.screenWidthPx = displayMetrics.widthPixels;
        DisplayUtil.screenhightPx = displayMetrics.heightPixels;
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(this, displayMetrics.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(this, displayMetrics.heightPixels);
        captureFragment = new CaptureFragment();
        CaptureFragment fragment = this.captureFragment;
        if (fragment != null) {
            Bundle bundle = new Bundle();
            // The "layout_id" argument hands fragment_scan to CaptureFragment as the layout it
            // inflates.
            bundle.putInt("layout_id", R.layout.fragment_scan);
            fragment.setArguments(bundle);
        }
        // The callback is attached before the fragment is committed, so decoded results reach
        // scanCallback.
        captureFragment.analyzeCallback = scanCallback;
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        action = getIntent().getStringExtra("action");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));

        // Registering here routes the response to the request sent in addRadarUser to onResponseReceived.
        client.register("JOIN_ROOM", this);
    }


    /**
     * 扫码结束回调
     */
    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {

        @Override
        public void onAnalyzeSuccess(String result) {
            if (StringUtils.isNotEmpty(result)) {

                if (StringUtils.isNotEmpty(action)) {
                    Map<String, String> map = UrlParams.parseQuery(result);
                    String type = map.get("type");

                    if (action.equals("addRecord")) {
                        // Only a non-empty user_id continues. Otherwise control falls to the error
                        // toast below.
                        if (map.size() > 0 && StringUtils.isNotEmpty(map.get("user_id"))) {
                            addRecordUser(map.get("user_id"));
                            return;
                        }
                    } else if (action.equals("addPlayer")) {
                        if (StringUtils.isEmpty(map.get("type"))) {
                            return;
                        }
                        // type is known to be non-empty here, so equals is not called on null.
                        if (type.equals("join_room")) {
                            String userId = map.get("create_user_id");

                            if (StringUtils.isNotEmpty(userId)) {
                                addRadarUser(userId);
                                return;
                            }
                        }
                    }
                } else {
                    // The match is "contains", not "starts with", so "http" anywhere in the text
                    // opens the browser.
                    if (result.indexOf("http") >= 0) {
                        SimpleBrowserActivity.start(ScanQRCodeActivity.this, 0, 0, result);
                        finish();
                        return;
                    }
                }
            }
            AndroidUtils.showToast(ScanQRCodeActivity.this, R.string.code_error);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            // Shows only a toast, and the page stays open.
            AndroidUtils.showToast(ScanQRCodeActivity.this, "扫描失败");
        }
    };

    /**
     * Calls addPlayer off the main thread, then hands the outcome to playerHandler on the main
     * thread. msg.obj stays null on a failed call or an empty player list, and playerHandler
     * treats that as no result.
     */
    private void addRecordUser(String scanUserId) {
        progressDialog.show();
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = 1;

                List<AddPlayeVO> list = new ArrayList<>();
                list.add(new AddPlayeVO("user_id", scanUserId));
                AddPlayerRespVO respVO = networkManager.addPlayer(list);
                if (respVO != null && respVO.resultStatus()) {
                    if (respVO.getPlayerList() != null && respVO.getPlayerList().size() > 0) {
                        msg.obj = respVO.getPlayerList().get(0);
                    }
                }
                // Sent in every case, so the dialog is always cancelled and the page finished,
                // whether or not a player was found.
                playerHandler.sendMessage(msg);
            }
        });
    }

    //添加联网玩家

    private void addRadarUser(String scanUserId) {
        progressDialog.show();
        // Removing the scanner while the JOIN_ROOM reply is pending keeps a second scan from being
        // handled.
        getSupportFragmentManager().beginTransaction().remove(captureFragment).commit();

        // 1. 获取加入房间的请求数据
        String myUserId = app.getCurrentUserId();
        // Built from the scanned room creator's id followed by the current user's id.
        JoinRoomReq req = new JoinRoomReq(scanUserId, myUserId);

        // 2. 发送请求
        client.sendRequest(req, ScanQRCodeActivity.this);
    }

    /**
     * Runs one second after a failed join, as posted from onResponseReceived. It cancels the
     * shared toast, then closes the page.
     */
    Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (toast != null) {
                    toast.cancel();
                }
                finish();
            }
        }
    };

    Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When a player was found, the launching intent carries it under "play", with
            // AddPlayerForRadarActivity.REQUEST_RECORD as the result code. Otherwise no result is
            // set before finish.
            if (msg.what == 1) {
                progressDialog.cancel();
                if (msg.obj != null) {
                    PlayerVO playerVO = (PlayerVO) msg.obj;
                    Intent intent = getIntent();
                    intent.putExtra("play", playerVO);
                    setResult(AddPlayerForRadarActivity.REQUEST_RECORD, intent);
                }
                finish();
            }
        }
    };

    @Override
    public void onResponseReceived(String ret) {
        // Replies with any action other than JOIN_ROOM are ignored here.
        String action = ActionParser.parseAction(ret);

        if ("JOIN_ROOM".equals(action)) {
            progressDialog.dismiss();

            //  1. 收到响应，解析数据
            JoinRoomResp resp = (JoinRoomResp) ActionParser.parseResponse(ret);
            //  2. 根据响应，进行后续操作
            if (resp.isSuccess()) {
                //  2.1 成功，则开始下一阶段
                Intent intent = new Intent();
                // On success, this opens AddPlayerForRadarActivity with a new intent and closes
                // the scanner without setting a result for the caller.
                intent.setClass(this, AddPlayerForRadarActivity.class);
                startActivity(intent);
                finish();
            } else {
                //  2.2 失败，显示加入房间失败错误信息
                String text = resp.getText();
                if (toast != null) {
                    toast.setText(text);
                } else {
                    toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                }
                toast.show();
                // The 1000 ms delay lets the failure text show before toastHandler cancels it and
                // finishes.
                toastHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    @Override
    public void onResult(boolean success, String message) {
    }

    /**
     * 跳转扫码页面
     *
     * @param action "addRecord" 添加记分玩家
     *               "addPlayer" 添加联网玩家
     */
    public static void startScan(final Activity mActivity, final int requestCode, final String action) {
        // The scanner opens only when CAMERA is granted and the device has a camera. If either
        // check fails, the camera error toast is shown instead. The caller's requestCode returns
        // with the result in its onActivityResult.
        new RxPermissions(mActivity)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object granted) {
                        // The raw Action1 receives an Object, which for this single-permission
                        // request is a Boolean.
                        boolean b = (Boolean) granted;
                        if (b && AndroidUtils.hasCamera(mActivity)) {
                            Intent intent = new Intent(mActivity, ScanQRCodeActivity.class);
                            intent.putExtra("action", action);
                            mActivity.startActivityForResult(intent, requestCode);
                        } else {
                            Toast.makeText(mActivity, mActivity.getString(R.string.msg_camera_framework_bug), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the router from calling back into this destroyed activity.
        client.unregister("JOIN_ROOM", this);
        super.onDestroy();
    }
}
