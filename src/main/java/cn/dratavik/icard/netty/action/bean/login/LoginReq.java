/*
 * Login request sent over the action channel. It extends the base request with user id, device id
 * and login method, and fixes action to "LOGIN". Its parcel holds the base fields followed by
 * user_id, device_id and method.
 */
package cn.dratavik.icard.netty.action.bean.login;

import android.os.Parcel;

import cn.dratavik.icard.app.AppInfoProvider;
import cn.dratavik.icard.netty.action.bean.BaseActionReq;

public class LoginReq extends BaseActionReq {
	// 登录方式
	public static final String METHOD_AUTO = "AUTO";
	public static final String METHOD_MANUAL = "MANUAL";
	// 用户名
	private String user_id;
	// 设备ID
	private String device_id;
	// 登录方式（METHOD_AUTO=自动登录，METHOD_MANUAL=手动登录）
	private String method;

	/**
	 * Declares its own CREATOR so that a LoginReq unparcels as LoginReq rather than as the base
	 * class.
	 */
	public static final Creator<LoginReq> CREATOR = new Creator<LoginReq>() {
		@Override
		public final LoginReq createFromParcel(final Parcel source) {
			LoginReq info = new LoginReq(source);
			return info;
		}

		@Override
		public final LoginReq[] newArray(final int size) {
			return new LoginReq[size];
		}
	};

	/**
	 * super(source) must run first so the base action and header are consumed before the subclass
	 * strings.
	 */
	LoginReq(final Parcel source) {
		super(source);
		user_id = source.readString();
		device_id = source.readString();
		method = source.readString();
	}

	/**
	 * device_id comes from the same provider snapshot that the inherited Header uses, so the id
	 * appears in both places. method stays null until setMethod is called with METHOD_AUTO or
	 * METHOD_MANUAL.
	 */
	public LoginReq() {
		action = "LOGIN";
		device_id = AppInfoProvider.getHeaderVO().getDevice_id();
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getMethod() {
		return method;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setMethod(final String method) {
		this.method = method;
	}

	public void setUser_id(final String user_id) {
		this.user_id = user_id;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(user_id);
		dest.writeString(device_id);
		dest.writeString(method);
	}

}
