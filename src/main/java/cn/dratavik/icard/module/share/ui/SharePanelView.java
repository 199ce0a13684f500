/*
 * Contract a share panel meets: set the QR info, share info and page position, then show or hide
 * it.
 */
package cn.dratavik.icard.module.share.ui;

import cn.dratavik.icard.module.share.model.QrInfo;
import cn.dratavik.icard.module.share.model.ShareImageInfo;

public interface SharePanelView {
	void show();

	/**
	 * Implementations in this code treat the first argument as the page position and the second as
	 * the total count.
	 */
	void setPageInfo(int i, int i2);

	void setQrInfo(QrInfo qrInfo);

	void setShareInfo(ShareImageInfo shareImageInfo);

	void hide();
}
