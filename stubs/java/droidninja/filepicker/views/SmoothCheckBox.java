// Stand-in for FilePicker's SmoothCheckBox (droidninja:filepicker): a small replacement written for this project.
package droidninja.filepicker.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box: a tap toggles it. Every change of state, by tap or by setChecked, is
 * reported to the listener; with animate the fill grows in or out.
 */
public class SmoothCheckBox extends View {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private OnCheckedChangeListener listener;
    private boolean checked;
    private float fill;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    /**
     * The attributes set in a layout only reach View here, so colours, stroke width and animation
     * length are fixed in code. The library's SmoothCheckBox reads its own styleable attributes
     * for these.
     */
    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        if (this.checked == checked) return;
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(fill, target).setDuration(250);
            animator.addUpdateListener(a -> {
                fill = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            fill = target;
            invalidate();
        }
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - size / 16f;
        paint.setStrokeWidth(size / 12f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        if (fill == 0f) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF25A0DA);
        canvas.drawCircle(cx, cy, r * fill, paint);
        tick.reset();
        tick.moveTo(cx - r * 0.45f, cy);
        tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
        tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setAlpha((int) (255 * fill));
        canvas.drawPath(tick, paint);
    }
}
