/*
 * Carries a pushed notice (a numeric type, a title and a notice URL) as a BaseActionResp that can
 * be passed as a Parcel. writeToParcel lets the base class write its fields first and then appends
 * type, title and notice_url. The private Parcel constructor reads them back in exactly that order
 * after super(p), so the two sequences must always change together.
 */
package cn.dratavik.icard.net.netty.action.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class PushNotice extends BaseActionResp {
    private int type;
    private String title;
    private String notice_url;

    public PushNotice() {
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
     * Reached only through CREATOR. Reads must mirror writeToParcel field by field, because Parcel
     * values carry no names and a reordered read would pick up the wrong value.
     */
    private PushNotice(Parcel p){
        super(p);
        type = p.readInt();
        title = p.readString();
        notice_url = p.readString();
    }

    public static final Parcelable.Creator<PushNotice> CREATOR = new Creator<PushNotice>() {
        @Override
        public PushNotice createFromParcel(Parcel source) {
            return new PushNotice(source);
        }

        @Override
        public PushNotice[] newArray(int size) {
            return new PushNotice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(notice_url);
    }
}
