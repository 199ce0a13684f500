/*
 * Request body registering a push channel: a push_type string and the registration id that goes
 * with it.
 */
package cn.dratavik.icard.net.vo.notice;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class UpPushRegisterReqVO extends RequestHeadVO {

	private static final long serialVersionUID = -2066331581068504764L;
	/**
	 * Public value a caller can pass to setPush_type. The push_type field itself accepts any
	 * string.
	 */
	public static final String MI = "XIAOMI";
	private String push_type;
	private String registration_id;

	public String getPush_type() {
		return push_type;
	}

	public String getRegistration_id() {
		return registration_id;
	}

	public void setPush_type(String push_type) {
		this.push_type = push_type;
	}

	public void setRegistration_id(String registration_id) {
		this.registration_id = registration_id;
	}

}
