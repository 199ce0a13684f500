package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

final class PushScoreEndOk$1 implements Parcelable.Creator<PushScoreEndOk> {  
	@Override
	public final PushScoreEndOk createFromParcel(Parcel in) {  
        // Delegates to the package-private parcel constructor, which reads fields in writeToParcel
        // order.
        return new PushScoreEndOk(in);  
    }  

	@Override
    public final PushScoreEndOk[] newArray(int size) {  
        return new PushScoreEndOk[size];  
    }  
}
