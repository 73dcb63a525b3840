/*
 * Binds a list of BackgroundItem rows, each a thumbnail with a name, into a RecyclerView and
 * highlights the row at selectedPosition. Cloud items get their icon through Glide, plus a pro
 * badge and a download state read from CloudStoreManager. Local items use a drawable resource and
 * may be the special Store or Custom entries. setItems and setSelectedPosition only store values,
 * so the caller must notify the adapter afterwards for rows to redraw. selectItemByName redraws
 * one matching row but does not move the selection.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.model.resource.BackgroundItem;
import com.jalralin.collagemaker.store.CloudStoreManager;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public final class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<BackgroundItem> items;
	/**
	 * Adapter position of the highlighted row; it defaults to 0, so the first row is highlighted
	 * until it is set.
	 */
	private int selectedPosition;

    public BackgroundAdapter(Context context, List<BackgroundItem> items) {
        this.items = items;
        this.context = context;
    }

    public void setItems(List<BackgroundItem> items) {
		this.items = items;
	}

    public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_background, parent, false);
        return new BackgroundHolder(view);
	}

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BackgroundItem item = items.get(position);
        BackgroundHolder backgroundHolder = (BackgroundHolder) holder;
        // Holders are recycled, so the badge, new mark, loading and reload views are all cleared
        // first. The branches below then switch on only the ones that apply to this item.
        ViewUtils.setVisible(backgroundHolder.proIconView, false);
        ViewUtils.setVisible(backgroundHolder.newMarkView, false);

        ViewUtils.setVisible(backgroundHolder.loadingView, false);
        ViewUtils.setVisible(backgroundHolder.reloadView, false);

        if (item != null) {
			if (item.isCloud) {
                // Cloud icons are fetched by Glide with the source cached on disk and a solid
                // color shown until the image arrives; dontAnimate skips the transition when a
                // recycled row is rebound.
                Glide.with(context)
                        .load(item.iconUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(new ColorDrawable(0xFF8B8F98))
                        .dontAnimate()
						.into(backgroundHolder.thumbnailView);
                backgroundHolder.nameText.setText(item.title);
                // The pro badge is shown only when activeType is 1 or 2.
                ViewUtils.setVisible(backgroundHolder.proIconView, item.storeBean.activeType == 1
                        || item.storeBean.activeType == 2);

                // null: not downloading, -1: download failed
                Integer progress = CloudStoreManager.getInstance().getDownloadProgress(item.id);
                if (progress != null) {
					if (progress == -1) {
                        ViewUtils.setVisible(backgroundHolder.reloadView, true);
					} else {
                        // Any value other than -1, such as a partial progress, shows the loading
                        // view.
                        ViewUtils.setVisible(backgroundHolder.loadingView, true);
					}
                }
            } else {
                // Clearing cancels any Glide request left from a cloud item this recycled holder
                // showed before, so a late result cannot overwrite the local icon.
                Glide.clear(backgroundHolder.thumbnailView);
				// The id is matched ignoring case. Store and Custom tiles get a dark backing
				// color, and every other local tile has its background removed, since a recycled
				// holder may still carry the previous color.
				if (item.id.equalsIgnoreCase("Store")) {
					backgroundHolder.thumbnailView.setBackgroundColor(0xFF3E3E3E);
					// The Store tile's new mark follows the EnableMoreNew preference and is hidden
					// when the preference is unset.
					ViewUtils.setVisible(backgroundHolder.newMarkView,
							AppPreferences.getPreferences(context).getBoolean("EnableMoreNew", false));
				} else if (item.id.equalsIgnoreCase("Custom")) {
					backgroundHolder.thumbnailView.setBackgroundColor(0xFF3E3E3E);
				} else {
					backgroundHolder.thumbnailView.setBackgroundDrawable(null);
				}
                backgroundHolder.thumbnailView.setImageResource(item.iconRes);
                backgroundHolder.nameText.setText(item.title);
            }

			// The Blur entry shows selection through the view's selected state with no border.
			// Every other entry, cloud or local, shows selection as a border and is never put in
			// the selected state.
			if (item.id.equalsIgnoreCase("Blur")) {
                backgroundHolder.thumbnailView.setSelected(position == selectedPosition);
                backgroundHolder.thumbnailView.showBorder(false);
			} else {
                backgroundHolder.thumbnailView.setSelected(false);
                backgroundHolder.thumbnailView.showBorder(position == selectedPosition);
			}
            // The name is drawn in white on the selected row and in text_color on the others.
            backgroundHolder.nameText.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.white_color : R.color.text_color));
            ViewUtils.applyTypeface(context, backgroundHolder.nameText);
            ViewUtils.applyTypeface(context, backgroundHolder.nameText);
            // The bound item is stored as the row's tag, so code holding only the view can recover
            // it.
            backgroundHolder.itemView.setTag(item);
        }
		
	}

    @Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Finds the first row whose id equals name exactly, case-sensitive unlike the checks in
	 * onBindViewHolder, and redraws it. selectedPosition is left unchanged, and no row is redrawn
	 * when nothing matches.
	 */
	public void selectItemByName(String name) {
		for (int i = 0; i < items.size(); i++) {
			if (TextUtils.equals(items.get(i).id, name)) {
				notifyItemChanged(i);
				break;
			}
		}
	}

    /**
     * Looks up each child view once at creation, so binding does not repeat findViewById.
     */
    public final class BackgroundHolder extends RecyclerView.ViewHolder {
        public ImageBorderView thumbnailView;

        public TextView nameText;
        public AppCompatImageView newMarkView;
        public View loadingView;
        public View reloadView;
        public View proIconView;

        private BackgroundHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageBorderView) itemView
                    .findViewById(R.id.pattern);
            nameText = (TextView) itemView.findViewById(R.id.name);
            newMarkView = (AppCompatImageView) itemView.findViewById(R.id.new_mark);
            loadingView = itemView.findViewById(R.id.loading);
            reloadView = itemView.findViewById(R.id.reload);
            proIconView = itemView.findViewById(R.id.icon_pro);
        }
    }
}
