/*
 * Shows the about screen: a download link, a version line and buttons that open feedback, user
 * terms, sharing and a QR-code page for the download URL. It holds four image views whose
 * drawables are released through ActivityImageRecycler in onStop and on a memory-trim signal. When
 * the activity comes back in onRestart, any released image gets its drawable back.
 */
package cn.dratavik.icard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.data.UrlConfig;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.helper.ShareHelper;
import cn.dratavik.icard.image.ActivityImageRecycler;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = AboutActivity.class.getSimpleName();
	private String downloadUrl;
	private TextView linkView;
	private ImageView logoImage, weiboImage, qrImage, wechatImage;

	private TextView versionView;
	private ShareHelper shareHelper;

	/**
	 * Releases all four images; used by both onStop and onTrimMemory.
	 */
	private void clearImages() {
		ActivityImageRecycler.recycle(this.logoImage);
		ActivityImageRecycler.recycle(this.weiboImage);
		ActivityImageRecycler.recycle(this.qrImage);
		ActivityImageRecycler.recycle(this.wechatImage);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_feedback) {
			startActivity(new Intent(this, FeedbackActivity.class));
		} else if (viewId == R.id.btn_back) {
			onBackPressed();
		} else if (viewId == R.id.btn_share) {
			shareHelper.share();
		} else if (viewId == R.id.btn_download) {
		} else if (viewId == R.id.btn_user_terms) {
			startActivity(new Intent(this, UserTermsActivity.class));
		} else if (viewId == R.id.img_apk_qrcode) {
			Intent intent = new Intent(this, QRCodeActivity.class);
			if (application.getUserInfo() != null) {
				application.getUserInfo().getUser_id();
			}
			// The QR screen is opened as a web-URL code for the download page, with its own title
			// and footer text.
			intent.putExtra("footerDescription", getString(R.string.dowanload));
			intent.putExtra("type", "webUrl");
			intent.putExtra("title", getString(R.string.app_download));
			intent.putExtra("url", UrlConfig.getUrl(
					"download.html"));
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		logoImage = (ImageView) findViewById(R.id.icon);
		qrImage = (ImageView) findViewById(R.id.img_wechat_qrcode);
		weiboImage = (ImageView) findViewById(R.id.img_weibo_qrcode);
		wechatImage = (ImageView) findViewById(R.id.img_apk_qrcode);
        shareHelper = new ShareHelper(this, eventBus);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_feedback).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_user_terms).setOnClickListener(this);
		findViewById(R.id.img_apk_qrcode).setOnClickListener(this);
        downloadUrl = getString(R.string.download_url);
		linkView = (TextView) findViewById(R.id.btn_download);
		// The link text is an HTML anchor that shows the download URL and points to it.
		linkView.setText(Html.fromHtml("<a href=\"" + downloadUrl + "\">"
				+ downloadUrl + "</a>"));
		linkView.setOnClickListener(this);
		versionView = ((TextView) findViewById(R.id.tv_version));
		// The version name from ToastUtil is formatted into the version string.
		versionView.setText(getString(2131165222) + " "
				+ getString(R.string.version, ToastUtil.getVersionName(this)));
	}

	@Override
	protected void onRestart() {
		// The images are checked one by one, and only those that were released get their drawable
		// set again. This happens before super.onRestart, so they are back before the screen is
		// shown.
		if (ActivityImageRecycler.isRecycled(this.logoImage)) {
			logoImage.setImageResource(R.drawable.icon);
		}
		if (ActivityImageRecycler.isRecycled(this.weiboImage)) {
			weiboImage.setImageResource(R.drawable.qrcode_tencent_1);
		}
		if (ActivityImageRecycler.isRecycled(this.qrImage)) {
			qrImage.setImageResource(R.drawable.qrcode_wechat);
		}
		if (ActivityImageRecycler.isRecycled(this.wechatImage)) {
			wechatImage.setImageResource(R.drawable.qrcode_apk);
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Recycled after super.onStop, once the screen is no longer visible.
		clearImages();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Level 20 is the signal that the UI has been hidden. Only at that level are the images
		// released here.
		if (level == 20) {
			clearImages();
		}
	}
}
