package cn.dratavik.icard.net.vo.IM;

import java.io.Serializable;

/**
 * 打赏后返回的优惠券: 图片 file_url, 点击打开 link_url
 */
public class CouponVO implements Serializable {

	private static final long serialVersionUID = 3251660115258667944L;

	String file_url;
	String link_url;

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
}
