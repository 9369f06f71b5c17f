// Stand-in for Animated-Icons (com.github.tarek360:Animated-Icons): a small replacement written for this project.
package tarek360.animated.icons.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/** A white bell that rings (swings, dying down) as the animation runs, with a red count badge. */
public class NotificationAlertIcon extends AnimatedIcon {
    private final Path bell = new Path();
    private int count;

    public NotificationAlertIcon setNotificationCount(int count) {
        this.count = count;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float s = Math.min(b.width(), b.height()), cx = b.exactCenterX(), top = b.exactCenterY() - s / 2;
        canvas.save();
        canvas.rotate((float) (Math.sin(progress * 6 * Math.PI) * 25 * (1 - progress)), cx, top + s * 0.1f);
        bell.reset();
        bell.moveTo(cx - s * 0.35f, top + s * 0.75f);
        bell.cubicTo(cx - s * 0.3f, top + s * 0.1f, cx + s * 0.3f, top + s * 0.1f, cx + s * 0.35f, top + s * 0.75f);
        bell.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(bell, paint);
        canvas.drawCircle(cx, top + s * 0.85f, s * 0.08f, paint);
        canvas.restore();
        if (count <= 0) return;
        float r = s * 0.2f, bx = cx + s * 0.3f, by = top + s * 0.2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(bx, by, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r * 1.3f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(count), bx, by + r * 0.45f, paint);
    }
}
