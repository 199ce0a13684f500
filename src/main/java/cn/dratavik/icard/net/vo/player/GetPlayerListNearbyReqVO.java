/*
 * Request for nearby players: a user id, a longitude and latitude, and a time value. It is filled
 * by the four-argument constructor or by the setters.
 */
package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.RequestHeadVO;

import java.io.Serializable;

/**
 * 获取附近球友的VO
 */
public class GetPlayerListNearbyReqVO extends RequestHeadVO implements Serializable {

	private static final long serialVersionUID = 7568769609829570038L;

	String user_id;

	/**
	 * The constructor takes longitude before latitude, so callers must pass them in that order.
	 */
	double longitude;

	double latitude;

	/**
	 * Filled from the constructor's locationTime argument, so the field name differs from the
	 * parameter name.
	 */
	long begin_time;

	public GetPlayerListNearbyReqVO(String userId, double longitude, double latitude, long locationTime) {
		super();
		this.user_id = userId;
		this.longitude = longitude;
		this.latitude = latitude;
		this.begin_time = locationTime;
	}

	public GetPlayerListNearbyReqVO() {
	}

	public long getBegin_time() {
		return begin_time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
