/*
 * Lists eight share targets in a row and hands the chosen type back through the view holder. Three
 * parallel arrays give each position its type, icon and label, so they must keep the same order.
 * setItemsEnabled rebinds every row. A disabled row is dimmed and its holder reports -1, so a
 * click handler reading getItemType gets no target.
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
 * The share targets of the result pages. Each item carries the type ImageResultPresenter.shareImage
 * switches on: 0 other apps, 1 save, 2 Instagram, 3 WhatsApp, 4 Facebook, 5 Messenger, 6 Twitter,
 * 7 email.
 */
public final class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    /**
     * Shown order is save first, then the apps, with "other apps" (type 0) last. Example: position
     * 0 gets type 1 with the save icon and save label.
     */
    private static final int[] TYPES = {1, 2, 3, 4, 5, 6, 7, 0};
    private static final int[] ICONS = {R.drawable.ic_share_save, R.drawable.ic_share_instagram,
            R.drawable.ic_share_whatsapp, R.drawable.ic_share_facebook, R.drawable.ic_share_messenger,
            R.drawable.ic_share_twitter, R.drawable.ic_share_email, R.drawable.ic_share_other};
    private static final int[] LABELS = {R.string.share_save, R.string.share_instagram,
            R.string.share_whatsapp, R.string.share_facebook, R.string.share_messenger,
            R.string.share_twitter, R.string.share_email, R.string.share_other};

    private final Context context;
    /**
     * Starts enabled; each bind copies it onto the row view.
     */
    private boolean itemsEnabled = true;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    /** While the picture is being saved the items are greyed out and a tap on them shares nothing. */
    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
        // A full rebind is needed because the enabled state lives on each bound row view, not in
        // the data.
        notifyDataSetChanged();
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        holder.type = TYPES[position];
        holder.icon.setImageResource(ICONS[position]);
        holder.label.setText(LABELS[position]);
        holder.itemView.setEnabled(itemsEnabled);
        // 0.4 alpha is the greyed look of a disabled row.
        holder.itemView.setAlpha(itemsEnabled ? 1f : 0.4f);
    }

    @Override
    public int getItemCount() {
        // The count comes from TYPES alone. ICONS and LABELS are indexed by the same position, so
        // they must be at least as long.
        return TYPES.length;
    }

    public static final class ShareViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView label;
        /**
         * Set on every bind, so a recycled holder always carries the type of its current position.
         */
        private int type;

        ShareViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.share_icon);
            label = (TextView) view.findViewById(R.id.share_label);
        }

        /** The share type, or -1 (no target) while the items are disabled. */
        public int getItemType() {
            // Reads the row view's enabled flag set in onBindViewHolder, so the answer follows the
            // last bind rather than the adapter field.
            return itemView.isEnabled() ? type : -1;
        }

        public View getIconView() {
            return icon;
        }
    }
}
