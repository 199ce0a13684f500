/*
 * Shows a QR screen whose content depends on the intent extras and on whether the current user is
 * logged in. A user whose origin is 0 sees only a register/login panel, and its buttons open those
 * screens and close this one. Other users get a header plus a QR image. For "wechat_score" that
 * image's address is fetched from the server on a pool thread. For every other type the QR code is
 * drawn locally from the "url" extra with ZXing. The fetched result reaches the main thread
 * through handler, which ignores it once onDestroy has set destroyed.
 */
package cn.dratavik.icard.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.AppInfoUtils;
import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.score.GetTicketReqVO;
import cn.dratavik.icard.net.vo.score.GetTicketRespVO;
import cn.dratavik.icard.thread.ThreadPools;
import cn.dratavik.icard.ui.dialog.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 固定二维码页面
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the intent extras in onCreate; url is the text that showQrCode encodes, and
     * type picks which layout branch runs.
     */
    private String type, title, footerDescription, headerDescription, url;
    /**
     * Defaults to 0 when the extra is absent; it is used only as the score id in the ticket
     * request.
     */
    int courseScoreId;

    ImageView qrImageView;

    /**
     * Created lazily by getTicket and dismissed either by handler when the reply arrives or by
     * onDestroy.
     */
    LoadingDialog progressDialog;

    /**
     * Set in onDestroy so that a reply sent after removeCallbacksAndMessages has run is not
     * applied to a dead activity's views.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        // 解析传入参数
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        footerDescription = getIntent().getStringExtra("footerDescription");
        headerDescription = getIntent().getStringExtra("headerDescription");
        url = getIntent().getStringExtra("url");
        courseScoreId = getIntent().getIntExtra("courseScoreId", 0);

        qrImageView = (ImageView) findViewById(R.id.iv_qr);

        // 初始化模板元素
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(title);

        TextView webUrlText = (TextView) findViewById(R.id.tv_bottom1);
        TextView bottom2View1 = (TextView) findViewById(R.id.tv_bottom2_1);
        TextView bottom2View2 = (TextView) findViewById(R.id.tv_bottom2_2);

        // The header text goes into tv_bottom2_2 on both login branches, and the view is hidden
        // when the extra is null or empty.
        if (TextUtils.isEmpty(headerDescription)) {
            bottom2View2.setVisibility(View.GONE);
        } else {
            bottom2View2.setVisibility(View.VISIBLE);
            bottom2View2.setText(headerDescription);
        }

        // 根据登陆状态显示不同布局
        if (UserSession.getCurrentUser().getOrigin() == 0) {
            // 未登陆，显示登陆界面

            // 整个头有信息的界面消失
            findViewById(R.id.rl_header_with_info).setVisibility(View.GONE);
            // 出现登陆界面
            findViewById(R.id.ll_login_before).setVisibility(View.VISIBLE);
            // 底部二维码不出现
            qrImageView.setVisibility(View.GONE);
            // 底部文字隐藏
            webUrlText.setVisibility(View.GONE);

            // 为按钮注册监听器
            TextView registerBtn = (TextView) findViewById(R.id.btn_register);
            TextView loginBtn = (TextView) findViewById(R.id.btn_login);

            registerBtn.setOnClickListener(this);
            loginBtn.setOnClickListener(this);
        } else {
            // Any origin other than 0 lands here; type then chooses between a local QR code and a
            // server-supplied image, and decides which footer views show.
            qrImageView.setVisibility(View.VISIBLE);
            // 整个登陆相关的界面消失
            findViewById(R.id.ll_login_before).setVisibility(View.GONE);
            // 头有信息的界面出现
            findViewById(R.id.rl_header_with_info).setVisibility(View.VISIBLE);
            // Besides the QR code, the current user's icon, nickname and signature fill the
            // header, and footerDescription goes to tv_bottom2_1.
            if ("userInfo".equals(type)) {
                // 显示二维码，并加载二维码
                showQrCode();

                // 显示信息
                CircleImageView iconImageView = (CircleImageView) findViewById(R.id.iv_icon);
                ImageLoader2.displayImage(UserSession.getCurrentUser().getSmall_icon(), iconImageView,
                        R.drawable.default_player_icon);
                ((TextView) findViewById(R.id.tv_nickname)).setText(UserSession.getCurrentUser().getNickname());
                ((TextView) findViewById(R.id.tv_title_info)).setText(
                        UserSession.getCurrentUser().getSignature());
                // 显示底部文字
                bottom2View1.setText(footerDescription);
                bottom2View1.setVisibility(View.VISIBLE);
            } else if ("webUrl".equals(type)) {
                // 显示二维码，并加载二维码
                showQrCode();
                // 显示底部文字
                bottom2View1.setVisibility(View.VISIBLE);
                bottom2View1.setText(footerDescription);
                // 显示网址文字
                findViewById(R.id.tv_url).setVisibility(View.VISIBLE);
                // Unlike userInfo, this branch also reveals tv_url and hides the divider.
                findViewById(R.id.view_divider).setVisibility(View.GONE);
            } else if ("wechat_score".equals(type)) {
                // showQrCode is not called here, so qrImageView stays empty until the ticket reply
                // supplies an image; the nickname slot shows footerDescription instead of a name.
                ImageLoader2.displayResource(R.drawable.icon_share_me,
                        (CircleImageView) findViewById(R.id.iv_icon));
                ((TextView) findViewById(R.id.tv_nickname)).setText(footerDescription);

                // Returns at once after showing the loading dialog; the image is filled in later
                // by handler.
                getTicket(courseScoreId, UserSession.getCurrentUser().getPlayer_id(), 1);

            } else {
                // 显示二维码，并加载二维码
                showQrCode();
                // 显示底部文字
                webUrlText.setVisibility(View.VISIBLE);
                webUrlText.setText(footerDescription);
                findViewById(R.id.view_divider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built with no Looper argument during activity construction, so it runs on the main thread
     * and is what lets the pool thread in getTicket touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            // 1 is the only code getTicket posts; obj holds a GetTicketRespVO, or null on failure.
            if (msg.what == 1) {
                // The dialog is dismissed on failure as well, so a failed request does not leave
                // the spinner up.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On failure the image view is left as it was, and no error is shown.
                if (msg.obj != null) {
                    GetTicketRespVO ticket = (GetTicketRespVO) msg.obj;
                    ImageLoader2.displayImage(
                            ticket.getTicket_url(),
                            qrImageView,
                            R.drawable.default_player_icon_big);
                }
            }
        }
    };

    /**
     * Shows the loading dialog, then posts a GetTicketReqVO as JSON to score/getTicket.do on
     * ThreadPools.executor, because the blocking HTTP call cannot run on the UI thread.
     */
    private void getTicket(final int scoreId, final int playerId, final int type) {

        // The dialog is reused across calls, and show is skipped while it is already up so
        // repeated calls do not stack dialogs.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        ThreadPools.executor.execute(new Runnable() {

            @Override
            public void run() {

                GetTicketReqVO ticketReq = new GetTicketReqVO(scoreId, playerId, type);

                GetTicketRespVO ticketResp = HttpRequester.post(ApiClient.getUrl("score/getTicket.do"),
                        JSON.toJSONString(ticketReq), GetTicketRespVO.class);
                // A message is always posted. Only a non-null response whose resultStatus() is
                // true is carried in obj; otherwise obj stays null.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                if (ticketResp != null && ticketResp.resultStatus()) {
                    msg.obj = ticketResp;
                }
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * 显示二维码，并加载二维码
     */
    private void showQrCode() {
        // Renders url as a QR bitmap sized 300dp square; a null or empty url clears the image
        // instead.
        try {
            ImageView qrCodeImageView = this.qrImageView;
            String qrUrl = this.url;
            AppInfoUtils.init(this);
            // AppInfoUtils.init is called with this activity before each dip2px conversion.
            int width = AppInfoUtils.dip2px(300.0F);
            AppInfoUtils.init(this);
            int height = AppInfoUtils.dip2px(300.0F);

            //判断URL合法性
            if (qrUrl == null || "".equals(qrUrl) || qrUrl.length() < 1) {
                qrCodeImageView.setImageBitmap(null);
                return;
            }

            // Later steps take the size from the matrix itself rather than reusing width and
            // height.
            BitMatrix matrix = new MultiFormatWriter().encode(qrUrl,
                    BarcodeFormat.QR_CODE, width, height);
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            // Elements start at 0, which is fully transparent in ARGB_8888, so only set modules
            // become visible and light areas show whatever lies behind the view.
            int[] pixels = new int[matrixWidth * matrixHeight];
            for (int y = 0; y < matrixHeight; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major indexing: in a 600-wide matrix the module at x=3, y=2 goes to
                        // index 2*600+3 = 1203.
                        pixels[y * matrixWidth + x] = 0xff000000;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            qrCodeImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure is only logged, and the image view keeps its previous content.
            e.printStackTrace();
        }
    }

    /**
     * Register and login each start their activity and then finish this one, so returning from
     * them does not come back to this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_register:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                startActivity(registerIntent);
                finish();
                break;
            case R.id.btn_login:
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set and the queue cleared before the dialog is dismissed, so a reply still
        // in flight cannot reopen work on this activity.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
