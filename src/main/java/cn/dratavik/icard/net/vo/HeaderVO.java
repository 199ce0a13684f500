package cn.dratavik.icard.net.vo;

import java.io.Serializable;

/**
 * 请求头: 设备与应用信息, 随每个 HTTP 请求 (RequestHeadVO.header) 发送, 并被 netty 的 Header 复制
 */
public class HeaderVO implements Serializable
{
	private static final long serialVersionUID = 3358201743290137245L;

	String app_key;

	String device_type;  //设备类型

	String device_id;  //设备编号

	String device_name;  //设备名称

	String os_version;  //OS 版本

	String app_version;  //应用版本

	String language;  //语言

	double longitude;  //经度

	double latitude;  //纬度

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getOs_version() {
		return os_version;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
