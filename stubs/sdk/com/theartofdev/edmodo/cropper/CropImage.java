// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper 2.3-2.6), which is not served from any
// registry here. Only what the app uses.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop request and its result. The app starts its crop screen (common.activity.CropActivity) itself with
 * request code {@link #CROP_IMAGE_ACTIVITY_REQUEST_CODE} and the extras {@link #CROP_IMAGE_EXTRA_SOURCE} (the source
 * Uri, {@link ActivityBuilder#mSource}) and {@link #CROP_IMAGE_EXTRA_OPTIONS} ({@link CropImageOptions}); the screen
 * answers with an {@link ActivityResult} in {@link #CROP_IMAGE_EXTRA_RESULT}.
 */
public class CropImage {
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static final class ActivityBuilder {
        public final Uri mSource;
        public final CropImageOptions mOptions;

        private ActivityBuilder(Uri source) {
            this.mSource = source;
            this.mOptions = new CropImageOptions();
        }
    }

    /** The crop screen's answer. */
    public static class ActivityResult implements Parcelable {
        private final Uri uri;

        public ActivityResult(Uri uri) {
            this.uri = uri;
        }

        protected ActivityResult(Parcel in) {
            this.uri = in.readParcelable(Uri.class.getClassLoader());
        }

        /** The cropped picture. */
        public Uri getUri() {
            return uri;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "ActivityResult{uri=" + uri + "}";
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
