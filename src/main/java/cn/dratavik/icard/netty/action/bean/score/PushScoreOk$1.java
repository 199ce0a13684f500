package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

final class PushScoreOk$1 implements Parcelable.Creator<PushScoreOk> {  
		@Override
		public final PushScoreOk createFromParcel(Parcel in) {  
            // Delegates to the package-private parcel constructor, which reads fields in
            // writeToParcel order.
            return new PushScoreOk(in);  
        }  
  
		@Override
        public final PushScoreOk[] newArray(int size) {  
            return new PushScoreOk[size];  
        }  
    };
