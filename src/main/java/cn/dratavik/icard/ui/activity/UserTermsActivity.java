/*
 * Shows the privacy terms page in a zoomable WebView, passing the app's language as a query
 * parameter; the title back button runs the normal back handling.
 */
package cn.dratavik.icard.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.dratavik.common.util.AppInfoUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.share.UrlConfig;
import cn.dratavik.icard.deprecated.BaseActivity;

/**
 * 用户协议界面
 */
public class UserTermsActivity extends BaseActivity implements View.OnClickListener {
	WebView webView;
	ProgressDialog loadingDialog;

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.title_back) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usertems_activity);

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getString(R.string.loading));

		webView = (WebView) this.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.setWebChromeClient(new TermsChromeClient(this));
		webView.getSettings().setSavePassword(false);
		// The template's %1$s is replaced with AppInfoUtils.getLanguage(), which is read after
		// init(this). For example, a language of "en" gives a URL ending in privacy.html?lang=en.
		url = UrlConfig.getUrl("privacy.html?lang=%1$s");
		AppInfoUtils.init(this);
		url = String.format(url, AppInfoUtils.getLanguage());
		webView.loadUrl(url);

		findViewById(R.id.title_back).setOnClickListener(this);
	}

	String url;

	@Override
	protected void onDestroy() {
		// Destroys the WebView before the activity's own teardown.
		webView.destroy();
		super.onDestroy();
	}
}
