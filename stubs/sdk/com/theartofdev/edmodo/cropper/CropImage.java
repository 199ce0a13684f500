// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper 2.3-2.6), which is not served from any
// registry here. Only what the app uses, under the obfuscated names it uses.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop request and its result. The app starts its crop screen (common.activity.CropActivity) itself with
 * request code 203 and the extras "CROP_IMAGE_EXTRA_SOURCE" (the source Uri, {@link a_2#a}) and
 * "CROP_IMAGE_EXTRA_OPTIONS" ({@link CropImageOptions}); the screen answers with an {@link ActivityResult} in
 * "CROP_IMAGE_EXTRA_RESULT".
 */
public class CropImage {
    private CropImage() {
    }

    /** ActivityBuilder, made by CropImage.activity(uri). */
    public static final class a_2 {
        /** mSource */
        public final Uri a;
        /** mOptions */
        public final CropImageOptions b;

        public a_2(Uri source, byte unused) {
            this.a = source;
            this.b = new CropImageOptions();
        }
    }

    /** The crop screen's answer. */
    public static class ActivityResult implements Parcelable {
        /** getUri(): the cropped picture */
        public final Uri a;

        public ActivityResult(Uri uri) {
            this.a = uri;
        }

        protected ActivityResult(Parcel in) {
            this.a = in.readParcelable(Uri.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(a, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "ActivityResult{uri=" + a + "}";
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
