/*
 * Shows a row of background choices: a select button first, then an optional thumbnail of a picked
 * image, then the given bitmaps. Positions map to the bitmap list with an offset of one, or two
 * when a uri is set. selectedIndex is compared with the raw adapter position, so it counts the
 * button and the uri row. updateData replaces all three inputs and redraws.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ContextUtils;
import com.jalralin.collagemaker.camera.ViewUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public final class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context context;

	private List<android.graphics.Bitmap> bitmaps;

	private int selectedIndex;

	private Uri uri;

	public ThumbnailAdapter(Context context, List<Bitmap> bitmaps, Uri uri, int selectedIndex) {
		this.context = context;
		this.bitmaps = bitmaps;
		this.uri = uri;
		this.selectedIndex = selectedIndex;
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == 0 ? new ThumbnailAdapter.TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_select, parent, false)) : new ThumbnailAdapter.ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_thumbnail, parent, false));
	}

	@Override
    public int getItemViewType(int position) {
        // Type 0 is the select button at position 0; every other position, including the uri row,
        // uses the image layout.
        return position == 0 ? 0 : 1;
    }

	// Position 0 is the select button; with a uri, position 1 shows that image
	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ThumbnailAdapter.ImageHolder) {
			ImageHolder imageHolder = (ImageHolder) holder;
			int index;
			// Without a uri, position p shows bitmaps[p - 1].
			if (this.uri == null) {
				index = position - 1;
				imageHolder.thumbView.setImageBitmap(this.bitmaps.get(index));
			} else {
				// With a uri, positions from 2 map to bitmaps[position - 2]; for example, three
				// bitmaps give five rows and position 4 shows bitmaps[2].
				index = position - 2;
				if (position == 1) {
                    // The uri image is decoded and scaled to a 45dp square each time this row is
                    // bound, on the calling thread.
                    Bitmap bitmap = ViewUtils.createThumbnail(BitmapUtils.loadBitmap(this.context, this.uri), DimensionUtils.dpToPx(this.context, 45), DimensionUtils.dpToPx(this.context, 45));
                    imageHolder.thumbView.setImageBitmap(bitmap);
				} else {
					imageHolder.thumbView.setImageBitmap(this.bitmaps.get(index));
				}
			}

			// Only image rows get a border, so a selectedIndex of 0, the button, highlights
			// nothing.
			imageHolder.thumbView.showBorder(position == this.selectedIndex);
		}

	}

	@Override
    public int getItemCount() {
		// Without a uri the count is the bitmaps plus the button, so three bitmaps give four rows.
		return this.uri == null ? this.bitmaps.size() + 1 : this.bitmaps.size() + 2;
	}

	public void updateData(List<Bitmap> bitmaps, int selectedIndex, Uri uri) {
		this.bitmaps = bitmaps;
		this.selectedIndex = selectedIndex;
		this.uri = uri;
        notifyDataSetChanged();
	}

	private final class ImageHolder extends RecyclerView.ViewHolder {

		private final ImageBorderView thumbView;

		public ImageHolder(View view) {
			super(view);
			this.thumbView = (ImageBorderView) view.findViewById(R.id.thumbnail);
		}
	}

	private final class TextHolder extends RecyclerView.ViewHolder {

		private TextView selectText;

		private TextHolder(View view) {
			super(view);
			this.selectText = (TextView) view.findViewById(R.id.tv_select);
            this.selectText.setTypeface(ViewUtils.getDefaultTypeface(context));
            // When the language name is Dansk, the button text is shrunk to 8sp.
            if (ContextUtils.getLanguageName(context).equalsIgnoreCase("Dansk")) {
                this.selectText.setTextSize(8.0F);
            }
		}
	}
}
