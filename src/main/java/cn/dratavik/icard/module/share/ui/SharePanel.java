/*
 * Handles clicks on a share panel view with three buttons: chat share, moment share and QR code.
 * Callers fill in share info, QR info and page position through the SharePanelView methods, then
 * show it. Each click sends the stored info to ShareHelper, then records the share with the stored
 * total and page. simpleMode picks between sharing the thumbnail image alone and sharing a webpage
 * with title, description and URL.
 */
package cn.dratavik.icard.module.share.ui;

import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.share.ShareHelper;
import cn.dratavik.icard.module.share.ShareRecorder;
import cn.dratavik.icard.module.share.model.QrInfo;
import cn.dratavik.icard.module.share.model.ShareImageInfo;

public final class SharePanel implements View.OnClickListener, SharePanelView {
	private ShareImageInfo shareInfo;
	private QrInfo qrInfo;
	private View rootView;
	private int page;
	private int total;
	private boolean simpleMode;

	/**
	 * The view must contain all three button ids, or findViewById returns null and setting the
	 * listener throws.
	 */
	public SharePanel(View view, boolean simple) {
		rootView = view;
		rootView.findViewById(R.id.iv_wechat).setOnClickListener(this);
		rootView.findViewById(R.id.iv_wechat_moment).setOnClickListener(this);
		rootView.findViewById(R.id.iv_qr_code).setOnClickListener(this);
		simpleMode = simple;
	}

	@Override
	public final void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void setPageInfo(int position, int count) {
		page = position;
		total = count;
	}

	@Override
	public final void setQrInfo(QrInfo info) {
		qrInfo = info;
	}

	@Override
	public final void setShareInfo(ShareImageInfo info) {
		shareInfo = info;
	}

	@Override
	public final void hide() {
		// INVISIBLE keeps the panel's layout space, unlike GONE.
		rootView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		new ShareHelper();
		// shareInfo must have been set before this click; a null value throws here.
		if (id == R.id.iv_wechat) {
			if (simpleMode) {
				ShareHelper.shareImage(rootView.getContext(), shareInfo.thumbnail, false);
			} else {
				ShareHelper.shareWebpage(rootView.getContext(), shareInfo.title, shareInfo.description, shareInfo.url, shareInfo.thumbnail);
			}
			// Each successful branch records the share with the page info given last to
			// setPageInfo.
			ShareRecorder.saveShare(total, page);
		} else if (id == R.id.iv_wechat_moment) {
			if (simpleMode) {
				ShareHelper.shareImage(rootView.getContext(), shareInfo.thumbnail, true);
			} else {
				ShareHelper.shareWebpageToMoments(rootView.getContext(), shareInfo.title, shareInfo.description, shareInfo.url, shareInfo.thumbnail);
			}
			ShareRecorder.saveShare(total, page);
		} else if (id == R.id.iv_qr_code) {
			// Uses qrInfo, which must be set before the QR button is clicked. The fifth argument
			// is always null here.
			ShareHelper.openQrCode(rootView.getContext(), qrInfo.shareType, qrInfo.qrTitle, qrInfo.title, null, qrInfo.text, qrInfo.getFooter(), qrInfo.id);
			ShareRecorder.saveShare(total, page);
		}
	}
}
