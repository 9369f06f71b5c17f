// Stand-in for Animated-Icons (com.github.tarek360:Animated-Icons): a small replacement written for this project.
package tarek360.animated.icons;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import tarek360.animated.icons.drawables.AnimatedIcon;

/** Shows an AnimatedIcon; startAnimation() runs its animation once, over a second. */
public class AnimatedIconView extends View {
    private AnimatedIcon icon;

    public AnimatedIconView(Context context) {
        super(context);
    }

    public AnimatedIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedIcon(AnimatedIcon icon) {
        if (this.icon != null) this.icon.setCallback(null);
        this.icon = icon;
        icon.setCallback(this);
        invalidate();
    }

    public void startAnimation() {
        AnimatedIcon animated = icon;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(a -> animated.setProgress((float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == icon || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (icon == null) return;
        icon.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        icon.draw(canvas);
    }
}
