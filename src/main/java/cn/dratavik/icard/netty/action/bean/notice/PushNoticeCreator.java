/*
 * Reconstructs PushNotice objects from a Parcel via the package-private constructor and allocates
 * typed arrays for the Parcelable framework.
 */
package cn.dratavik.icard.netty.action.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

final class PushNoticeCreator implements Parcelable.Creator<PushNotice> {
    @Override
    public final PushNotice createFromParcel(Parcel in) {
        return new PushNotice(in);
    }

    @Override
    public final PushNotice[] newArray(int size) {
        return new PushNotice[size];
    }
}
