package com.jalralin.collagemaker.activity.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * View holders of the settings list rows, kept in each row's tag.
 */
public final class SettingHolders {

    private SettingHolders() {
    }

    public static final class HeaderViewHolder {
        public TextView title;
    }

    public static final class ItemViewHolder {
        public TextView title;
        public TextView description;
        public View divider;
    }

    public static final class ProViewHolder {
        public Button buyButton;
    }
}
