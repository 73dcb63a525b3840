package com.jalralin.baseutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.jalralin.baseutils.geometry.PathSegment;
import com.jalralin.baseutils.geometry.PolygonPath;
import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.SdCardUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A grid cell: every edge moves in by the border gap, and hit tests and edges follow it. */
    @Test
    public void polygonCellIsInsetByTheBorder() {
        PolygonPath cell = new PolygonPath(200, 100);
        cell.addPoint(new PointF(0, 0));
        cell.addPoint(new PointF(100, 0));
        cell.addPoint(new PointF(100, 100));
        cell.addPoint(new PointF(0, 100));
        cell.close();
        cell.setCorners(10, 0);

        assertEquals(new RectF(10, 10, 90, 90), cell.getBounds());
        assertTrue(cell.isRegular());
        assertTrue(cell.contains(new PointF(50, 50)));
        assertFalse(cell.contains(new PointF(5, 50)));
        List<PathSegment> edges = cell.getSegments();
        assertEquals(4, edges.size());
        assertTrue(edges.get(0).isHorizontal());
        assertEquals(10f, edges.get(0).getStart().y, 0.001f);
    }

    @Test
    public void triangleCellIsNotRegularAndKeepsItsShape() {
        PolygonPath cell = new PolygonPath(100, 100);
        cell.addPoint(new PointF(0, 0));
        cell.addPoint(new PointF(100, 0));
        cell.addPoint(new PointF(0, 100));
        cell.close();
        cell.setCorners(5, 0);

        assertFalse(cell.isRegular());
        RectF bounds = cell.getBounds();
        assertEquals(5f, bounds.left, 0.001f);
        assertEquals(5f, bounds.top, 0.001f);
        assertFalse(cell.contains(new PointF(60, 60)));
    }

    @Test
    public void clickIsAcceptedOnlyAfterTheInterval() {
        assertTrue(ClickUtils.isValidClick("test-key"));
        assertFalse(ClickUtils.isValidClick("test-key"));
        assertTrue(ClickUtils.isValidClick("other-key"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertTrue(ClickUtils.isValidClick("test-key"));
    }

    /** Item matrices are saved as Arrays.toString text and read back on restore. */
    @Test
    public void savedMatrixTextReadsBack() {
        float[] values = {1.5f, 0f, -20.25f, 0f, 1.5f, 300f, 0f, 0f, 1f};
        assertArrayEquals(values, DimensionUtils.parseFloatArray(Arrays.toString(values)), 0f);
        assertEquals(null, DimensionUtils.parseFloatArray(Arrays.toString((float[]) null)));
    }

    /** The save folder may not exist yet: its space is that of the nearest existing parent. */
    @Test
    public void spaceOfAFolderNotYetMadeIsItsParentsSpace() {
        File missing = new File(tmp.getRoot(), "PhotoCollage/new");
        assertEquals(tmp.getRoot().getUsableSpace() / (1024 * 1024),
                SdCardUtils.getAvailableSize(missing.getPath()) / (1024 * 1024));
        assertTrue(SdCardUtils.hasEnoughSpace(missing.getPath(), 1));
        assertFalse(SdCardUtils.hasEnoughSpace(missing.getPath(), Long.MAX_VALUE / (1024 * 1024)));
    }
}
