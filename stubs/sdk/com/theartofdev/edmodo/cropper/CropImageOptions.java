// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper 2.3-2.6), which is not served from any
// registry here. Only the options the app sets, under the obfuscated field names it uses.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the crop screen is asked for; travels in the extra "CROP_IMAGE_EXTRA_OPTIONS". Defaults: rectangle,
 * guidelines on touch, no requested size, no output uri.
 */
public class CropImageOptions implements Parcelable {
    /** cropShape */
    public CropImageView.b_2 a = CropImageView.b_2.RECTANGLE;
    /** guidelines */
    public CropImageView.c_2 d = CropImageView.c_2.b;
    /** outputUri (null: the crop screen picks a file) */
    public Uri F;
    /** outputRequestWidth, 0 for none */
    public int I;
    /** outputRequestHeight, 0 for none */
    public int J;
    /** outputRequestSizeOptions */
    public CropImageView.h K = CropImageView.h.a;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        a = CropImageView.b_2.values()[in.readInt()];
        d = CropImageView.c_2.values()[in.readInt()];
        F = in.readParcelable(Uri.class.getClassLoader());
        I = in.readInt();
        J = in.readInt();
        K = CropImageView.h.values()[in.readInt()];
    }

    /** validate: throws IllegalArgumentException for a negative requested size or a missing choice. */
    public void a() {
        if (I < 0) {
            throw new IllegalArgumentException("Cannot set request width value to a number < 0 ");
        }
        if (J < 0) {
            throw new IllegalArgumentException("Cannot set request height value to a number < 0 ");
        }
        if (a == null || d == null || K == null) {
            throw new IllegalArgumentException("Crop shape, guidelines and request size options must be set");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a.ordinal());
        dest.writeInt(d.ordinal());
        dest.writeParcelable(F, flags);
        dest.writeInt(I);
        dest.writeInt(J);
        dest.writeInt(K.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
