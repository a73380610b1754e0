/*
 * Draws a horizontal line_divider drawable under each child the RecyclerView currently has laid
 * out, spanning the list's width inside its left and right padding.
 */
package com.Raldevia.dating.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Loaded once and reused for every child; only its bounds change on each draw.
     */
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // onDrawOver paints after the children, so each line lies on top of them; e.g. a child
            // ending at 200 with an 8 bottom margin and a 2-pixel divider gets bounds from 208 to
            // 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
