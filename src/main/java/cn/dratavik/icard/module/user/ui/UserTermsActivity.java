/*
 * Shows the privacy page in a WebView and keeps a spinner dialog up while the page loads. onCreate
 * sets up the dialog first, because the chrome client's progress callbacks use it as soon as
 * loadUrl starts. It then fills the locale code into the page address and loads it. The back
 * button only calls onBackPressed. onDestroy tears down the web view and the dialog before the
 * activity itself.
 */
package cn.dratavik.icard.module.user.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.dratavik.common.util.AppContext;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.share.ShareUrls;

public class UserTermsActivity extends LegacyActivity implements View.OnClickListener {

    WebView webView;
    String privacyUrl;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_terms);

        // The dialog is created before the web view is set up, because ProgressChromeClient shows
        // and cancels this same instance.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));

        webView = findViewById(R.id.wv_help);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setSavePassword(false);
        // The path keeps the positional placeholder %1$s, which the String.format call below
        // replaces with the locale code. For example, a code of en gives privacy.html?lang=en.
        privacyUrl = ShareUrls.buildShareUrl("privacy.html?lang=%1$s");
        // This call is made only for its effect before getLocaleCode is read; its return value is
        // ignored.
        AppContext.getInstance(this);
        privacyUrl = String.format(privacyUrl, AppContext.getLocaleCode());
        webView.loadUrl(privacyUrl);

        findViewById(R.id.back_but).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed and the dialog dismissed before super.onDestroy, so neither
        // outlives the activity's own teardown.
        webView.destroy();
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Ties page-load progress to the spinner. Any value below 100 shows the dialog, and 100 closes
     * it.
     */
    final class ProgressChromeClient extends WebChromeClient {
        @Override
        public final void onProgressChanged(WebView paramWebView, int paramInt) {
            // At 100 the dialog is cancelled. For any other value it is shown only if it is not
            // already visible, so repeated progress callbacks do not call show again.
            if (paramInt == 100)
                progressDialog.cancel();
            else if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }
}
