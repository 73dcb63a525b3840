/*
 * Changes the background of the collage held in gridItems and keeps a snapshot to roll back to.
 * onIntent copies the background's saved state when the panel opens. Each setter switches the
 * container's background mode, sets the background id, applies the colour, blur, gradient or
 * pattern, then calls render. applyBackground writes the colour to AppPreferences and replaces the
 * snapshot, so a later cancelBackground returns to the applied state rather than the opening one.
 */
package com.jalralin.collagemaker.presenter.image;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.resource.BackgroundModel;
import com.jalralin.collagemaker.model.resource.GradientModel;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.helper.DrawableFactory;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.view.BackgroundListener;
import com.jalralin.collagemaker.store.CloudStoreManager;

/**
 * Presenter of the background panels: sets the collage's background to white, a colour, a blur
 * of a photo, a gradient or a pattern (modes 4, 1, 2, 8 and 16). Apply keeps it for the next
 * collage; cancel goes back to the background the panel opened on.
 */
public class BackgroundPresenter extends BasePresenter2<BackgroundListener> {
    /**
     * Snapshot of the background state, taken in onIntent and again on each apply;
     * cancelBackground does nothing while it is null.
     */
    private Bundle savedBackground;

    @Override
    public boolean onIntent(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        BackgroundItem background = getBackground();
        if (background != null) {
            // The returned Bundle is wrapped in a new one, so the snapshot is its own map rather
            // than the one saveToBundle handed back.
            savedBackground = new Bundle(background.saveToBundle());
        }
        return super.onIntent(intent, arguments, savedInstanceState);
    }

    /**
     * Null until the grid container is set, which makes the setters below return without change.
     */
    private BackgroundItem getBackground() {
        return gridItems != null ? gridItems.getBackgroundItem() : null;
    }

    /**
     * False while there is no container; the value goes along with each background id and
     * preference write below.
     */
    private boolean isSingle() {
        return gridItems != null && gridItems.isSingleItem();
    }

    public boolean isBlurEnabled(String backgroundId) {
        // TextUtils.equals matches two nulls but not a null against a literal, so a background
        // with no id gives false.
        return TextUtils.equals(backgroundId, "Blur") || TextUtils.equals(backgroundId, "Custom");
    }

    public void applyWhiteBackground() {
        setColor(Color.WHITE, 4, "White");
    }

    public void setBgColor(int color) {
        setColor(color, 1, "Color");
    }

    /**
     * The mode is switched before the id is set and the colour applied, and only then is the
     * canvas redrawn. For example, setBgColor(Color.RED) runs mode 1 with id "Color", while
     * applyWhiteBackground runs mode 4 with id "White" and colour white.
     */
    private void setColor(int color, int mode, String id) {
        BackgroundItem background = getBackground();
        if (background == null) {
            return;
        }
        gridItems.setBackgroundMode(mode);
        background.setBackgroundId(id, isSingle());
        gridItems.setBgColor(color);
        render();
    }

    /**
     * The blur of the chosen cell's photo (of the first cell without a choice), level 0 to 4.
     */
    public void applyBlurLevel(int level) {
        BackgroundItem background = getBackground();
        // A negative level returns without touching the background.
        if (background == null || level < 0) {
            return;
        }
        gridItems.setBackgroundMode(2);
        // A "Custom" id is kept, so a custom photo blur stays custom; any other id becomes "Blur".
        if (!TextUtils.equals(background.getBackgroundId(), "Custom")) {
            background.setBackgroundId("Blur", isSingle());
        }
        // The background image is set up after the mode and id change; the level is then applied
        // and saved, and the tiles are rebuilt before the redraw.
        gridItems.initBackgroundItem();
        gridItems.setBlurLevel(level);
        AppPreferences.setImageBgBlurLevel(context, level);
        background.updateTiles();
        render();
    }

    public void setBlurLevel(int level) {
        applyBlurLevel(level);
    }

    /**
     * The gradient at the position in the gradient list.
     */
    public void setPatternPosition(int position) {
        BackgroundItem background = getBackground();
        // The lookup comes first, so an unknown position leaves the background untouched.
        GradientModel model = BackgroundModel.getModelById(position);
        if (background == null || model == null) {
            return;
        }
        gridItems.setBackgroundMode(8);
        background.setBackgroundId("G1", isSingle());
        background.setGradientPosition(position);
        background.setBackgroundDrawable(DrawableFactory.createGradientDrawable(model.getColors(), model.getPositions()));
        AppPreferences.setPatternGradientPosition(context, position);
        render();
    }

    /**
     * A tiled pattern picture.
     */
    public void setBgPattern(int mode, Uri patternUri) {
        BackgroundItem background = getBackground();
        if (background == null || patternUri == null) {
            return;
        }
        // Unlike the other setters, the caller picks the mode; the pattern URI is then set and the
        // tiles rebuilt to repeat it.
        gridItems.setBackgroundMode(mode);
        gridItems.setPatternUri(patternUri);
        background.updateTiles();
        render();
    }

    /**
     * The cell whose photo the blur is made of.
     */
    public void updateItem(GraphicItem item) {
        // Redraws only when setCurrentItem reports a change; items that are not grid cells, or a
        // missing container, are ignored.
        if (gridItems != null && item instanceof GridImageItem && gridItems.setCurrentItem((GridImageItem) item)) {
            render();
        }
    }

    public void resetSelection() {
        // The selection is cleared both in the shared ItemManager and in the container's own
        // selected index.
        ItemManager.getInstance().deselectAll();
        if (gridItems != null) {
            gridItems.resetSelectedIndex();
        }
    }

    /**
     * Whether the store background pack is known; without a pack name, whether any is.
     */
    public boolean hasItemsFor(String packageName) {
        // A null name returns false without asking CloudStoreManager.
        return packageName != null && CloudStoreManager.getInstance().findBgById(packageName) != null;
    }

    public void applyBackground(boolean blurEnabled) {
        BackgroundItem background = getBackground();
        if (background != null) {
            // The colour is written to preferences and the snapshot replaced, so a cancel after
            // this apply restores the applied background.
            AppPreferences.setImageBgColor(context, gridItems.getBgColor(), isSingle());
            savedBackground = new Bundle(background.saveToBundle());
        }
    }

    public void cancelBackground(boolean blurEnabled) {
        BackgroundItem background = getBackground();
        // Without a snapshot from onIntent or an apply, there is nothing to return to.
        if (background == null || savedBackground == null) {
            return;
        }
        // A copy of the snapshot is handed over, so the saved one stays usable for a later cancel.
        background.setState(new Bundle(savedBackground));
        background.restoreState();
        // The restored mode and id are written back to preferences, so they agree with the
        // restored background.
        AppPreferences.setBackgroundMode(context, background.getBackgroundMode(), isSingle());
        AppPreferences.setBackgroundId(context, background.getBackgroundId(), isSingle());
        // An image background has its image set up again before the tiles are rebuilt.
        if (background.isImage()) {
            gridItems.initBackgroundItem();
        }
        background.updateTiles();
        render();
    }

    public void onCancel(boolean hasStoreItems) {
        // Restores the snapshot the same way as cancelBackground.
        cancelBackground(false);
    }

    private void render() {
        // The redraw request goes only to an attached view, but the layout is marked dirty either
        // way.
        if (view != null) {
            view.requestRender(15);
        }
        ItemUtils.setLayoutDirty(true);
    }
}
