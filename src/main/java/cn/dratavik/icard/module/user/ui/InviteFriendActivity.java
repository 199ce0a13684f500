/*
 * Shows an invite QR code that encodes a download link carrying the current user's id, with two
 * buttons that share through InviteShareSender. The window brightness is set to full so the code
 * is easy to scan. The QR image is encoded on ThreadPools.commonPool, saved as an image file, and
 * its path is cached in preferences under "my_qr_code". Later launches load that file instead, as
 * long as it still exists and is an image.
 */
package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dratavik.common.util.AppContext;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.qrcode.QrCodeEncoder;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.module.share.sender.InviteShareSender;
import cn.dratavik.icard.module.share.sender.InviteShareSenderImpl;
import cn.dratavik.icard.module.share.ui.ShareMarker;
import cn.dratavik.icard.photo.PhotoDirectory;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;

import com.google.zxing.WriterException;

import java.io.File;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener,
        ShareMarker {

    TextView codeTitleView;
    LinearLayout codeLayout;
    TextView subtitleView;

    LinearLayout userInfoLayout;
    CircleImageView headImage;
    TextView nicknameView;
    TextView signatureView;
    LinearLayout webInfoLayout;
    TextView qrHeaderView;
    ImageView qrCodeView;
    TextView qrFooterView;

    LinearLayout dialogLayout;
    LinearLayout wechatFriendLayout;
    LinearLayout wechatMomentLayout;

    ProgressDialog progressDialog;
    private InviteShareSender sharePresenter;

    /**
     * Opens this screen with a scale-up animation that starts from the bounds of sharedView.
     */
    public static void startWithTransition(final Activity activity, final View sharedView) {
        final ActivityOptionsCompat activityOptions
                = ActivityOptionsCompat.makeScaleUpAnimation(sharedView, 0, 0, sharedView.getWidth(),
                sharedView.getHeight());
        ActivityCompat.startActivity(activity,
                new Intent(activity, InviteFriendActivity.class),
                activityOptions.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Forces full screen brightness for this window only, so the code scans well.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);

        setTitleText(getString(R.string.tv_my_code));

        codeTitleView = findViewById(R.id.tv_title);
        codeLayout = findViewById(R.id.ll_code);
        subtitleView = findViewById(R.id.tv_subtitle);

        userInfoLayout = findViewById(R.id.ll_user_info);
        headImage = findViewById(R.id.img_my_head_portrait);
        nicknameView = findViewById(R.id.tv_nickname);
        signatureView = findViewById(R.id.tv_signature);

        webInfoLayout = findViewById(R.id.ll_web_info);
        qrHeaderView = findViewById(R.id.tv_qr_header);
        qrCodeView = findViewById(R.id.img_my_code);
        qrFooterView = findViewById(R.id.tv_qr_footer);

        dialogLayout = findViewById(R.id.dialog_layout);
        wechatFriendLayout = findViewById(R.id.ll_wechat_friend);
        wechatMomentLayout = findViewById(R.id.ll_wechat_moment);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        wechatFriendLayout.setOnClickListener(this);
        wechatMomentLayout.setOnClickListener(this);

        // The web-info block with its download footer is shown in place of the user-info block.
        qrFooterView.setVisibility(View.VISIBLE);
        qrFooterView.setText(getString(R.string.msg_my_code_download));
        userInfoLayout.setVisibility(View.GONE);
        webInfoLayout.setVisibility(View.VISIBLE);
        final IcardPreferences prefs = app.getDataStore();
        final String cacheQrPath = prefs.get("my_qr_code", "");
        // The cached file is used only if the path is non-empty, the file exists and it is an
        // image; if any check fails, the code is encoded again.
        if (!TextUtils.isEmpty(cacheQrPath) && FileUtils.fileExists(cacheQrPath)
                && FileUtils.isImageFile(new File(cacheQrPath))) {
            ImageLoader.displayImage(cacheQrPath, qrCodeView, R.drawable.image_default_1_1, 0);
        } else {
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // %1$s in the share URL template is replaced by the current user's id.
                        final String shareUrl = String.format(ShareUrls.buildShareUrl("download.html?user_id=%1$s"),
                                app.getCurrentUser().getUser_id());
                        AppContext.getInstance(InviteFriendActivity.this);
                        // Width and height are both 300dp converted to pixels, so the bitmap is
                        // square.
                        final int qrWidth = AppContext.dpToPx(300.0F);
                        AppContext.getInstance(InviteFriendActivity.this);
                        final Bitmap bitmap = QrCodeEncoder.createQrBitmap(shareUrl, qrWidth,
                                AppContext.dpToPx(300.0F));
                        final File file = ImageUtil.saveBitmapWithTimestamp(bitmap, PhotoDirectory.getPhotoDir());
                        // The saved file's path is cached so the next launch can skip encoding.
                        prefs.put("my_qr_code", file.getPath());
                        if (bitmap != null) {
                            // The bitmap is set through a post on the view, because this code runs
                            // on a pool thread.
                            qrCodeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    qrCodeView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (WriterException e) {
                        // If encoding fails, the stack trace is printed and the view keeps its
                        // default image.
                        e.printStackTrace();
                    }
                }
            });
        }

        // Both constructor arguments are this activity, which implements ShareMarker.
        sharePresenter = new InviteShareSenderImpl(this, this);
    }

    @Override
    public void onClick(View view) {
        final int vid = view.getId();
        if (R.id.ll_wechat_friend == vid) {
            // The friend button shares to a single chat session; the moment button shares to the
            // timeline.
            sharePresenter.shareSession();
        } else if (R.id.ll_wechat_moment == vid) {
            sharePresenter.shareTimeline();
        }
    }

    @Override
    public void showLoading() {
    }

}
