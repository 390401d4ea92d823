// Stand-in for SpinKit's Wave: a small replacement written from the app's calls; the real library isn't served here.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Five vertical bars stretching one after another, like a wave. */
public class Wave extends Sprite {

    private static final int BARS = 5;

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction) {
        float slot = bounds.width() / (float) BARS;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < BARS; i++) {
            float phase = (fraction - i * 0.1f + 1f) % 1f;
            float scale = 0.4f + 0.6f * (float) Math.max(0, Math.sin(2 * Math.PI * phase));
            float half = bounds.height() * scale / 2f;
            float left = bounds.left + i * slot + (slot - barWidth) / 2f;
            canvas.drawRect(left, bounds.exactCenterY() - half, left + barWidth, bounds.exactCenterY() + half, paint(1f));
        }
    }
}
