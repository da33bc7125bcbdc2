package com.talroto.sdk.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout with a rounded border whose dashes run around it like a marquee.
 */
public class MarqueeBorderFrameLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float radius;
    private float phase;

    public MarqueeBorderFrameLayout(Context context) {
        this(context, null);
    }

    public MarqueeBorderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.rgb(255, 152, 0));
        setWillNotDraw(false);
    }

    /**
     * Corner radius of the border, in dp.
     */
    public void setBorderRadius(float dp) {
        radius = dp * density;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // 12 dp dash, 8 dp gap; moving the phase each frame makes the dashes run around.
        paint.setPathEffect(new DashPathEffect(new float[]{12 * density, 8 * density}, phase));
        canvas.drawRoundRect(half, half, getWidth() - half, getHeight() - half, radius, radius, paint);
        phase = (phase - density) % (20 * density);
        // Does nothing once the view is detached, which stops the animation.
        postInvalidateOnAnimation();
    }
}
