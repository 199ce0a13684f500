/*
 * Serializable record of an available version: a version label, change text, download URL and an
 * int flag for forced updates, with a toString that lists all four.
 */
package cn.dratavik.icard.net.vo.update;

import java.io.Serializable;

/** 
* 
* 类说明 :  新版本信息
*/
public class NewVersionInfo implements Serializable {
	private static final long serialVersionUID = -104734308111248839L;
	
	/**
	 * Value that getForce() returns for a forced update; a new instance holds 0 in force until
	 * setForce runs, so it reads as not forced.
	 */
	public static final int FORCE_UPDATE_FLAG = 1;
	
	private String version;
	//最新版本更新内容
	private String content;
	//最新版本下载URL,如果直接更新返回""
	private String url;
	
	//是否强制更新,如果强制更新为1,如果不强制为0
	private int force;

	public String getContent() {
		return content;
	}

	public int getForce() {
		return force;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	
	public void setContent(String content) {
		this.content = content;
	}

	public void setForce(int force) {
		this.force = force;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "NewVersionInfo [version=" + version + ", content=" + content
				+ ", url=" + url + ", force=" + force + "]";
	}

}
