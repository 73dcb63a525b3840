package com.jalralin.collagemaker.photoproc.freeitem;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the free collage that outlives the editor screen: the photos and their edit states, the
 * canvas ratio, the spacing, the items kept across a rebuild and the background.
 */
public final class CollageManager {
    private static CollageManager instance;

    private ArrayList<String> filePaths;
    private ArrayList<FreeItemState> itemStates;
    private int imageCount;
    private boolean reload;
    private boolean firstLaunch;
    /** Width over height of the canvas. */
    private float fullScale = 1.0f;
    private boolean defaultRatio = true;
    private boolean fullCanvas;
    private float spacing;
    private boolean spacingDisabled;
    private float angle;
    private List<GraphicItem> savedItems;
    private final EffectProcessor effectProcessor = new EffectProcessor();

    private CollageManager() {
    }

    public static synchronized CollageManager getInstance() {
        if (instance == null) {
            instance = new CollageManager();
        }
        return instance;
    }

    /** Forgets the whole collage; the next getInstance starts empty. */
    public static synchronized void reset() {
        instance = null;
    }

    public ArrayList<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(ArrayList<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void addFilePaths(ArrayList<String> paths) {
        if (filePaths == null) {
            filePaths = new ArrayList<>();
        }
        filePaths.addAll(paths);
        imageCount = filePaths.size();
    }

    public void removeFilePath(String path) {
        if (filePaths != null) {
            filePaths.remove(path);
            imageCount = filePaths.size();
        }
    }

    public ArrayList<FreeItemState> getItemStates() {
        return itemStates;
    }

    public void setItemStates(ArrayList<FreeItemState> itemStates) {
        this.itemStates = itemStates;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    /** New photos were set: the next layout is built from scratch. */
    public void prepareLayout() {
        reload = true;
    }

    public boolean needsReload() {
        return reload;
    }

    public void clearReloadFlag() {
        reload = false;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    /** Drops what a first layout must not inherit: kept items, the collage angle, the blur source. */
    public void clear() {
        savedItems = null;
        angle = 0.0f;
        effectProcessor.setSelectedItem(null);
    }

    public float getFullScale() {
        return fullScale;
    }

    public void setFullScale(float fullScale) {
        this.fullScale = fullScale;
    }

    public void setDefaultRatio(boolean defaultRatio) {
        this.defaultRatio = defaultRatio;
    }

    public boolean isOriginalRatio() {
        return defaultRatio;
    }

    public float getRatio() {
        return fullScale;
    }

    public boolean isFullCanvas() {
        return fullCanvas;
    }

    public void resetRatio() {
        defaultRatio = true;
        fullCanvas = false;
    }

    public void resetBorder() {
        spacing = 0.0f;
        spacingDisabled = false;
    }

    public void resetBackground() {
        effectProcessor.restoreDefaults();
    }

    /** Given the ratio panel's pick (width over height), which the canvas takes at its next layout. */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        fullScale = spacing;
    }

    public void setSpacingDisabled(boolean spacingDisabled) {
        this.spacingDisabled = spacingDisabled;
    }

    /** Photos get their frame unless the spacing was turned off. */
    public boolean isFreeEnabled() {
        return !spacingDisabled;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public List<GraphicItem> getSavedItems() {
        return savedItems;
    }

    public void setSavedItems(List<GraphicItem> savedItems) {
        this.savedItems = savedItems;
    }

    public EffectProcessor getEffectProcessor() {
        return effectProcessor;
    }
}
