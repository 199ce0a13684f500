/*
 * A full-screen popup that implements SharePanelView and offers sharing to a friend, to moments or
 * as a QR code. Callers set the page info, share data and QR data, then call show. Each tap in
 * onClick passes the stored data to ShareHelper, records the share with ShareRecorder and
 * dismisses the window. A tap on the layout's root also arrives in onClick and only dismisses.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.share.ShareHelper;
import cn.dratavik.icard.module.share.ShareRecorder;
import cn.dratavik.icard.module.share.model.QrInfo;
import cn.dratavik.icard.module.share.model.ShareImageInfo;
import cn.dratavik.icard.module.share.ui.SharePanelView;

public final class SharePopupWindow extends PopupWindow implements View.OnClickListener, SharePanelView {

    Context context;
    private ShareImageInfo shareData;
    /**
     * Read only by the QR code option, so setQrInfo has to be called before that option can be
     * tapped.
     */
    private QrInfo shareCallback;
    private int reportSource;
    private int reportPage;
    View anchorView;
    
    public SharePopupWindow(Context mContext, View anchor, boolean showqrcode) {
        this.context = mContext;
        this.anchorView = anchor;
        
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_share_popup_window, null);
        
        contentView.findViewById(R.id.rl_wechat_friend).setOnClickListener(this);
        contentView.findViewById(R.id.rl_wechat_moment).setOnClickListener(this);
        contentView.findViewById(R.id.share_popup_window).setOnClickListener(this);
        // Without a QR code the item is hidden and has no listener, so it never reaches onClick.
        if (showqrcode) {
            contentView.findViewById(R.id.rl_qr_code).setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.rl_qr_code).setVisibility(View.GONE);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background, together with setOutsideTouchable, lets the popup receive outside
        // touches and dismiss.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        
    }
    
    public SharePopupWindow(Context context, View anchor) {
        this(context, anchor, true);
    }

    @Override
    public final void show() {
        // Centres the popup in the anchor's window; the anchor only supplies the window.
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
    
    @Override
    public final void setPageInfo(int source, int page) {
        this.reportSource = source;
        this.reportPage = page;
    }
    
    @Override
    public final void setQrInfo(QrInfo info) {
        this.shareCallback = info;
    }
    
    @Override
    public final void setShareInfo(ShareImageInfo shareInfo) {
        this.shareData = shareInfo;
    }
    
    @Override
    public final void hide() {
        dismiss();
    }
    
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        ShareHelper helper = new cn.dratavik.icard.module.share.ShareHelper();
        if (id == R.id.rl_wechat_friend) {
            // Without a thumbnail, the image URL is passed to the helper instance instead.
            if (shareData.thumbnail == null) {
                helper.shareWebpageToSession(context, shareData.title, shareData.description,
                        shareData.url, shareData.imageUrl);
            } else {
                ShareHelper.shareWebpage(context, shareData.title, shareData.description, shareData.url, shareData.thumbnail);
            }
            // The page is passed before the source, the reverse of setPageInfo's argument order.
            ShareRecorder.saveShare(reportPage, reportSource);
        } else if (id == R.id.rl_wechat_moment) {
            if (shareData.thumbnail == null) {
                helper.shareWebpageToMomentsByUrl(context, shareData.title, shareData.description, shareData.url, shareData.imageUrl);
            } else {
                ShareHelper.shareWebpageToMoments(context, shareData.title, shareData.description, shareData.url, shareData.thumbnail);
            }
            ShareRecorder.saveShare(reportPage, reportSource);
        } else if (id == R.id.rl_qr_code) {
            ShareHelper.openQrCode(context, shareCallback.shareType, shareCallback.qrTitle, shareCallback.title, null, shareCallback.text, shareCallback.getFooter(), shareCallback.id);
            ShareRecorder.saveShare(reportPage, reportSource);
        }
        // Runs for every click, so the background item also closes the popup.
        dismiss();
    }
    
}
