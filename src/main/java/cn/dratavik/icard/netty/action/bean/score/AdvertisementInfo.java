/*
 * Holds one advertisement entry (an id, a stored file location and a redirect link) and lets it
 * cross Android components as a Parcelable. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them, and CREATOR is the entry point the framework uses to rebuild
 * instances.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

//广告
public class AdvertisementInfo implements Parcelable{
	private int id;
	private String file_url;//文件保存地址
	private String redirect_url;//跳转链接

	public AdvertisementInfo() {

	}

	/**
	 * Reads id, then file_url, then redirect_url, the same order writeToParcel uses; reordering
	 * either side would shift every later field.
	 */
	protected AdvertisementInfo(Parcel in) {
		id = in.readInt();
		file_url = in.readString();
		redirect_url = in.readString();
	}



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
}
