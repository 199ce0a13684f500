/*
 * Rebuilds RadarChooseResp objects from a Parcel using the package-private constructor and
 * provides typed arrays for the Android Parcelable framework.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

final class RadarChooseRespCreator implements Parcelable.Creator<RadarChooseResp> {
    @Override
    public final RadarChooseResp createFromParcel(Parcel in) {
        return new RadarChooseResp(in);
    }

    @Override
    public final RadarChooseResp[] newArray(int size) {
        return new RadarChooseResp[size];
    }
}
