package com.obrobex.funnyad.effects;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.a.ParticleSource;

/** Stand-in for the maker's ad library: a particle animation. It holds no particles. */
public class d extends ValueAnimator {
    public d(ParticleSource source, Rect bounds, Paint paint) {
        setFloatValues(0f, 1f);
    }

    /** Stops the particles. */
    public void a() {
    }

    /** Releases the particles. */
    public void b() {
    }
}
