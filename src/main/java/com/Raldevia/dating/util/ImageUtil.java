/*
 * Converts images to and from Base64 text. Decoding accepts an optional data-URI prefix. Encoding
 * scales the bitmap to fit 650 by 650 and compresses it as JPEG at quality 80.
 */
package com.Raldevia.dating.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * With no comma, indexOf returns -1, so the whole string is decoded; malformed Base64 throws
     * IllegalArgumentException.
     */
    public static Bitmap convert(String base64Str) throws IllegalArgumentException
    {
        // Skips a data-URI prefix ("...,") if present
        byte[] decodedBytes = Base64.decode(
                base64Str.substring(base64Str.indexOf(",")  + 1),
                Base64.DEFAULT
        );

        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public static String convert(Bitmap bitmap)
    {
        bitmap= resize(bitmap,650,650);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    // Scales the image to fit within the given bounds, keeping its aspect ratio
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;
            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // Example: a 1300x650 image has ratio 2.0 against 1.0, so it becomes 650x325.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                // Smaller images are scaled up too: 100x100 becomes 650x650.
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }
}
