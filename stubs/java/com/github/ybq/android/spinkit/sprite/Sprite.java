// Stand-in for SpinKit's Sprite: a small replacement written from the app's calls; the real library isn't served here.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/** A looping animated drawable; subclasses draw one frame for a fraction in [0, 1). */
public abstract class Sprite extends Drawable implements Animatable {

    /**
     * The colour is fixed here; the library's sprites take theirs from setColor.
     */
    private static final int COLOR = 0xFF594CF5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;
    private int alpha = 255;

    protected abstract void drawFrame(Canvas canvas, Rect bounds, float fraction);

    /** The sprite's paint with the given opacity (0..1) applied on top of the drawable's alpha. */
    protected Paint paint(float opacity) {
        paint.setColor(COLOR);
        paint.setAlpha(Math.round(alpha * Math.max(0f, Math.min(1f, opacity))));
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        drawFrame(canvas, getBounds(), fraction);
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
