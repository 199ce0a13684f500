package cn.dratavik.icard.net.vo.other;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareVO implements Serializable {

	private static final long serialVersionUID = 7246962314716626519L;

	String title;
	String desc;
	String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
