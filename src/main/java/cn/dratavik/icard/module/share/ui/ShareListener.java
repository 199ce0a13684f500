/*
 * Callback interface with one method per share target, each taking the image info to share.
 */
package cn.dratavik.icard.module.share.ui;

import cn.dratavik.icard.module.share.model.ShareImageInfo;

public interface ShareListener {
	void onWechatShare(ShareImageInfo shareImageInfo);

	void onMomentShare(ShareImageInfo shareImageInfo);
}
