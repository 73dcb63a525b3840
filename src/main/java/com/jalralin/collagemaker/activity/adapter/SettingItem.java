/*
 * Builds the settings screen's rows as immutable values. Each row pairs a view type, which the
 * list uses to pick a layout, with a kind, which says which setting the row is. buildItems reads
 * the subscription state and the save path at the moment it runs. A list built before a purchase
 * or a path change keeps its old rows until it is built again.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * One row of the settings list. View types: 0 header, 1 title and description, 3 the Pro offer.
 */
public final class SettingItem {
    /**
     * Kinds and view types are separate numberings. The Pro row has kind 1 but view type 3, and
     * the save-path and feedback rows both use view type 1.
     */
    public static final int KIND_HEADER = 0;
    public static final int KIND_PRO = 1;
    public static final int KIND_SAVE_PATH = 2;
    public static final int KIND_FEEDBACK = 3;

    private final int viewType;
    private final int kind;
    private final String title;
    private final String description;

    /**
     * Private, so rows come only from buildItems.
     */
    private SettingItem(int viewType, int kind, String title, String description) {
        this.viewType = viewType;
        this.kind = kind;
        this.title = title;
        this.description = description;
    }

    /** The rows as things stand: the Pro offer only while not subscribed. */
    public static List<SettingItem> buildItems(Context context) {
        List<SettingItem> items = new ArrayList<>();
        // The header carries only a title. Its description is null, and so are the Pro row's title
        // and description, so a binder must not read them for those rows.
        items.add(new SettingItem(0, KIND_HEADER, context.getString(R.string.setting_title), null));
        // Example: an unsubscribed user gets four rows (header, Pro, save path, feedback), a
        // subscribed one gets three. The positions of the later rows therefore shift by one.
        if (!BillingPrefs.isSubscribed(context)) {
            items.add(new SettingItem(3, KIND_PRO, null, null));
        }
        // The description here is the current save path, not a fixed string.
        items.add(new SettingItem(1, KIND_SAVE_PATH, context.getString(R.string.setting_savepath_title),
                AppPreferences.getSavePath(context)));
        items.add(new SettingItem(1, KIND_FEEDBACK, context.getString(R.string.setting_feedback_title),
                context.getString(R.string.setting_feedback_desc)));
        return items;
    }

    public int getViewType() {
        return viewType;
    }

    public int getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
