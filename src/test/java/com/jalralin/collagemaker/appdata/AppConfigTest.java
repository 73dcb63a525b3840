/*
 * Checks that AppPreferences stores the single-photo background id separately for each AppConfig
 * mode. Edit and Mirror each read back only their own value, and Mirror starts from "Blur".
 */
package com.jalralin.collagemaker.appdata;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /**
     * The mode is class-level state that outlives a test, so it is set back to collage for the
     * tests that follow.
     */
    @After
    public void resetMode() {
        AppConfig.setMode(AppConfig.MODE_COLLAGE);
    }

    /** The single-photo background chosen in Edit is not the one Mirror starts with, and back. */
    @Test
    public void singlePhotoSettingsAreKeptPerMode() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.setMode(AppConfig.MODE_EDIT);
        AppPreferences.setBackgroundId(context, "Color", true);

        AppConfig.setMode(AppConfig.MODE_MIRROR);
        // Nothing is stored for Mirror yet, so this is its default; if the setting were shared,
        // this would read "Color".
        assertEquals("Blur", AppPreferences.getBackgroundId(context, true));
        AppPreferences.setBackgroundId(context, "White", true);

        AppConfig.setMode(AppConfig.MODE_EDIT);
        assertEquals("Color", AppPreferences.getBackgroundId(context, true));
    }
}
