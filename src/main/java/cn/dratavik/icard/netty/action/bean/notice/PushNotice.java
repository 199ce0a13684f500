/*
 * Holds a notice with an int type, a title and a notice URL on top of the base action response,
 * and moves it across an Android Parcel. writeToParcel writes the superclass part first and then
 * type, title and notice_url; the Parcel constructor reads them back in that same order, and
 * CREATOR delegates to PushNoticeCreator.
 */
package cn.dratavik.icard.netty.action.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.BaseActionResp;

/**
 * 公共 - 通知
 */
public class PushNotice extends BaseActionResp {

    private int type;
    private String title;
    private String notice_url;

    public PushNotice() {
    }

    PushNotice(Parcel in) {
        super(in);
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.notice_url);
    }

    public static final Parcelable.Creator<PushNotice> CREATOR = new PushNoticeCreator();
}
