/*
 * Text-editing mode state that adds an edit-text mode, which defaults to -1, and a display-size
 * flag, which defaults to true.
 */
package com.jalralin.collagemaker.state;

import android.os.Bundle;

public final class EditTextState extends ModeState {

    private int editTextMode;

    private boolean enabledChangedDisplaySize;

    public EditTextState(int i) {
        super(i);
        editTextMode = -1;
        enabledChangedDisplaySize = true;
    }

    public final void setEditTextMode(int i) {
        editTextMode = i;
    }

    /**
     * Writes into the inherited extras and returns that same Bundle, so later calls overwrite
     * these keys.
     */
    public final Bundle toBundle() {
        extras.putInt("EXTRA_KEY_EDIT_TEXT_MODE", editTextMode);
        extras.putBoolean("EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE", enabledChangedDisplaySize);
        return extras;
    }
}
