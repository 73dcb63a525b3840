package com.jalralin.collagemaker.appdata;

import android.os.Bundle;

/**
 * Reads back the result page's flags that onSaveInstanceState wrote. A missing bundle or key
 * gives false, the pages' initial value.
 */
public final class RestoreStateUtils {

    private RestoreStateUtils() {
    }

    public static boolean hasPopupRate(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_HAS_POPUP_RATE", false);
    }

    public static boolean isHomeButtonEnabled(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_ENABLED_SHOW_BTN_HOME", false);
    }
}
