/*
 * Fills a SharePanelView and shows it for a single page at a fixed position. dismiss only hides
 * the panel.
 */
package cn.dratavik.icard.module.share.ui;

import cn.dratavik.icard.module.share.model.QrInfo;
import cn.dratavik.icard.module.share.model.ShareImageInfo;

public final class SharePresenter implements ShareTrigger {
	private SharePanelView panel;
	private int position;

	public SharePresenter(SharePanelView sharePanelView, int position) {
		panel = sharePanelView;
		this.position = position;
	}

	@Override
	public final void dismiss() {
		panel.hide();
	}

	@Override
	public final void share(ShareImageInfo info, QrInfo qrInfo) {
		panel.setQrInfo(qrInfo);
		panel.setShareInfo(info);
		// The total is always 1 here, unlike the trigger that takes a total page count.
		panel.setPageInfo(position, 1);
		panel.show();
	}
}
