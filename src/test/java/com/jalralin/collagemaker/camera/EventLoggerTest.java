package com.jalralin.collagemaker.camera;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ButtonAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    /** A new user's first run moves forward through the steps only, and ends at 100 for good. */
    @Test
    public void userFlowOnlyMovesForward() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1, AppPreferences.getUserFlowState(context));

        EventLogger.logEvent(context, ButtonAction.HOME);
        assertEquals(ButtonAction.HOME.ordinal(), AppPreferences.getUserFlowState(context));
        EventLogger.logEvent(context, ButtonAction.SAVE);
        EventLogger.logEvent(context, ButtonAction.OPEN);
        assertEquals(ButtonAction.SAVE.ordinal(), AppPreferences.getUserFlowState(context));

        AppPreferences.setUserFlowState(context, 100);
        EventLogger.logEvent(context, ButtonAction.SAVE);
        assertEquals(100, AppPreferences.getUserFlowState(context));
    }
}
