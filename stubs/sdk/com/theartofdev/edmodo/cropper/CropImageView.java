// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper 2.3-2.6), which is not served from any
// registry here. Only what the app uses, under the obfuscated names it uses: the app takes nothing from
// CropImageView but its three option enums (the crop screen is the app's own common.activity.CropActivity).
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    private CropImageView() {
    }

    /** RequestSizeOptions: a NONE, b SAMPLING, c RESIZE_INSIDE, d RESIZE_FIT, e RESIZE_EXACT. */
    public enum h {
        a, b, c, d, e
    }

    /** CropShape. */
    public enum b_2 {
        RECTANGLE, OVAL
    }

    /** Guidelines: a OFF, b ON_TOUCH, c ON. */
    public enum c_2 {
        a, b, c
    }
}
