/*
 * Starts a share with given image and QR info, or closes the share UI.
 */
package cn.dratavik.icard.module.share.ui;

import cn.dratavik.icard.module.share.model.QrInfo;
import cn.dratavik.icard.module.share.model.ShareImageInfo;

public interface ShareTrigger {
	void dismiss();

	void share(ShareImageInfo shareImageInfo, QrInfo qrInfo);
}
