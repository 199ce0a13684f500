/*
 * Rebuilds RadarQuitOkResp objects from a Parcel using the package-private constructor and
 * provides typed arrays for the Android Parcelable framework.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

final class RadarQuitOkRespCreator implements Parcelable.Creator<RadarQuitOkResp> {
    @Override
    public final RadarQuitOkResp createFromParcel(Parcel in) {
        return new RadarQuitOkResp(in);
    }

    @Override
    public final RadarQuitOkResp[] newArray(int size) {
        return new RadarQuitOkResp[size];
    }
}
