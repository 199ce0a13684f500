/*
 * Rebuilds RadarChooseOkResp objects from a Parcel using the package-private constructor and
 * provides typed arrays for the Android Parcelable framework.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

final class RadarChooseOkRespCreator implements Parcelable.Creator<RadarChooseOkResp> {
    @Override
    public final RadarChooseOkResp createFromParcel(Parcel in) {
        return new RadarChooseOkResp(in);
    }

    @Override
    public final RadarChooseOkResp[] newArray(int size) {
        return new RadarChooseOkResp[size];
    }
}
