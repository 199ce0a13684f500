/*
 * Device and app description attached to each action request: seven strings plus longitude and
 * latitude. The public constructor takes a snapshot of AppInfoProvider's HeaderVO. The
 * package-private Parcel constructor, reached through CREATOR, restores a copy with the same nine
 * values. Parcel order is the declaration order of the fields, with longitude before latitude, and
 * reads and writes must stay in step.
 */
package cn.dratavik.icard.netty.action.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.app.AppInfoProvider;
import cn.dratavik.icard.net.vo.HeaderVO;

public class Header implements Parcelable {
	// 应用ID
	private String app_key;
	// 设备类别
	private String device_type;
	// 设备ID
	private String device_id;
	// 设备名称
	private String device_name;
	// 操作系统版本
	private String os_version;
	// 应用版本
	private String app_version;
	// 语言标识
	private String language;
	// 经度
	private double longitude;
	// 纬度
	private double latitude;

	/**
	 * Used by Parcel.readParcelable in BaseActionReq to rebuild the header of an unparcelled
	 * request.
	 */
	public static final Creator<Header> CREATOR = new Creator<Header>() {
		@Override
		public final Header createFromParcel(final Parcel source) {
			Header info = new Header(source);
			return info;
		}

		@Override
		public final Header[] newArray(final int size) {
			return new Header[size];
		}
	};

	/**
	 * Package-private, so outside code gets parcelled headers only through CREATOR; reads seven
	 * strings then two doubles, mirroring writeToParcel.
	 */
	Header(final Parcel source) {
		app_key = source.readString();
		device_type = source.readString();
		device_id = source.readString();
		device_name = source.readString();
		os_version = source.readString();
		app_version = source.readString();
		language = source.readString();
		longitude = source.readDouble();
		latitude = source.readDouble();
	}

	/**
	 * Each field takes the value the provider reports at construction time; later changes to the
	 * provider's data do not reach a Header already built. BaseActionReq runs this for every new
	 * request through its field initializer.
	 */
	public Header() {
		HeaderVO vo = AppInfoProvider.getHeaderVO();
		app_key = vo.getApp_key();
		device_type = vo.getDevice_type();
		device_id = vo.getDevice_id();
		device_name = vo.getDevice_name();
		os_version = vo.getOs_version();
		app_version = vo.getApp_version();
		language = vo.getLanguage();
		longitude = vo.getLongitude();
		latitude = vo.getLatitude();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getApp_key() {
		return app_key;
	}

	public String getApp_version() {
		return app_version;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getDevice_type() {
		return device_type;
	}

	public String getLanguage() {
		return language;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getOs_version() {
		return os_version;
	}

	public void setApp_key(final String app_key) {
		this.app_key = app_key;
	}

	public void setApp_version(final String app_version) {
		this.app_version = app_version;
	}

	public void setDevice_id(final String device_id) {
		this.device_id = device_id;
	}

	public void setDevice_name(final String device_name) {
		this.device_name = device_name;
	}

	public void setDevice_type(final String device_type) {
		this.device_type = device_type;
	}

	public void setLanguage(final String language) {
		this.language = language;
	}

	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	public void setOs_version(final String os_version) {
		this.os_version = os_version;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(app_key);
		dest.writeString(device_type);
		dest.writeString(device_id);
		dest.writeString(device_name);
		dest.writeString(os_version);
		dest.writeString(app_version);
		dest.writeString(language);
		// Longitude precedes latitude here and in the reading constructor; swapping only one side
		// would exchange the coordinates silently.
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
	}

}
