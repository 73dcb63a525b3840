package com.obrobex.funnyad.effects.a;

import android.content.Context;

import com.obrobex.funnyad.effects.f;

/** Stand-in for the maker's ad library: another kind of particle source. */
public class c_2 extends ParticleSource {
    public c_2(Context context, f settings) {
        super(context, settings);
    }
}
