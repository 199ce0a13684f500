/*
 * Rebuilds RadarChooseReq objects from a Parcel via the package-private constructor and allocates
 * typed arrays for the Parcelable framework.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

final class RadarChooseReqCreator implements Parcelable.Creator<RadarChooseReq> {
    @Override
    public final RadarChooseReq createFromParcel(Parcel in) {
        return new RadarChooseReq(in);
    }

    @Override
    public final RadarChooseReq[] newArray(int size) {
        return new RadarChooseReq[size];
    }
}
