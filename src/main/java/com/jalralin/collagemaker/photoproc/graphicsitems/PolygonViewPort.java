/*
 * Turns a polygon, given as points in percent of a canvas, into a PolygonPath sized for a canvas.
 * update copies the points and stores canvas size, corner offset ratio, radius ratio and scale. It
 * then measures the raw point bounds and builds the shape through adjustPolygon, which getPath,
 * getCenter, contains and getShapeVertices later read. adjustPolygon also rewrites cornerDistance
 * on every call, so createShape and getScaledBounds replace it with a value for whatever size they
 * were given. Readers of shape need the argument constructor or reset to have run first; only
 * contains and getShapeVertices check for null.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import com.jalralin.baseutils.geometry.PathSegment;
import com.jalralin.baseutils.geometry.PolygonPath;
import com.jalralin.baseutils.utils.LogUtils;

public final class PolygonViewPort
{
  /**
   * Kept apart from points: update never reads it, and only setUserPoints, getUserPoints and clone
   * touch it.
   */
  private List<PointF> userPoints = new ArrayList<>();
  private List<PointF> points = new ArrayList<>();
  private PointF tailPoint;
  private RectF bounds;

  private float canvasWidth;
  private float canvasHeight;
  private float originX;
  private float originY;

  private boolean irregular = false;
  private float offsetRatio = 0;
  private float radiusRatio = 0;

  private float scale = 1.0f;

  private PolygonPath shape;
  private float cornerDistance;

  public PolygonViewPort()
  {
  }

  public PolygonViewPort(List<PointF> userPoints, float width, float height, float ratio, float radiusRatio, float scale, float originX, float originY)
  {
    update(userPoints, width, height, ratio, radiusRatio, scale, originX, originY);
  }

  public final void reset(List<PointF> userPoints, float width, float height, float ratio, float radiusRatio, float scale, float originX, float originY)
  {
    update(userPoints, width, height, ratio, radiusRatio, scale, originX, originY);
  }

  private void update(List<PointF> userPoints, float width, float height, float ratio, float radiusRatio, float scale, float originX, float originY)
  {
    // Copies the list's entries, so the caller's list can change without changing the polygon, but
    // the PointF objects themselves stay shared.
    this.points.clear();
    this.points.addAll(userPoints);
    this.canvasWidth = width;
    this.canvasHeight = height;
    this.originX = originX;
    this.originY = originY;
    this.offsetRatio = ratio;
    this.radiusRatio = radiusRatio;
    this.scale = scale;

    Path path = new Path();
    RectF bounds = new RectF();
    for (int i = 0; i < this.points.size(); i++)
    {
      PointF p = this.points.get(i);
      if (i == 0)
      {
        path.moveTo(p.x, p.y);
      }
      else
      {
        path.lineTo(p.x, p.y);
      }
    }
    path.close();
    // Bounds stay in percent units, e.g. points (10,20), (90,20), (50,80) give left 10, right 90,
    // top 20, bottom 80.
    path.computeBounds(bounds, true);
    this.bounds = bounds;

    this.shape = adjustPolygon(this.canvasWidth, this.canvasHeight, this.offsetRatio, this.radiusRatio, this.scale);
    this.irregular = !this.shape.isRegular();
    LogUtils.debug("ViewPort", "mIsIrregular=" + this.irregular);
    LogUtils.debug("ViewPort", "[mCanvasWidth, mCanvasHeight]=[" + this.canvasWidth + ", " + this.canvasHeight + "], getBounds=" + this.shape.getBounds());
  }

  public final RectF getScaledBounds(float width, float height)
  {
    PolygonPath shape = adjustPolygon(width, height, this.offsetRatio, this.radiusRatio, this.scale);
    return shape.getBounds();
  }

  public final PolygonPath createShape(float canvasWidth, float canvasHeight)
  {
    return adjustPolygon(canvasWidth, canvasHeight, this.offsetRatio, this.radiusRatio, this.scale);
  }

  /**
   * Builds a fresh shape each call and stores cornerDistance as a side effect.
   */
  private PolygonPath adjustPolygon(float canvasWidth, float canvasHeight, float offsetRatio, float radiusRatio, float scale)
  {
    PolygonPath shape = new PolygonPath(canvasWidth * scale, canvasHeight * scale);
    // points are stored as percentages of the canvas size
    for (int i = 0; i < points.size(); i++)
    {
      PointF p = this.points.get(i);
      PointF pTemp = new PointF();
      // Scales about the canvas centre: with x=50, width 1000 and scale 0.8, 50*1000*0.8/100 = 400
      // plus 0.2*1000/2 = 100 gives 500, still the centre, while x=0 maps to 100.
      pTemp.x = p.x * canvasWidth * scale / 100 + ((1.0f - scale) * canvasWidth / 2);
      pTemp.y = p.y * canvasHeight * scale / 100 + ((1.0f - scale) * canvasHeight / 2);
      shape.addPoint(pTemp);
    }
    shape.close();

    // offsetRatio is a percent of the smaller canvas side, e.g. ratio 2 on 1000x600 gives min(20,
    // 12) = 12.
    this.cornerDistance = Math.min(offsetRatio * canvasWidth / 100, offsetRatio * canvasHeight / 100);
    LogUtils.debug("ViewPort", "adjustPolygon d=" + this.cornerDistance);

    RectF bounds = shape.getBounds();
    float boundsWidth = bounds.width();
    float boundsHeight = bounds.height();

    // Uses the bounds of the already scaled shape, so a 400x300 shape with radiusRatio 0.5 gets r
    // = 300*0.5/2 = 75.
    float r = Math.min(boundsWidth, boundsHeight) * radiusRatio / 2;
    LogUtils.debug("ViewPort", "adjustPolygon r=" + r);
    shape.setCorners(cornerDistance, r);
    return shape;
  }

  /**
   * Appended last by getAllPoints; update and adjustPolygon ignore it.
   */
  final void setTailPoint(PointF pointF)
  {
    this.tailPoint = pointF;
  }

  public final RectF getShapeBounds()
  {
    return this.shape.getBounds();
  }

  public final Path getPath()
  {
    return this.shape;
  }

  public final boolean contains(PointF point)
  {
    return this.shape != null && this.shape.contains(point);
  }

  public final List<PointF> getPoints()
  {
    return this.points;
  }

  public final List<PointF> getUserPoints()
  {
    return this.userPoints;
  }

  public final void setUserPoints(List<PointF> points)
  {
    this.userPoints.clear();
    this.userPoints.addAll(points);
  }

  public final PointF getCenter()
  {
    return this.shape.getCenter();
  }

  public final float getCornerDistance()
  {
    return this.cornerDistance;
  }

  public final RectF getBounds()
  {
    return this.bounds;
  }

  public final boolean isIrregular()
  {
    return this.irregular;
  }

  public final List<PathSegment> getShapeVertices()
  {
    return this.shape != null ? this.shape.getSegments() : null;
  }

  /**
   * Unlike adjustPolygon, it applies no scale and no corners, and it leaves cornerDistance
   * untouched.
   */
  public final RectF measureBounds(float width, float height)
  {
    PolygonPath shape = new PolygonPath(width, height);
    for (int i = 0; i < points.size(); i++)
    {
      PointF p = this.points.get(i);
      PointF pTemp = new PointF();
      pTemp.x = p.x * width / 100;
      pTemp.y = p.y * height / 100;
      shape.addPoint(pTemp);
    }
    shape.close();

    return shape.getBounds();
  }

  public final RectF getViewBounds()
  {
    return this.shape.getBounds();
  }

  public final float getOffsetRatio()
  {
    return this.offsetRatio;
  }

  /**
   * Lists are new but their PointF objects and tailPoint are shared; shape is rebuilt instead of
   * shared, which also sets the copy's cornerDistance.
   */
  @Override
  protected final Object clone()
  {
    PolygonViewPort viewPort = new PolygonViewPort();
    viewPort.points = new ArrayList<>(this.points);
    viewPort.tailPoint = this.tailPoint;
    viewPort.bounds = new RectF(this.bounds);
    viewPort.canvasWidth = this.canvasWidth;
    viewPort.canvasHeight = this.canvasHeight;
    viewPort.originX = this.originX;
    viewPort.originY = this.originY;
    viewPort.offsetRatio = this.offsetRatio;
    viewPort.radiusRatio = this.radiusRatio;
    viewPort.scale = this.scale;
    viewPort.irregular = this.irregular;
    viewPort.userPoints = new ArrayList<>(this.userPoints);
    viewPort.shape = viewPort.adjustPolygon(this.canvasWidth, this.canvasHeight, this.offsetRatio, this.radiusRatio, this.scale);
    return viewPort;
  }

  /**
   * Returns copies of the polygon points, but appends the tailPoint object itself.
   */
  public final List<PointF> getAllPoints()
  {
    List<PointF> pointFList = new ArrayList<>();
    for (PointF pointF: points)
    {
      pointFList.add(new PointF(pointF.x, pointF.y));
    }

    if (tailPoint != null)
    {
      pointFList.add(tailPoint);
    }
    return pointFList;
  }
}
