/*
 * Holds five protected fields, visible within this package, and has no behavior.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

public final class FreeItemMarker {
    protected int count;
    protected float x;
    protected float y;
    protected float radius;
    protected int index;
}
