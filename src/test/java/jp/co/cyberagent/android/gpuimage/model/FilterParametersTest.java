package jp.co.cyberagent.android.gpuimage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilterParametersTest {

    /**
     * The editor shows "no filter" while u() is false, applies a clone of the slider values, and
     * resets the values once a save has baked them into the photo.
     */
    @Test
    public void defaultsAdjustNothingAndAnAppliedCloneKeepsItsValues() throws Exception {
        c_2 sliders = new c_2();
        assertFalse(sliders.u());

        sliders.a(0.4f); // lightness slider
        sliders.c(0xFFFF0000); // highlight tint colour, intensity still 0
        assertTrue(sliders.v());
        c_2 applied = (c_2) sliders.clone();

        sliders.a(0f);
        assertFalse(sliders.u());
        assertEquals(0.4f, applied.d(), 0f);
        assertTrue(applied.u());

        applied.b("filters/lut_1.png");
        applied.reset();
        assertFalse(applied.u());
        assertEquals(1f, applied.s(), 0f);
    }
}
