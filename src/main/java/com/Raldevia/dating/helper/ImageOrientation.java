/*
 * Reads the EXIF orientation of a content Uri and returns the bitmap upright, either unchanged or
 * redrawn through a flip-and-rotate matrix.
 */
package com.Raldevia.dating.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class ImageOrientation {

    /**
     * Turns the bitmap upright from the image's EXIF orientation: mirrored first when flipped,
     * then rotated.
     */
    public static Bitmap modifyOrientation(Context context, Bitmap bitmap, Uri uri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        ExifInterface exif = new ExifInterface(input);
        // ExifInterface parses the stream when it is constructed, so the stream can be closed
        // before the tags are queried.
        input.close();

        // When no turn is needed, the caller gets back its own bitmap, not a copy.
        if (exif.getRotationDegrees() == 0 && !exif.isFlipped()) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        if (exif.isFlipped()) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(exif.getRotationDegrees());
        // A 90 or 270 degree turn swaps width and height; the input bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
