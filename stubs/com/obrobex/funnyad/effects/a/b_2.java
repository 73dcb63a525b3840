package com.obrobex.funnyad.effects.a;

import android.content.Context;

import com.obrobex.funnyad.effects.f;

/** Stand-in for the maker's ad library: one kind of particle source. */
public class b_2 extends ParticleSource {
    public b_2(Context context, f settings) {
        super(context, settings);
    }
}
