/*
 * Glide bitmap transformation that returns a blurred copy of each loaded bitmap using
 * RenderScript's intrinsic blur. One RenderScript context is created per instance and reused for
 * every transform, while the allocations and the script are created and destroyed within each
 * call.
 */
package com.Raldevia.dating.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideBlurTransformation extends BitmapTransformation {

    private RenderScript rs;

    public GlideBlurTransformation(Context context) {
        super();
        rs = RenderScript.create(context);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // A mutable ARGB_8888 copy matches the four 8-bit channel element the blur script uses and
        // can receive the result, leaving the source bitmap untouched.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);




        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(
                rs,
                blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED
        );
        // Output has the same type, and so the same size and element, as the input.
        Allocation output = Allocation.createTyped(rs, input.getType());

        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);

        // Radius is in pixels; ScriptIntrinsicBlur accepts values above 0 up to 25.
        script.setRadius(20);
        script.forEach(output);

        // Copy script result into bitmap
        output.copyTo(blurredBitmap);
        // Releases the per-call native resources once the result has been copied into the bitmap.
        input.destroy();
        output.destroy();
        script.destroy();

        return blurredBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
