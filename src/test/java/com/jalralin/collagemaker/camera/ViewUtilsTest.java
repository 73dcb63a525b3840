package com.jalralin.collagemaker.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Rect;

import com.jalralin.collagemaker.appdata.ColorPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    /** The canvas keeps the chosen ratio inside the preview area less the margin. */
    @Test
    public void fitRectFillsOneSideOfTheBounds() {
        Rect bounds = new Rect(0, 0, 1080, 1500);
        Rect square = ViewUtils.fitRect(bounds, 1.0f, 90);
        assertEquals(new Rect(0, 0, 990, 990), square);
        Rect tall = ViewUtils.fitRect(bounds, 0.5f, 90);
        assertEquals(new Rect(0, 0, 705, 1410), tall);
    }

    /** A colour read back from an item selects its swatch: both are written the same way. */
    @Test
    public void formattedColoursMatchThePalette() {
        for (String swatch : ColorPalette.colors) {
            assertEquals(swatch, ViewUtils.formatColor(Color.parseColor(swatch)));
            assertEquals(swatch, ViewUtils.normalizeColor("#ff" + swatch.substring(1).toLowerCase()));
        }
    }
}
