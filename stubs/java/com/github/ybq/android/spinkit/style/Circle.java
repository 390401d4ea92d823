// Stand-in for SpinKit's Circle: a small replacement written from the app's calls; the real library isn't served here.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Twelve dots on a ring, each swelling and shrinking in turn. */
public class Circle extends Sprite {

    private static final int DOTS = 12;

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction) {
        float size = Math.min(bounds.width(), bounds.height()) / 2f;
        float dot = size / 6f;
        float ring = size - dot;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            float scale = 1f - (fraction - (float) i / DOTS + 1f) % 1f;
            float x = bounds.exactCenterX() + (float) (ring * Math.sin(angle));
            float y = bounds.exactCenterY() - (float) (ring * Math.cos(angle));
            canvas.drawCircle(x, y, dot * scale, paint(1f));
        }
    }
}
