/*
 * Rebuilds PushMomentOk instances from a Parcel through its package-private constructor and sizes
 * arrays for the Android Parcelable framework.
 */
package cn.dratavik.icard.netty.action.bean.moment;

import android.os.Parcel;
import android.os.Parcelable;

final class PushMomentOkCreator implements Parcelable.Creator<PushMomentOk> {
    @Override
    public final PushMomentOk createFromParcel(Parcel in) {
        return new PushMomentOk(in);
    }

    @Override
    public final PushMomentOk[] newArray(int size) {
        return new PushMomentOk[size];
    }
}
