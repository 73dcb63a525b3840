package com.jalralin.collagemaker.filter.adjust;

/** One tool of the adjust tab: its label and icon. */
public final class AdjustToolItem {
    private final int nameResId;
    private final int iconResId;

    public AdjustToolItem(int nameResId, int iconResId) {
        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
