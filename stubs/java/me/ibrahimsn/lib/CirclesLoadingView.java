// Stand-in for the CirclesLoadingView library (not served): three circles whose sizes pulse in turn.
package me.ibrahimsn.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class CirclesLoadingView extends View {

    private static final int CIRCLES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclesLoadingView(Context context) {
        this(context, null);
    }

    public CirclesLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) CIRCLES;
        float maxRadius = Math.min(step, getHeight()) / 2f;
        double phase = SystemClock.uptimeMillis() / 200.0;
        for (int i = 0; i < CIRCLES; i++) {
            float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(phase - i));
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, maxRadius * scale, paint);
        }
        if (isShown()) postInvalidateOnAnimation();
    }
}
