/*
 * Shows a web page in a WebView, with JavaScript enabled and a BrowserJsBridge exposed to page
 * scripts as "golf". Links on the same host as the opening URL stay inside the view, and other
 * links go to an external app. The launch extras (type, id, title, thumbnail, description) are
 * read in onCreate and later feed the share button. onClick picks a share sender by type. Type 7,
 * or a share=0 query parameter on the URL, hides the share button. The title is taken from the
 * page when none was passed in. Lifecycle overrides pause the WebView timers, step back through
 * web history, and release the dialog and WebView.
 */
package cn.dratavik.icard.module.other.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyFragmentActivity;
import cn.dratavik.icard.module.other.jsbridge.BrowserJsBridge;
import cn.dratavik.icard.module.share.model.SharePlayerScoreInfo;
import cn.dratavik.icard.module.share.model.ShareLinkInfo;
import cn.dratavik.icard.module.share.model.ShareTextInfo;
import cn.dratavik.icard.module.share.sender.GameShareLoader;
import cn.dratavik.icard.module.share.sender.GameShareSender;
import cn.dratavik.icard.module.share.sender.ShareSender;
import cn.dratavik.icard.module.share.sender.TimelineShareSender;
import cn.dratavik.icard.module.share.sender.TimelineShareSenderImpl;
import cn.dratavik.icard.module.share.sender.WechatShareSender;
import cn.dratavik.icard.module.share.ui.ViewShareTrigger;
import cn.dratavik.icard.util.UrlParams;

import java.util.Map;

public class SimpleBrowserActivity extends LegacyFragmentActivity implements View.OnClickListener {

    String title;
    int id = 0;
    int type = 0;

    ProgressDialog progressDialog;
    String openUrl;
    String thumbImageUrl;
    String description;
    TextView titleView;
    public WebView webView;

    public static void start(Context context, int type, int id, String openUrl) {
        // start passes empty title, thumbnail and description, so onPageFinished later fills the
        // title from the page.
        launch(context, type, id, openUrl, "", "", "");
    }

    private static void launch(Context context, int type, int id, String openUrl, String title, String thumbImageUrl,
                               String description) {
        Intent intent = new Intent(context, SimpleBrowserActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("openUrl", openUrl);
        intent.putExtra("title", title);
        intent.putExtra("thumbImageUrl", thumbImageUrl);
        intent.putExtra("description", description);
        context.startActivity(intent);
    }

    /**
     * Host matching decides navigation. For example, if openUrl is on host a.com, a link to
     * a.com/x loads here, while b.com/y or a host-less URI such as tel: goes to ACTION_VIEW.
     */
    private final class BrowserWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            if (host != null && TextUtils.equals(host, Uri.parse(openUrl).getHost())) {
                view.loadUrl(url);
                return true;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no app can open this link
            }
            // Returning true in both cases stops the WebView from loading a foreign URL itself.
            // When no app handles the link, nothing happens.
            return true;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only fills in the title when the launcher passed none; the stored value is then used
            // by the share senders.
            if (TextUtils.isEmpty(title)) {
                titleView.setText(view.getTitle());
                title = view.getTitle();
            }

        }
    }

    final class BrowserChromeClient extends WebChromeClient {
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // The spinner dialog stays up while progress is below 100 and is cancelled on reaching
            // 100.
            if (newProgress == 100)
                progressDialog.cancel();
            else {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back_but) {
            onBackPressed();
            finish();
        } else if (v.getId() == R.id.ib_share) {
            // Type picks the share payload. Type 2 sends a text share: text holds openUrl, footer
            // holds description, url holds thumbImageUrl. Types 3, 6 and any other type send a
            // link share. Type 5 sends a player-score share keyed by id.
            if (type == 2) {
                ViewShareTrigger trigger = new ViewShareTrigger(this, findViewById(R.id.simple_browser), id, type);
                ShareSender sender = new WechatShareSender(trigger);
                ShareTextInfo info = new ShareTextInfo();
                info.text = openUrl;
                info.footer = description;
                info.title = title;
                info.url = thumbImageUrl;
                sender.send(getApplicationContext(), info);
            } else if (type == 3 || type == 6) {
                ViewShareTrigger trigger = new ViewShareTrigger(this, findViewById(R.id.simple_browser), id, type);
                TimelineShareSender sender = new TimelineShareSenderImpl(trigger);
                ShareLinkInfo info = new ShareLinkInfo();
                info.url = openUrl;
                info.description = description;
                info.title = title;
                info.imageUrl = thumbImageUrl;
                sender.send(getApplicationContext(), info);
            } else if (type == 5) {
                ViewShareTrigger trigger = new ViewShareTrigger(this, findViewById(R.id.simple_browser), id, 5, (byte) 0);
                GameShareSender sender = new GameShareLoader(this, trigger);
                SharePlayerScoreInfo info = new SharePlayerScoreInfo();
                // The sharing user comes from the app's current user; the name and description are
                // left empty.
                info.user = app.getCurrentUser();
                info.name = "";
                info.scoreId = id;
                info.description = "";
                sender.send(getApplicationContext(), info);
            } else {
                ViewShareTrigger trigger = new ViewShareTrigger(this, findViewById(R.id.simple_browser), id, type);
                TimelineShareSender sender = new TimelineShareSenderImpl(trigger);
                ShareLinkInfo info = new ShareLinkInfo();
                info.url = openUrl;
                info.description = description;
                info.title = title;
                info.imageUrl = thumbImageUrl;
                sender.send(getApplicationContext(), info);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_browser);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.wv_help);
        thumbImageUrl = getIntent().getStringExtra("thumbImageUrl");
        description = getIntent().getStringExtra("description");
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Missing extras default type and id to 0. Type 0 takes the link-share branch in onClick.
        type = getIntent().getIntExtra("type", 0);
        if (type == 7) {
            // 分享关闭
            findViewById(R.id.ib_share).setVisibility(View.GONE);
        }
        id = getIntent().getIntExtra("id", 0);

        openUrl = getIntent().getStringExtra("openUrl");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage, database and file access are enabled for the page together with JavaScript;
        // the cache mode still forces a network load each time.
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);

        settings.setAppCacheEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Page scripts reach BrowserJsBridge through the global name "golf". It is registered
        // before loadUrl, so the first page load already sees it.
        webView.addJavascriptInterface(new BrowserJsBridge(this, getFragmentManager()), "golf");

        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient());

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // 链接参数 share=0 时隐藏分享按钮
        Map<String, String> query = UrlParams.parseQuery(openUrl);
        // share=0 hides the button with INVISIBLE, keeping its space in the bar, whereas type 7
        // removes it with GONE.
        if (query.size() > 0
                && query.get("share") != null
                && query.get("share").equals("0")) {
            findViewById(R.id.ib_share).setVisibility(View.INVISIBLE);
        }

        webView.loadUrl(openUrl);

        findViewById(R.id.back_but).setOnClickListener(this);
        findViewById(R.id.ib_share).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        progressDialog.dismiss();
        super.onDestroy();
        webView.destroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Back walks the page history first; only when the WebView has no history does default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers acts on all WebViews in the process, so JavaScript timers stop while this
        // screen is in the background and resume in onResume.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
    }

    /**
     * Launches with type 7 and id -1, so the share button is hidden and no share id is used.
     */
    public static void startUrl(Context mContext, String url) {
        SimpleBrowserActivity.launch(mContext, 7, -1, url, "", "","");
    }
}
