/*
 * Base for mode holders: an int mode fixed at construction plus an extras Bundle that subclasses
 * fill.
 */
package com.jalralin.collagemaker.state;

import android.os.Bundle;

public abstract class ModeState {
    protected Bundle extras;
    protected int mode;

    public final int getMode() {
        return this.mode;
    }

    public ModeState(int i) {
        this.extras = new Bundle();
        this.mode = -1;
        this.mode = i;
    }
}
