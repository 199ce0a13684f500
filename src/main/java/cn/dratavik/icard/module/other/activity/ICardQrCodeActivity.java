/*
 * Shows the user's download QR code at full screen brightness, with buttons to share through a
 * WeChat friend chat or moment. The QR image is cached as a file path in preferences under
 * "my_qr_code". When that file exists and is an image it is loaded directly; otherwise a pool
 * thread encodes the download URL, saves the bitmap, stores the file's path and posts the bitmap
 * to the ImageView. Sharing goes through InviteShareSenderImpl, which gets this activity as its
 * ShareMarker.
 */
package cn.dratavik.icard.module.other.activity;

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

public class ICardQrCodeActivity extends BaseActivity implements View.OnClickListener, ShareMarker {

    ProgressDialog progressDialog;

    LinearLayout dialogLayout;
    LinearLayout wechatFriendButton;
    LinearLayout wechatMomentButton;
    LinearLayout userInfoLayout;
    LinearLayout webInfoLayout;
    LinearLayout codeLayout;

    private InviteShareSender sharePresenter;

    /**
     * Starts the screen with a scale-up animation from the given view's bounds, so it appears to
     * grow out of that view.
     */
    public static void startWithTransition(Activity from, View transitionTarget) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(
                transitionTarget, 0, 0, transitionTarget.getWidth(), transitionTarget.getHeight());
        ActivityCompat.startActivity(from, new Intent(from, ICardQrCodeActivity.class), options.toBundle());
    }

    @Override
    public final void showLoading() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // A brightness of 1.0 sets the window to maximum brightness for as long as it is shown.
        localLayoutParams.screenBrightness = 1.0f;
        getWindow().setAttributes(localLayoutParams);

        setTitleText(getString(R.string.app_name));
        this.titleText = findViewById(R.id.tv_title);
        this.codeLayout = findViewById(R.id.ll_code);

        this.subtitleText = findViewById(R.id.tv_subtitle);

        this.userInfoLayout = findViewById(R.id.ll_user_info);
        this.headPortrait = findViewById(R.id.img_my_head_portrait);
        this.nicknameText = findViewById(R.id.tv_nickname);
        this.signatureText = findViewById(R.id.tv_signature);

        this.webInfoLayout = findViewById(R.id.ll_web_info);
        this.qrHeaderText = findViewById(R.id.tv_qr_header);
        this.qrCodeImage = findViewById(R.id.img_my_code);
        this.footerText = findViewById(R.id.tv_qr_footer);
        this.dialogLayout = findViewById(R.id.dialog_layout);
        this.wechatFriendButton = findViewById(R.id.ll_wechat_friend);
        this.wechatMomentButton = findViewById(R.id.ll_wechat_moment);

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.loading));

        this.wechatFriendButton.setOnClickListener(this);
        this.wechatMomentButton.setOnClickListener(this);

        this.footerText.setVisibility(TextView.VISIBLE);
        this.footerText.setText(getString(R.string.msg_my_code_download));

        // Only the web info block is visible; the user info views are looked up but hidden.
        this.userInfoLayout.setVisibility(LinearLayout.GONE);
        this.webInfoLayout.setVisibility(LinearLayout.VISIBLE);

        final IcardPreferences prefs = this.app.getDataStore();

        String filePath = prefs.get("my_qr_code", "");
        // The cached file is reused only if the stored path is non-empty, exists and is an image
        // file; otherwise the code is generated again.
        if (!TextUtils.isEmpty(filePath) && FileUtils.fileExists(filePath) && FileUtils.isImageFile(new File(filePath))) {
            ImageLoader.displayImage(filePath, this.qrCodeImage, R.drawable.image_default_1_1, 0);
        } else {
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        String qrCodeUrl = ShareUrls.buildShareUrl("download.html?user_id=%1$s");
                        // Needs a current user, whose id fills the %1$s slot of the download URL.
                        qrCodeUrl = String.format(qrCodeUrl, app.getCurrentUser().getUser_id());

                        AppContext.getInstance(ICardQrCodeActivity.this);
                        // Width and height are both 300 dp converted to pixels, so the bitmap is
                        // square.
                        int qrWidth = AppContext.dpToPx(300.0F);
                        AppContext.getInstance(ICardQrCodeActivity.this);
                        final Bitmap bitmap = QrCodeEncoder.createQrBitmap(qrCodeUrl,
                                qrWidth,
                                AppContext.dpToPx(300.0F));
                        File imageFile = ImageUtil.saveBitmapWithTimestamp(bitmap, PhotoDirectory.getPhotoDir());

                        // The next launch finds this saved file's path under "my_qr_code" and
                        // skips encoding.
                        prefs.put("my_qr_code", (Object) imageFile.getPath());
                        if (bitmap != null) {
                            // The ImageView is updated through post because this code runs on a
                            // pool thread.
                            ICardQrCodeActivity.this.qrCodeImage.post(new Runnable() {
                                @Override
                                public final void run() {
                                    qrCodeImage.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (WriterException e) {
                        // An encoding failure is only printed, and no image is set.
                        e.printStackTrace();
                    }
                }
            });
        }

        // Created last, after every view is bound.
        this.sharePresenter = new InviteShareSenderImpl(this, this);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.ll_wechat_friend) {
            this.sharePresenter.shareSession();
        } else if (v.getId() == R.id.ll_wechat_moment) {
            this.sharePresenter.shareTimeline();
        }
    }

    ImageView qrCodeImage;

    TextView titleText;
    TextView footerText;
    TextView qrHeaderText;
    TextView subtitleText;

    CircleImageView headPortrait;
    TextView nicknameText;
    TextView signatureText;
}
