/*
 * Carries a request's action name and a device Header, and flattens both into an Android Parcel so
 * that subclasses can append their own fields after them.
 */
package cn.dratavik.icard.net.netty.action.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseActionReq implements Parcelable {

    public String action;

    /**
     * Built when the request is created, so every request starts with the device values held by
     * AppContextHolder at that moment.
     */
    private Header header = new Header();

    public BaseActionReq() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads action and then header, the same order writeToParcel writes them; subclasses call this
     * first and then read their own fields.
     */
    public BaseActionReq(Parcel in) {
        action = in.readString();
        header = in.readParcelable(Header.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeParcelable(header, flags);
    }


}
