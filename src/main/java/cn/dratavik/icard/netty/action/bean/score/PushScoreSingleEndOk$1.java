package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

final class PushScoreSingleEndOk$1 implements Parcelable.Creator<PushScoreSingleEndOk> {  
	@Override
	public final PushScoreSingleEndOk createFromParcel(Parcel in) {  
        // Delegates to the package-private parcel constructor, which mirrors the writeToParcel
        // field order.
        return new PushScoreSingleEndOk(in);  
    }  

	@Override
    public final PushScoreSingleEndOk[] newArray(int size) {  
        return new PushScoreSingleEndOk[size];  
    }  
}
