/*
 * Feeds an endless RecyclerView of Pro feature rows by cycling through four icon and text pairs
 * kept in parallel arrays. Positions wrap with a modulo, so ICONS and TEXTS must stay the same
 * length and in the same order.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The Pro features on the subscribe page, repeated without end so that the page's slow scroll to
 * the last position keeps them passing by.
 */
public final class ProFeatureAdapter extends RecyclerView.Adapter<ProFeatureAdapter.FeatureHolder> {
    private static final int[] ICONS = {R.drawable.icon_pro_noads, R.drawable.icon_pro_sticker,
            R.drawable.icon_pro_filter, R.drawable.icon_pro_background};
    private static final int[] TEXTS = {R.string.pro_feature_noads, R.string.pro_feature_sticker,
            R.string.pro_feature_filter, R.string.pro_feature_background};

    private final Context context;

    public ProFeatureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public FeatureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeatureHolder(LayoutInflater.from(context).inflate(R.layout.item_pro_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(FeatureHolder holder, int position) {
        // Position 5 gives index 1, the second feature, and every lap of four repeats the same
        // rows.
        int index = position % ICONS.length;
        holder.icon.setImageResource(ICONS[index]);
        holder.text.setText(TEXTS[index]);
    }

    @Override
    public int getItemCount() {
        // The count is the largest int, so the list has no reachable end; each position still maps
        // to a real feature through the modulo.
        return Integer.MAX_VALUE;
    }

    static final class FeatureHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        FeatureHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.pro_feature_icon);
            text = (TextView) view.findViewById(R.id.pro_feature_text);
        }
    }
}
