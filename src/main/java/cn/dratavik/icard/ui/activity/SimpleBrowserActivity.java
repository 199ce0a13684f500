/*
 * Shows a web page from the launching intent in a WebView and lets the user share it. The share
 * button shows a spinner and fetches share data on a background thread, using the content id and a
 * category derived from type. The result is posted to messageHandler on the main thread. The
 * handler lays the server's values over the intent's title, image, link and description, then
 * passes them to an article sender for type 2 or a game sender for types 3 and 6. The back key
 * walks the page history before leaving the screen.
 */
package cn.dratavik.icard.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.share.data.ArticleShareData;
import cn.dratavik.icard.share.data.GameShareData;
import cn.dratavik.icard.share.media.MomentMediaHolder;
import cn.dratavik.icard.share.sender.ArticleShareSender;
import cn.dratavik.icard.share.sender.ArticleShareSenderImpl;
import cn.dratavik.icard.share.sender.GameShareSender;
import cn.dratavik.icard.share.sender.GameShareSenderImpl;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.other.GetShareRespVO;
import cn.dratavik.icard.net.vo.other.ShareVO;

/**
 * 网页浏览界面，支持分享
 */
public class SimpleBrowserActivity extends BaseActivity implements View.OnClickListener {
	WebView webView;
	TextView titleView;
	ProgressDialog loadingDialog;

	/**
	 * The share fields start from the intent extras and are overwritten by server data when the
	 * fetch succeeds.
	 */
	String thumbImageUrl;
	String title;
	String openUrl;
	String description;

	/**
	 * type selects both the server category and the sender; contentId is the id sent with the
	 * fetch. Both default to 0 when the intent omits them.
	 */
	int type = 0;
	int contentId = 0;

	/**
	 * Created with the default constructor while the activity is built on the main thread, so it
	 * is bound to the main looper and may touch views and dialogs.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadingDialog.cancel();

				// A missing description falls back to the page URL; this happens before the server
				// values are applied, and they replace it when present.
				if (description == null) {
					description = openUrl;
				}

				if (msg.obj != null) {
					ShareVO shareVO = (ShareVO) msg.obj;
					title = shareVO.getTitle();
					thumbImageUrl = shareVO.getImgUrl();
					openUrl = shareVO.getLinkUrl();
					description = shareVO.getDesc();
				}

				// 开始执行分享操作
				if (type == 2) {
					ArticleShareData data = new ArticleShareData();
					MomentMediaHolder media = new MomentMediaHolder(SimpleBrowserActivity.this,
							findViewById(R.id.simpleBrowser_layout), contentId, type);
					ArticleShareSender sender = new ArticleShareSenderImpl(media);
					data.url = openUrl;
					data.description = description;
					data.title = title;
					data.imageUrl = thumbImageUrl;
					sender.share(getApplicationContext(), data);
				} else if (type == 3 || type == 6) {
					GameShareData data = new GameShareData();
					MomentMediaHolder media = new MomentMediaHolder(SimpleBrowserActivity.this,
							findViewById(R.id.simpleBrowser_layout), contentId, type);
					GameShareSender sender = new GameShareSenderImpl(media);
					data.url = openUrl;
					data.description = description;
					data.title = title;
					data.imageUrl = thumbImageUrl;
					sender.share(getApplicationContext(), data);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			this.onBackPressed();
			this.finish();
		} else if (v.getId() == R.id.simpleBrowser_banner_share_button) {
			// Category sent to the server: type 2 gives "ACTIVE", type 6 gives "CADDIE", and every
			// other type, 3 included, gives "AD".
			String sendType = "AD";
			if (type == 2) {
				sendType = "ACTIVE";
			} else if (type == 6) {
				sendType = "CADDIE";
			}
			// Copied into final locals so the background task captures the values as they were at
			// click time.
			final String fSendType = sendType;
			final int fContentId = contentId;
			loadingDialog.show();
			ThreadPools.BackgroundExecutor.execute(new Runnable() {
				@Override
				public final void run() {
					GetShareRespVO p = ApiClient.getShare(fContentId, fSendType);
					Message msg = messageHandler.obtainMessage();
					msg.what = 1;
					// 获取服务器分享数据失败时不带数据，使用默认值
					if (p != null && p.resultStatus()) {
						msg.obj = p.getShare();
					}
					// The message is posted whether or not the fetch succeeded, so the handler
					// closes the dialog either way.
					messageHandler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplebrower_activity);

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getString(R.string.loading));

		titleView = (TextView) findViewById(R.id.simpleBrowser_title);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 设置为使用webview推荐的窗口
		webView.getSettings().setUseWideViewPort(true);
		// 自适应屏幕
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new BrowserWebViewClient(this, (byte) 0));
		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// The page is loaded straight from the openUrl extra; the same field later serves as the
		// default share link.
		this.openUrl = getIntent().getStringExtra("openUrl");
		webView.loadUrl(openUrl);
		// share
		this.thumbImageUrl = getIntent().getStringExtra("thumbImageUrl");
		this.description = getIntent().getStringExtra("description");
		this.title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		this.type = getIntent().getIntExtra("type", 0);
		this.contentId = getIntent().getIntExtra("id", 0);

		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.simpleBrowser_banner_share_button).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before teardown so it does not outlive the window.
		loadingDialog.dismiss();
		super.onDestroy();
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's own history; only when there is none does normal
		// back handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers pauses timers for all WebViews in the process, so it is paired with
		// resumeTimers in onResume.
		webView.pauseTimers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.resumeTimers();
	}
}
