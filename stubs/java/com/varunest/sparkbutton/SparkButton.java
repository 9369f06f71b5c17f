// Stand-in for SparkButton (com.varunest:sparkbutton): a small replacement written for this project.
package com.varunest.sparkbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * A like button: shows the active image when checked and the inactive one otherwise. Taps do not
 * toggle it; its owner sets the state. playAnimation() bounces the image over a ring that fades
 * from the primary to the secondary colour (both given as colour resources). From a layout,
 * android:src gives the image for both states, and the checked state is the view's activated
 * state, so a state_activated selector shows it.
 */
public class SparkButton extends FrameLayout {
    private final ImageView image;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeImage, inactiveImage, primaryColor, secondaryColor;
    private boolean checked;
    private boolean pressOnTouch = true;
    private float ring = 1f;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        image = new ImageView(context);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        activeImage = inactiveImage = a.getResourceId(0, 0);
        a.recycle();
        showImage();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setActivated(checked);
        showImage();
    }

    public void setActiveImage(int resId) {
        activeImage = resId;
        showImage();
    }

    public void setInactiveImage(int resId) {
        inactiveImage = resId;
        showImage();
    }

    public void setColors(int primaryColorRes, int secondaryColorRes) {
        primaryColor = ContextCompat.getColor(getContext(), primaryColorRes);
        secondaryColor = ContextCompat.getColor(getContext(), secondaryColorRes);
    }

    /** When false, touching the button no longer shrinks the image while pressed. */
    public void pressOnTouch(boolean pressOnTouch) {
        this.pressOnTouch = pressOnTouch;
    }

    public void playAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(a -> {
            ring = (float) a.getAnimatedValue();
            float scale = ring < 0.5f ? 1f - ring * 0.6f : 0.7f + (ring - 0.5f) * 0.6f;
            image.setScaleX(scale);
            image.setScaleY(scale);
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (pressOnTouch && action != MotionEvent.ACTION_MOVE) {
            float scale = action == MotionEvent.ACTION_DOWN ? 0.8f : 1f;
            image.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ring >= 1f) return;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        ringPaint.setStrokeWidth(radius * (1f - ring) / 2f);
        ringPaint.setColor(ring < 0.5f ? primaryColor : secondaryColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * ring, ringPaint);
    }

    private void showImage() {
        int resId = checked ? activeImage : inactiveImage;
        if (resId != 0) image.setImageResource(resId);
    }
}
