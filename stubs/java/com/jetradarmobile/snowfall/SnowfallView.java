// Stand-in for Snowfall (com.jetradarmobile:android-snowfall): a small replacement written for this project.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** White flakes falling and drifting across the view, redrawn every frame while it is shown. */
public class SnowfallView extends View {
    private static final int FLAKES = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] x = new float[FLAKES], y = new float[FLAKES];
    private final float[] size = new float[FLAKES], speed = new float[FLAKES], drift = new float[FLAKES];

    public SnowfallView(Context context) {
        this(context, null);
    }

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < FLAKES; i++) {
            x[i] = random.nextFloat() * w;
            y[i] = random.nextFloat() * h;
            size[i] = (1 + random.nextFloat() * 3) * density;
            speed[i] = (1 + random.nextFloat() * 3) * density;
            drift[i] = (random.nextFloat() - 0.5f) * density;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < FLAKES; i++) {
            y[i] += speed[i];
            x[i] += drift[i];
            if (y[i] > getHeight() + size[i]) {
                y[i] = -size[i];
                x[i] = random.nextFloat() * getWidth();
            }
            canvas.drawCircle(x[i], y[i], size[i], paint);
        }
        if (isShown()) postInvalidateOnAnimation();
    }
}
