/*
 * Holds the same type, title and notice_url trio as PushNotice but implements Parcelable directly,
 * with no base-response fields in front. Fields go into the Parcel as int, string, string and come
 * back in that order through the package-private constructor used by XMPushNoticeCreator.
 */
package cn.dratavik.icard.netty.action.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公共 - 通知
 */
public class XMPushNotice implements Parcelable {

    private int type;
    private String title;
    private String notice_url;

    public XMPushNotice() {
    }

    XMPushNotice(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.notice_url = in.readString();
    }

    public String getNotice_url() {
        return notice_url;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor that would need special marshalling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.notice_url);
    }

    public static final Parcelable.Creator<XMPushNotice> CREATOR = new XMPushNoticeCreator();
}
