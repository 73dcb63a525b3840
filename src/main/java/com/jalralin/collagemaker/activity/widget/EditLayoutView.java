package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Root of the grid editor. It sizes the canvas (the preview layout with the background, item,
 * doodle and swap layers) to the collage, redraws the layers a panel mode names (1 background,
 * 2 items, 4 doodle, 8 swap overlay; 15 all), and while its mode is not 0 shows a progress
 * indicator and keeps touches from the editor.
 */
public class EditLayoutView extends FrameLayout {
    private static final int[] LAYER_IDS = {
            R.id.background_view, R.id.item_view, R.id.doodle_view, R.id.swap_overlap_view};

    private final ProgressBar progressView;
    private final Rect canvasRect = new Rect();
    private int mode;
    private int panelMode = 15;
    private boolean galleryShowing;
    private int galleryHeight;

    public EditLayoutView(Context context) {
        this(context, null);
    }

    public EditLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMode(int mode) {
        this.mode = mode;
        progressView.setVisibility(mode != 0 ? VISIBLE : GONE);
        if (mode == 0) {
            setPanelMode(panelMode);
        }
    }

    public boolean isShowing() {
        return mode != 0;
    }

    /**
     * Ends the current state: the progress is hidden and every layer redrawn.
     */
    public void confirm() {
        setMode(0);
        setPanelMode(15);
    }

    public void setPanelMode(int panelMode) {
        this.panelMode = panelMode;
        for (int i = 0; i < LAYER_IDS.length; i++) {
            View layer = findViewById(LAYER_IDS[i]);
            if (layer != null && (panelMode & (1 << i)) != 0) {
                layer.invalidate();
            }
        }
    }

    /**
     * Sizes the canvas to the collage's width and height.
     */
    public void setRect(Rect rect) {
        canvasRect.set(rect);
        View preview = findViewById(R.id.preview_layout);
        if (preview != null) {
            ViewGroup.LayoutParams params = preview.getLayoutParams();
            params.width = rect.width();
            params.height = rect.height();
            preview.setLayoutParams(params);
        }
        setPanelMode(15);
    }

    public void setGalleryShowing(boolean showing) {
        this.galleryShowing = showing;
    }

    /**
     * The height left for the canvas above the gallery panel; the width is the screen's.
     */
    public void setGalleryBounds(int height, int width) {
        this.galleryHeight = height;
    }

    /**
     * While the gallery panel shows, the canvas is shrunk to fit the space above it.
     */
    public void refresh() {
        View preview = findViewById(R.id.preview_layout);
        if (preview != null && canvasRect.width() > 0 && canvasRect.height() > 0) {
            float scale = 1.0f;
            if (galleryShowing && galleryHeight > 0) {
                View middle = findViewById(R.id.middle_layout);
                int available = middle != null && middle.getHeight() > 0 ? middle.getHeight() : galleryHeight;
                scale = Math.min(1.0f, (float) available / canvasRect.height());
            }
            preview.setScaleX(scale);
            preview.setScaleY(scale);
        }
        setPanelMode(15);
    }

    public void reset() {
        galleryShowing = false;
        galleryHeight = 0;
        refresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isShowing() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isShowing() || super.onTouchEvent(event);
    }
}
