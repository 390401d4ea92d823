// Stand-in for SpinKit's MultiplePulse: a small replacement written from the app's calls; the real library isn't served here.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Three staggered circles growing from the centre and fading out. */
public class MultiplePulse extends Sprite {

    private static final int PULSES = 3;

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction) {
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        for (int i = 0; i < PULSES; i++) {
            float p = (fraction + (float) i / PULSES) % 1f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * p, paint(1f - p));
        }
    }
}
