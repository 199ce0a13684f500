package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

final class ScoreBeginResp$1 implements Parcelable.Creator<ScoreBeginResp> {  
	@Override
	public final ScoreBeginResp createFromParcel(Parcel in) {  
        // Delegates to the package-private parcel constructor, which mirrors the writeToParcel
        // field order.
        return new ScoreBeginResp(in);  
    }  

	@Override
    public final ScoreBeginResp[] newArray(int size) {  
        return new ScoreBeginResp[size];  
    }  
}
