/*
 * Creates a SharePopupWindow over a parent view and fills it with share data, including page
 * position and total page count. share sets QR info, share info and page info, then shows the
 * panel, in that order.
 */
package cn.dratavik.icard.module.share.ui;

import android.app.Activity;
import android.view.View;

import cn.dratavik.icard.module.components.SharePopupWindow;
import cn.dratavik.icard.module.share.model.QrInfo;
import cn.dratavik.icard.module.share.model.ShareImageInfo;

public final class ViewShareTrigger implements ShareTrigger {
	private SharePanelView panel;
	private int page;
	private int total;

	public ViewShareTrigger(Activity activity, View parent, int page, int totalPage) {
		panel = new SharePopupWindow(activity, parent);
		this.page = page;
		total = totalPage;
	}

	/**
	 * The byte flag is never read; it only picks this overload, which passes false to the popup
	 * constructor.
	 */
	public ViewShareTrigger(Activity activity, View parent, int page, int totalPage, byte flag) {
		panel = new SharePopupWindow(activity, parent, false);
		this.page = page;
		total = totalPage;
	}

	@Override
	public final void dismiss() {
		panel.hide();
	}

	@Override
	public final void share(ShareImageInfo shareInfo, QrInfo qrInfo) {
		panel.setQrInfo(qrInfo);
		panel.setShareInfo(shareInfo);
		panel.setPageInfo(page, total);
		panel.show();
	}
}
