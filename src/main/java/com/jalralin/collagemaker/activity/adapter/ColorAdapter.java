/*
 * Lists palette colors from ColorPalette as ColorView swatches and draws a border around the one
 * at selectedIndex. With colorPicker set, the palette's first entry is dropped, so every index
 * here is one lower than in ColorPalette.colors. Selection can be set by index or by color string,
 * and both ways redraw every row.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.widget.ColorView;
import com.jalralin.collagemaker.appdata.ColorPalette;

import java.util.ArrayList;
import java.util.Arrays;

import photocollage.photoeditor.photocollageeditor.R;

public final class ColorAdapter extends RecyclerView.Adapter {

	private final Context context;
	/**
	 * This is the adapter's own list, filled by copying the palette, so removing the first entry
	 * leaves ColorPalette.colors as it is.
	 */
	private ArrayList<String> colors = new ArrayList<>();
	private int selectedIndex;

	public ColorAdapter(Context context, boolean colorPicker) {
		this.context = context;
		colors.clear();
		colors.addAll(Arrays.asList(ColorPalette.colors));
		if (colorPicker) {
			colors.remove(0);
		}
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int uselessTypeParam) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.color_select_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorHolder colorSelectorHolder = (ColorHolder) holder;
        colorSelectorHolder.colorView.setColor(colors.get(position));
		colorSelectorHolder.colorView.showBorder(selectedIndex == position);
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

	/**
	 * Matches the exact string with indexOf. A color not in the list sets the index to -1, so no
	 * swatch is bordered. A null or empty color leaves the selection as it was.
	 */
	public void selectColor(String color) {
		if (colors != null && !TextUtils.isEmpty(color)) {
            LogUtils.log("ColorSelectorAdapter", "color=" + color);
			selectedIndex = colors.indexOf(color);
            notifyDataSetChanged();
		}
	}

    public int getSelectedIndex() {
        return selectedIndex;
    }

	public final class ColorHolder extends RecyclerView.ViewHolder {
		private final ColorView colorView;

        public ColorHolder(View view) {
            super(view);
			colorView = (ColorView) view.findViewById(R.id.color_select_item);
        }

		public ColorView getColorView() {
            return colorView;
        }

    }
}
