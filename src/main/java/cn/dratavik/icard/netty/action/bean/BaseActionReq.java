/*
 * Request payload sent for an action, holding the action name and a Header describing the device.
 * It is Parcelable: writeToParcel writes action then header, and the Parcel constructor reads them
 * back in that same order, which subclasses extend by appending their own fields.
 */
package cn.dratavik.icard.netty.action.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseActionReq implements Parcelable {
	// 行为类型
	public String action;
	// 当前请求时使用的设备信息
	private Header header = new Header();

	public static final Creator<BaseActionReq> CREATOR = new Creator<BaseActionReq>() {
		@Override
		public final BaseActionReq createFromParcel(final Parcel source) {
			BaseActionReq info = new BaseActionReq(source);
			return info;
		}

		@Override
		public final BaseActionReq[] newArray(final int size) {
			return new BaseActionReq[size];
		}
	};

	public BaseActionReq(final Parcel source) {
		action = source.readString();
		// Subclasses call this constructor first, so their own reads start right after the header.
		// The field initializer still runs here, building a Header from the provider before it is
		// replaced by the parcelled one.
		header = source.readParcelable(Header.class.getClassLoader());
	}

	/**
	 * Leaves header as set by the field initializer, a fresh Header filled from the current device
	 * info.
	 */
	public BaseActionReq() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAction() {
		return action;
	}

	public Header getHeader() {
		return header;
	}

	public void setAction(final String action) {
		this.action = action;
	}

	public void setHeader(final Header header) {
		this.header = header;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(action);
		dest.writeParcelable(header, flags);
	}

}
