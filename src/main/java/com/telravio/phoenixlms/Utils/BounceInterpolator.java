/*
 * Eases animations along a damped cosine, 1 − e^(−t/amplitude)·cos(frequency·t), which overshoots
 * 1 and settles back toward it.
 */
package com.telravio.phoenixlms.Utils;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public BounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // Input 0 gives 0. With amplitude 1 and frequency 10, input 1 gives about 1.31 rather than
        // 1.
        return (float) (-1 * Math.pow(Math.E, -input/ mAmplitude) *
                Math.cos(mFrequency * input) + 1);
    }
}
