/*
 * Lists the fonts a user can pick, each row a TextView showing the font's name in that font, with
 * the selected row marked by text color. The list of (name, path) pairs is static, so every
 * instance and the static getFont share it. Each loadFonts call, from the constructor or from
 * reload, rebuilds the list from scratch. addFont prepends one font and selects it, while
 * selectFont and setSelectedIndex move the selection and redraw all rows.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.TypefaceUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.SaleText;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreFilterBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public final class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Shared list of pairs whose first value is the display name and second the font path.
	 * Built-in fonts hold only a file name, while custom fonts hold a path under the save
	 * directory.
	 */
	private static List<Pair<String, String>> fontList = new ArrayList<>();
	/**
	 * Built-in fonts, filled once by the static block; this order is their order in the picker,
	 * after any custom fonts.
	 */
	private static final List<Pair<String, String>> defaultFonts = new ArrayList<>();
	private Context context;
	private int selectedIndex = 0;

    static {
		defaultFonts.add(new Pair<>("Roboto-Medium","Roboto-Medium.ttf"));
		defaultFonts.add(new Pair<>("PermanentMarker","PermanentMarker.ttf"));
		defaultFonts.add(new Pair<>("BEBAS","BEBAS.ttf"));
		defaultFonts.add(new Pair<>("Aileron","Aileron.otf"));
		defaultFonts.add(new Pair<>("Roboto-Thin","Roboto-Thin.ttf"));
		defaultFonts.add(new Pair<>("CaviarDreams","CaviarDreams.ttf"));
		defaultFonts.add(new Pair<>("Aleo","Aleo-Regular.otf"));
		defaultFonts.add(new Pair<>("AmaticSC","AmaticSC-Regular.ttf"));
		defaultFonts.add(new Pair<>("Daniel","danielbd.ttf"));
		defaultFonts.add(new Pair<>("SEASRN","SEASRN.ttf"));
		defaultFonts.add(new Pair<>("AlexBrush","AlexBrush-Regular.ttf"));
		defaultFonts.add(new Pair<>("PUSAB","PUSAB.otf"));
		defaultFonts.add(new Pair<>("Lobster","Lobster_1.3.otf"));
		defaultFonts.add(new Pair<>("Blackout-2am","Blackout-2am.ttf"));
		defaultFonts.add(new Pair<>("Blackout-Midnight","Blackout-Midnight.ttf"));
		defaultFonts.add(new Pair<>("Roboto-Regular","Roboto-Regular.ttf"));
		defaultFonts.add(new Pair<>("RobotoCondensed","RobotoCondensed-Regular.ttf"));
		defaultFonts.add(new Pair<>("Avenir Heavy", "Avenir Heavy.otf"));
    }
    
    public FontAdapter(Context context) {
        this.context = context;

        loadFonts();
    }

	// Custom fonts first, then the built-in fonts, then fonts from the store
	private void loadFonts() {
        // The list is cleared first so repeated loads do not append duplicates.
        fontList.clear();
        // Custom fonts are files in the .font/Custom folder of the save path. Only names ending in
        // .ttf or .otf (case-sensitive) are taken, in the order File.list returns them.
        String customFontDir = AppPreferences.getSavePath(context) + "/.font/Custom";
        File file = new File(customFontDir);
        if (file.exists() && file.isDirectory()) {
            String[] fileNameList = file.list();
            if (fileNameList.length > 0) {
                for (String filename : fileNameList) {
                    if (filename.endsWith(".ttf") || filename.endsWith(".otf")) {
                        fontList.add(new Pair<>(FontUtils.getFontName(filename), customFontDir + "/" + filename));
                    }
                }
            }
        }
        fontList.addAll(defaultFonts);
        List<StoreFilterBean> storeFryFilterList = CloudStoreManager.getInstance().getDisplayFonts();
        for (StoreFilterBean storeBean : storeFryFilterList) {
            // Each display font must be a StoreBean for this cast to succeed; the row's title
            // comes from its sale text.
            SaleText text = FontUtils.getSaleText((StoreBean) storeBean);
            fontList.add(new Pair<>(text.title, FontUtils.getFontPath(storeBean)));
        }
	}

    public void reload() {
        loadFonts();
        notifyDataSetChanged();
    }

    public void addFont(String path) {
        // The new font goes to index 0, pushing every other row down by one, and becomes the
        // selection. For example, with 20 fonts the old row 0 becomes row 1.
        fontList.add(0, new Pair<>(FontUtils.getFontName(path), path));
        selectedIndex = 0;
        notifyDataSetChanged();
    }

	static final class FontHolder extends RecyclerView.ViewHolder {
		TextView fontNameView;

		public FontHolder(TextView v) {
			super(v);
			fontNameView = v;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView tv = new TextView(context);
		tv.setClickable(true);
		tv.setBackgroundResource(R.drawable.bg_common_rectangle_item);
		return new FontHolder(tv);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Pair<String, String> pair = fontList.get(position);

		FontHolder fontHolder = (FontHolder) holder;
		fontHolder.fontNameView.setText(pair.first);

		fontHolder.fontNameView.setGravity(Gravity.CENTER);
		// A font whose typeface cannot be loaded keeps its row, but the view is hidden with GONE.
		Typeface typeface = TypefaceUtils.getTypeface(context, pair.second);
		if (null != typeface) {
            fontHolder.fontNameView.setTypeface(typeface);
            fontHolder.fontNameView.setVisibility(View.VISIBLE);
		} else {
			fontHolder.fontNameView.setVisibility(View.GONE);
		}

		if (selectedIndex == position) {
			fontHolder.fontNameView.setTextColor(context.getResources().getColor(R.color.color_2acbea));
		} else {
			fontHolder.fontNameView.setTextColor(context.getResources().getColor(R.color.white_color));
		}
        fontHolder.fontNameView.setBackgroundResource(R.drawable.bg_common_rectangle_item);

        // Every bind sets 24sp text in a full-width row 47dp high.
        fontHolder.fontNameView.setTextSize(24);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, 47));
        fontHolder.fontNameView.setLayoutParams(lp);
	}

	@Override
	public int getItemCount() {
		return fontList.size();
	}
	
	public void setSelectedIndex(int index) {
		selectedIndex = index;
        notifyDataSetChanged();
	}

	/**
	 * Matches by path only; when no pair has this path, the selection stays unchanged.
	 */
	public void selectFont(String filePath) {
		for (int i = 0; i < fontList.size(); i++) {
			if (TextUtils.equals(fontList.get(i).second, filePath)) {
                selectedIndex = i;
				notifyDataSetChanged();
				break;
			}
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Indexes past the end fall back to the last font: with 20 fonts, index 25 returns the one at
	 * 19.
	 */
	public static Pair<String, String> getFont(int index) {
		return fontList.get(Math.min(index, fontList.size() - 1));
	}
    
}
