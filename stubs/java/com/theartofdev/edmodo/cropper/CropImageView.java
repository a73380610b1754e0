// Stand-in for the Android-Image-Cropper library (not served): the guideline choice (the crop screen shows none).
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
