package com.jalralin.collagemaker.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalralin.collagemaker.activity.FunnyAdActivity;
import com.jalralin.collagemaker.advertisement.card.AppWallCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photocollage.photoeditor.photocollageeditor.R;

/** The app wall over the ad stand-in, in which no ad fills. */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    /** The card opens the app wall page; with no ad to show, the page closes itself. */
    @Test
    public void appWallClosesWhenNoAdFills() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppWallCard card = new AppWallCard(host);
        card.findViewById(R.id.app_wall_entrance).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FunnyAdActivity.class.getName(), opened.getComponent().getClassName());

        FunnyAdActivity wall = Robolectric.buildActivity(FunnyAdActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wall.isFinishing());
    }
}
