// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): a small replacement written for this project.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Draws one slice per entry of the data set, sized by its share of the total, with the entry's
 * icon in the middle of its slice; the data set's label is the legend under the pie.
 * animateY sweeps the slices open from zero.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private Description description = new Description();
    private float phase = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textHeight = paint.getTextSize() * 1.5f;
        float size = Math.min(getWidth(), getHeight() - textHeight);
        // With no data nothing is drawn, where the library writes its no-data text instead.
        if (data == null || size <= 0) return;
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (PieEntry entry : set.getEntries()) total += entry.getValue();
        oval.set((getWidth() - size) / 2f, 0, (getWidth() + size) / 2f, size);
        float start = 270f;
        paint.setStyle(Paint.Style.FILL);
        // The slices are plain wedges: the library's default centre hole, value labels on slices
        // and touch rotation are absent here.
        for (int i = 0; total > 0 && i < set.getEntries().size(); i++) {
            PieEntry entry = set.getEntries().get(i);
            float sweep = entry.getValue() / total * 360f * phase;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            Drawable icon = entry.getIcon();
            if (icon != null && sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2f);
                float r = size / 3f, half = size / 14f;
                float x = oval.centerX() + (float) (r * Math.cos(middle));
                float y = oval.centerY() + (float) (r * Math.sin(middle));
                icon.setBounds((int) (x - half), (int) (y - half), (int) (x + half), (int) (y + half));
                icon.draw(canvas);
            }
            start += sweep;
        }
        paint.setColor(Color.DKGRAY);
        float baseline = getHeight() - paint.getTextSize() / 3f;
        if (set.getLabel() != null) {
            // Only the data set's label is written, without the coloured legend forms the library
            // draws.
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), 0, baseline, paint);
        }
        if (description != null && !description.getText().isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth(), baseline, paint);
        }
    }
}
