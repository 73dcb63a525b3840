/*
 * Checks whether the inherited mode is 1 or 2; any other value fails both checks.
 */
package com.jalralin.collagemaker.state;

public final class ModeChecker extends ModeState {

    public ModeChecker(int i) {
        super(i);
    }

    public final boolean isModeOne() {
        return mode == 1;
    }

    public final boolean isModeTwo() {
        return mode == 2;
    }
}
