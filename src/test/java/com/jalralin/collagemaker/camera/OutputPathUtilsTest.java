package com.jalralin.collagemaker.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutputPathUtilsTest {

    /** A save lands in the save folder as PhotoCollage_<date>_<time>.jpg and never overwrites. */
    @Test
    public void newSaveGetsATimeStampedNameThatIsNotTakenYet() throws Exception {
        File folder = Files.createTempDirectory("save").toFile();
        String first = OutputPathUtils.createOutputPath(folder.getPath(), OutputPathUtils.FILE_PREFIX);
        assertEquals(folder.getAbsolutePath(), new File(first).getParent());
        assertTrue(new File(first).getName().matches("PhotoCollage_\\d{8}_\\d{6}\\.jpg"));

        assertTrue(new File(first).createNewFile());
        String second = OutputPathUtils.createOutputPath(folder.getPath(), OutputPathUtils.FILE_PREFIX);
        // Within the same second the name gets a counter; a later second gets a new stamp.
        assertTrue(!second.equals(first) && !new File(second).exists());
    }

    /** The longer side of the saved picture is the target size, whatever the orientation. */
    @Test
    public void outputSizeKeepsTheRatioOnTheLongerSide() {
        Point wide = OutputPathUtils.getOutputSize(4f / 3f, 2048);
        assertEquals(2048, wide.x);
        assertEquals(1536, wide.y);
        Point tall = OutputPathUtils.getOutputSize(0.5f, 2048);
        assertEquals(1024, tall.x);
        assertEquals(2048, tall.y);
        assertNull(OutputPathUtils.getOutputSize(Float.NaN, 2048));
    }
}
