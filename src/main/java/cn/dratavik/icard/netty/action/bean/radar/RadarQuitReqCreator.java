/*
 * Rebuilds RadarQuitReq objects from a Parcel via the package-private constructor and allocates
 * typed arrays for the Parcelable framework.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

final class RadarQuitReqCreator implements Parcelable.Creator<RadarQuitReq> {
    @Override
    public final RadarQuitReq createFromParcel(Parcel in) {
        return new RadarQuitReq(in);
    }

    @Override
    public final RadarQuitReq[] newArray(int size) {
        return new RadarQuitReq[size];
    }
}
