/*
 * Holds the answer to the room-member request, made up of a message id, the creating user's id and
 * a redirect URL string, carried as a Parcelable on top of the base response.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class SaveRoomMenmbersResp extends BaseActionResp {

	int message_id;//组局消息id
	String create_user_id; //组局用户id
	String redirect_url; //二维码
	
	public int getMessage_id() {
		return message_id;
	}
	public String getCreate_user_id() {
		return create_user_id;
	}
	public String getRedirect_url() {
		return redirect_url;
	}
	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}
	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}
	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}
	
	public SaveRoomMenmbersResp(){};
	/**
	 * The parcel order is create_user_id, redirect_url, then message_id, which is not the field
	 * declaration order. writeToParcel uses the same sequence after the base fields, and swapping
	 * any pair would shift every later read onto the wrong value.
	 */
	public SaveRoomMenmbersResp(Parcel in) {
		super(in);
		create_user_id = in.readString();
		redirect_url = in.readString();
		message_id = in.readInt();
	}
	
	
	public static final Parcelable.Creator<SaveRoomMenmbersResp> CREATOR = new Parcelable.Creator<SaveRoomMenmbersResp>() {
		public SaveRoomMenmbersResp createFromParcel(Parcel in) {
			return new SaveRoomMenmbersResp(in);
		}

		public SaveRoomMenmbersResp[] newArray(int size) {
			return new SaveRoomMenmbersResp[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest,flags);
		dest.writeString(create_user_id);
		dest.writeString(redirect_url);
		dest.writeInt(message_id);
	}
}
