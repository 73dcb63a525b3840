/*
 * Holds one item's edit state: a label, a selection flag, the GPU and crop filters, and tile,
 * scale, offset, zoom and rotation values that start at identity defaults. reset restores those
 * defaults and replaces both filters with new instances, but leaves label, selected and visible as
 * they were. FreeImageItem reads and replaces the crop filter through this object, and copies of
 * an item share one instance.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;

public final class FreeItemState {
    private String label;
    private boolean selected;

    private ISGPUFilter gpuFilter;
    private ISCropFilter cropFilter;

    private int tileX;

    private int scaleX;
    private int scaleY;

    private float offsetX;
    private float offsetY;

    private float zoom;
    private int rotation;
    private boolean changed;
    private boolean visible;

    /**
     * Starts unselected, because the boolean field defaults to false, and visible, with fresh
     * filters.
     */
    public FreeItemState(String label) {
        this.changed = false;
        this.label = label;
        this.tileX = 0;
        this.scaleX = 1;
        this.scaleY = 1;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.zoom = 1.0f;
        this.rotation = 0;
        this.visible = true;
        this.gpuFilter = new ISGPUFilter();
        this.cropFilter = new ISCropFilter();
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final ISGPUFilter getGpuFilter() {
        return this.gpuFilter;
    }

    public final ISCropFilter getCropFilter() {
        return this.cropFilter;
    }

    /**
     * Unlike FreeImageItem.setCropFilter, this leaves selected unchanged.
     */
    public final void setCropFilter(ISCropFilter cropFilter) {
        this.cropFilter = cropFilter;
    }

    public final void reset() {
        this.tileX = 0;
        this.scaleX = 1;
        this.scaleY = 1;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.zoom = 1.0f;
        this.rotation = 0;
        this.changed = false;
        // New filter objects, so any code still holding the old filters keeps their old settings.
        this.gpuFilter = new ISGPUFilter();
        this.cropFilter = new ISCropFilter();
    }
}
