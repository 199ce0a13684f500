package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

final class PushScoreUpdateOk$1 implements Parcelable.Creator<PushScoreUpdateOk> {  
		@Override
		public final PushScoreUpdateOk createFromParcel(Parcel in) {  
            // Delegates to the package-private parcel constructor, which mirrors the writeToParcel
            // field order.
            return new PushScoreUpdateOk(in);  
        }  
  
		@Override
        public final PushScoreUpdateOk[] newArray(int size) {  
            return new PushScoreUpdateOk[size];  
        }  
    };
