package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 意见反馈 (feedback/feedBack.do): type 为 "region", "golfCard" 或 "activity"
 */
public class FeedBackReqVO extends RequestVO {

	private static final long serialVersionUID = 5371289395189061776L;

	String user_id;
	String type;
	String content;
	double longitude;
	double latitude;

	public FeedBackReqVO() {
	}

	public FeedBackReqVO(String user_id, String type, String content, double longitude, double latitude) {
		this.user_id = user_id;
		this.type = type;
		this.content = content;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
