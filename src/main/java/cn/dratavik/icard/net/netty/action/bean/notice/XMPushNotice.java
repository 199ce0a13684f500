/*
 * Holds the same type, title and notice_url fields as PushNotice plus an int rid. It implements
 * Parcelable directly instead of extending the action response base, so its parcel holds no
 * base-class fields. writeToParcel emits type, title, notice_url and then rid, and the private
 * Parcel constructor consumes the same four values in the same order.
 */
package cn.dratavik.icard.net.netty.action.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

public class XMPushNotice implements Parcelable{
    private int type;
    private String title;
    private String notice_url;

    public XMPushNotice() {
        super();
    }

    private int rid;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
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

    /**
     * rid is read last because writeToParcel writes it last. Inserting a new field anywhere else
     * in only one of the two methods shifts every later read.
     */
    private XMPushNotice(Parcel p){
        type = p.readInt();
        title = p.readString();
        notice_url = p.readString();
        rid = p.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<XMPushNotice> CREATOR = new Creator<XMPushNotice>() {
        @Override
        public XMPushNotice createFromParcel(Parcel source) {
            return new XMPushNotice(source);
        }

        @Override
        public XMPushNotice[] newArray(int size) {
            return new XMPushNotice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(notice_url);
        dest.writeInt(rid);
    }
}
