// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper 2.3-2.6), which is not served from any
// registry here. Only what the app uses: the app takes nothing from
// CropImageView but its three option enums (the crop screen is the app's own common.activity.CropActivity).
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    private CropImageView() {
    }

    public enum RequestSizeOptions {
        NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
