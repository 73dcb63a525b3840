package com.obrobex.funnyad.effects.a;

import android.content.Context;

import com.obrobex.funnyad.effects.f;

/** Stand-in for the maker's ad library: what emits particles. */
public abstract class ParticleSource {
    protected ParticleSource(Context context, f settings) {
    }
}
