/*
 * An image view whose height is measured under the same constraint as its width.
 */
package com.Raldevia.dating.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Both specs are the width spec, so an exact width of 300 pixels also fixes the height at
        // 300, making the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
