/*
 * Shows the layout templates available for a given photo count as tinted icons and reports a newly
 * picked template to an OnTemplateClickListener. The template drawable ids come from
 * BorderHelper.templateDrawables, indexed by photo count, and selectedIndex decides which icon
 * gets the white tint. A click moves the selection. When the clicked template differs from the one
 * saved in AppPreferences for the current maximum grid count, the click also saves the new id and
 * calls the listener. setPhotoCount swaps the id array and redraws, while setSelectedIndex only
 * stores the index.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BorderHelper;
import com.jalralin.collagemaker.appdata.BorderTypeUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

import photocollage.photoeditor.photocollageeditor.R;

public final class CollageTemplatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final LayoutInflater inflater;
	private int selectedIndex = 0;
	private Context context;
	/**
	 * Drawable resource ids of the templates; each id is also the template's key in preferences
	 * and in BorderHelper lookups.
	 */
	private Integer[] templateIds;
	private int itemSize;
    private OnTemplateClickListener listener;

    public interface OnTemplateClickListener {

        void onTemplateSelected(int index, PointF[][] relativePoints, boolean specialLayout);

    }

    public CollageTemplatesAdapter(Context context, int photoCount, int startIndex) {
		// photoCount must be from 0 to 18 inclusive because it indexes templateDrawables; anything
		// else throws before any field is set.
		if (photoCount < 0 || photoCount > 18) {
            throw new IllegalArgumentException("photo count can only be more than 0 and less than " + 18 + "!");
		}
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemSize = DimensionUtils.dpToPx(context, 52);
        this.templateIds = BorderHelper.templateDrawables[photoCount];
        this.selectedIndex = startIndex;
    }

    public OnTemplateClickListener getListener() {
		return this.listener;
	}

    public void setListener(OnTemplateClickListener listener) {
		this.listener = listener;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_collage_templates_item, viewGroup, false);
        final TemplateHolder holder = new TemplateHolder(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // Clicks are ignored while PhotoGridManager reports loading, so the selection
                // cannot change mid-load.
                if (PhotoGridManager.getInstance(context).isLoading()) {
                    LogUtils.log("CollageTemplatesAdapter", "Click when isLoading");
					return;
				}
                // The holder is read back from the root view's tag, which onBindViewHolder sets,
                // and its current adapter position becomes the selection.
                selectedIndex = ((TemplateHolder) view.getTag()).getAdapterPosition();
                // All rows are redrawn so the old icon loses the white tint and the new one gains
                // it, even when the listener is not called below.
                notifyDataSetChanged();
                int selectedTemplateId = AppPreferences.getTemplateDrawableId(context,
                        ItemUtils.getMaxGridCount());
                // Nothing is saved or reported when no listener is set, or when the clicked
                // template is the one already stored. Tapping the current template again only
                // repaints.
                if (null != listener && templateIds[selectedIndex] != selectedTemplateId) {
                    selectedTemplateId = templateIds[selectedIndex];
					AppPreferences.setTemplateDrawableId(context,
                            ItemUtils.getMaxGridCount(), selectedTemplateId);
                    // The new mark is cleared both on screen and in preferences, and only while it
                    // is still showing.
                    if (ViewUtils.isVisible(holder.newMarkView)) {
                        ViewUtils.setVisible(holder.newMarkView, false);

                        AppPreferences.setShowLayoutNewMark(context, selectedTemplateId, false);
                    }
                    // The callback gets the row index, the template's relative points and its
                    // special-layout flag, all looked up from the saved id.
                    listener.onTemplateSelected(selectedIndex, BorderHelper.getRelativePoints(selectedTemplateId), BorderTypeUtils.isSpecialLayout(selectedTemplateId));
                }
            }
		});
        return holder;
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int drawableId = templateIds[position];
		TemplateHolder templateHolder = (TemplateHolder)holder;
		templateHolder.imageView.setTag(drawableId);
		templateHolder.imageView.setImageResource(drawableId);
		// Selected icons are tinted white and the rest dark grey (85, 85, 85) through
		// setColorFilter.
		int selectedColor = Color.rgb(0xff, 0xff, 0xff);
		int unselectedColor = Color.rgb(85, 85, 85);
		templateHolder.imageView.setColorFilter((selectedIndex != position) ? unselectedColor
				: selectedColor);

        // Each template's new mark is read from a preference key made of EnableShowLayoutNewMark
        // plus the drawable id, and it is hidden when the key is unset.
        boolean showMark
                = AppPreferences.getPreferences(context)
                .getBoolean("EnableShowLayoutNewMark" + drawableId, false);
        ViewUtils.setVisible(templateHolder.newMarkView, showMark);
        // Stores the holder on the root view for the click listener created in onCreateViewHolder.
        templateHolder.rootView.setTag(holder);
    }

    @Override
	public int getItemCount() {
        return templateIds.length;
    }

    public void setPhotoCount(int photoCount) {
        // The same index range applies as in the constructor. The old selectedIndex is kept and
        // applies to the new list.
        templateIds = BorderHelper.templateDrawables[photoCount];
		notifyDataSetChanged();
	}

	/**
	 * Stores the index without notifying, so the caller must refresh the list.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public static final class TemplateHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView imageView;
        AppCompatImageView foregroundView;
        AppCompatImageView newMarkView;

        public TemplateHolder(View rootView) {
			super(rootView);

            this.rootView = rootView;
            imageView = (ImageView) rootView.findViewById(R.id.collageTemplateImageView);
            foregroundView = (AppCompatImageView) rootView.findViewById(R.id.foreground);
            newMarkView = (AppCompatImageView) rootView.findViewById(R.id.new_mark);
            // The foreground overlay is drawn at 25% opacity.
            ViewUtils.setAlpha(foregroundView, 0.25f);
		}

    }
}
