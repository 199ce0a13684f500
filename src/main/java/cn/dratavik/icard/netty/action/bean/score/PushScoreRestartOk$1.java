package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

final class PushScoreRestartOk$1 implements Parcelable.Creator<PushScoreRestartOk> {  
	@Override
	public final PushScoreRestartOk createFromParcel(Parcel in) {  
        // Delegates to the public parcel constructor, which reads fields in writeToParcel order.
        return new PushScoreRestartOk(in);  
    }  

	@Override
    public final PushScoreRestartOk[] newArray(int size) {  
        return new PushScoreRestartOk[size];  
    }  
}
