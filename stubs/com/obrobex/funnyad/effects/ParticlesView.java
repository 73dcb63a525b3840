package com.obrobex.funnyad.effects;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the maker's ad library: the view that holds the particle animators. It draws no
 * particles. The private field animators keeps its name, since the app reads it by reflection.
 */
public class ParticlesView extends View {
    private final List<d> animators;

    public ParticlesView(Context context, List<d> animators) {
        super(context);
        this.animators = animators;
    }
}
