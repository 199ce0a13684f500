/*
 * Reconstructs XMPushNotice objects from a Parcel through the package-private constructor and
 * creates typed arrays for the Parcelable framework.
 */
package cn.dratavik.icard.netty.action.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

final class XMPushNoticeCreator implements Parcelable.Creator<XMPushNotice> {
    @Override
    public final XMPushNotice createFromParcel(Parcel in) {
        return new XMPushNotice(in);
    }

    @Override
    public final XMPushNotice[] newArray(int size) {
        return new XMPushNotice[size];
    }
}
