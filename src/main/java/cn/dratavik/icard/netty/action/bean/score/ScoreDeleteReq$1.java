package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

final class ScoreDeleteReq$1 implements Parcelable.Creator<ScoreDeleteReq> {  
	@Override
	public final ScoreDeleteReq createFromParcel(Parcel in) {  
        // Delegates to the package-private parcel constructor, which mirrors the writeToParcel
        // field order.
        return new ScoreDeleteReq(in);  
    }  

	@Override
    public final ScoreDeleteReq[] newArray(int size) {  
        return new ScoreDeleteReq[size];  
    }  
}
