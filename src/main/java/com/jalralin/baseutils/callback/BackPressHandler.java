package com.jalralin.baseutils.callback;

/**
 * A screen part that can consume the back key.
 */
public interface BackPressHandler {
    /** True when the back press was handled here. */
    boolean onBackPressed();
}
