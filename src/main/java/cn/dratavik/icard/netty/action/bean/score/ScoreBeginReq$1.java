package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

final class ScoreBeginReq$1 implements Parcelable.Creator<ScoreBeginReq> {  
	@Override
	public final ScoreBeginReq createFromParcel(Parcel in) {  
        // Delegates to the package-private parcel constructor, which mirrors the writeToParcel
        // field order.
        return new ScoreBeginReq(in);  
    }  

	@Override
    public final ScoreBeginReq[] newArray(int size) {  
        return new ScoreBeginReq[size];  
    }  
}
