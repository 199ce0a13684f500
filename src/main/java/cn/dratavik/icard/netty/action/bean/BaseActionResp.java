/*
 * Response payload for an action, carrying the action name, a result status string and an optional
 * text. The status defaults to SUCCESS. The three strings go through a Parcel in the order action,
 * result, text, in both writeToParcel and the Parcel constructor.
 */
package cn.dratavik.icard.netty.action.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseActionResp implements Parcelable {
	/**
	 * Values expected in result; DUPLICATE makes both isSuccess and isFailure return false.
	 */
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String DUPLICATE = "duplicate";
	// 行为类型
	public String action;
	// 应答是成功还是失败
	protected String result = SUCCESS;
	// 异常描述或其他说明
	protected String text;

	public static final Creator<BaseActionResp> CREATOR = new Creator<BaseActionResp>() {
		@Override
		public final BaseActionResp createFromParcel(final Parcel source) {
			BaseActionResp info = new BaseActionResp(source);
			return info;
		}

		@Override
		public final BaseActionResp[] newArray(final int size) {
			return new BaseActionResp[size];
		}
	};

	/**
	 * Read order must match writeToParcel exactly, since Parcel fields carry no names.
	 */
	public BaseActionResp(final Parcel source) {
		action = source.readString();
		result = source.readString();
		text = source.readString();
	}

	public BaseActionResp() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAction() {
		return action;
	}

	public String getResult() {
		return result;
	}

	public String getText() {
		return text;
	}

	/**
	 * Calls equals on result, so a null result, from setResult(null) or a parcel holding null,
	 * throws NullPointerException here and in isSuccess.
	 */
	public boolean isFailure() {
		return result.equals(FAILED);
	}

	public boolean isSuccess() {
		return result.equals(SUCCESS);
	}

	public void setAction(final String action) {
		this.action = action;
	}

	public void setResult(final String result) {
		this.result = result;
	}

	public void setText(final String text) {
		this.text = text;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(action);
		dest.writeString(result);
		dest.writeString(text);
	}

}
