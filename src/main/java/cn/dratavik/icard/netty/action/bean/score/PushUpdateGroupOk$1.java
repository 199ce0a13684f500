package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

final class PushUpdateGroupOk$1 implements Parcelable.Creator<PushUpdateGroupOk> {  
		@Override
		public final PushUpdateGroupOk createFromParcel(Parcel in) {  
            // Delegates to the package-private parcel constructor, which mirrors the writeToParcel
            // field order.
            return new PushUpdateGroupOk(in);  
        }  
  
		@Override
        public final PushUpdateGroupOk[] newArray(int size) {  
            return new PushUpdateGroupOk[size];  
        }  
    };
