// Stand-in for the Android-Image-Cropper library (not served): starts CropImageActivity and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public final class CropImage {

    /**
     * Fixed at 7301; the library uses 203.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7301;

    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_BUTTON_TITLE = "crop_button_title";
    static final String EXTRA_FORMAT = "crop_format";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * A null intent throws here; the library returns null for it and reads its result from an
     * extra.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data.getData());
    }

    // Guidelines, rotation and zoom are accepted; the crop screen has no such controls.
    public static final class ActivityBuilder {
        private final Bundle extras = new Bundle();

        private ActivityBuilder(Uri source) {
            extras.putParcelable(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            return this;
        }

        /**
         * The library defaults to JPEG; here the crop screen fails if this is never called.
         */
        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            extras.putString(EXTRA_FORMAT, format.name());
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            extras.putCharSequence(EXTRA_BUTTON_TITLE, title);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            extras.putInt(EXTRA_ASPECT_X, aspectRatioX);
            extras.putInt(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).putExtras(extras),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
