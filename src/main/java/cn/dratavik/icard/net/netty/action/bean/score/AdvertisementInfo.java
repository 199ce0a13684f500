/*
 * A flat Parcelable holding one advertisement image's id, image address and jump URL, with a
 * getter and setter for each.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @Description 广告图信息
 *
 */
public class AdvertisementInfo implements Parcelable {

	private int id; // 广告图id
	private String file_url; // 图片地址
	private String redirect_url; // 跳转路径（URL格式）

	public AdvertisementInfo() {
		super();
	}

	/**
	 * Reads id, file_url and redirect_url in the order writeToParcel writes them. There is no base
	 * class state, so the parcel holds only these three values.
	 */
	protected AdvertisementInfo(Parcel in) {
		id = in.readInt();
		file_url = in.readString();
		redirect_url = in.readString();
	}

	public static final Creator<AdvertisementInfo> CREATOR = new Creator<AdvertisementInfo>() {
		@Override
		public AdvertisementInfo createFromParcel(Parcel in) {
			return new AdvertisementInfo(in);
		}

		@Override
		public AdvertisementInfo[] newArray(int size) {
			return new AdvertisementInfo[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(file_url);
		dest.writeString(redirect_url);
	}

}
