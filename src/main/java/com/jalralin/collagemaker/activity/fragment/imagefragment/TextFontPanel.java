/*
 * Lists fonts and applies a chosen one through applyFont. applyFont loads the typeface, sets it
 * and the font path on the selected text item, stores the path with AppPreferences.setTextFont and
 * renders. The list highlight is moved separately, by the click handler, selectFont, addCustomFont
 * and updateTextItem. The store button opens StoreFontFragment in the store container, and the
 * public font methods each both update the list and apply the path.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.baseutils.utils.TypefaceUtils;
import com.jalralin.collagemaker.activity.adapter.FontAdapter;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpPanel;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.base.PanelPresenter;
import com.jalralin.collagemaker.store.StoreFontFragment;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Font list of the text editor: imported fonts, the fonts in the assets, then downloaded store
 * fonts. The store button opens the font store, where fonts are downloaded or imported.
 */
public class TextFontPanel extends BaseMvpPanel {
    /**
     * Package-visible and not assigned in this class; it has to hold the font list before
     * onViewCreated runs.
     */
    RecyclerView mRecyclerView;
    private FontAdapter fontAdapter;

    @Override
    protected final BasePresenter updateTintColorButtons() {
        return new PanelPresenter<>();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_text_font_layout;
    }

    @Override
    protected final String getLogTag() {
        return "TextFontPanel";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter each time the view is created, so the list reflects the fonts present at
        // that moment.
        fontAdapter = new FontAdapter(appContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        mRecyclerView.setAdapter(fontAdapter);
        // Called after the adapter is set, so the list starts with the current item's font
        // highlighted.
        updateTextItem(ItemManager.getInstance().getSelectedTextItem());
        new RecyclerItemClickListener(mRecyclerView) {
            @Override
            public final void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // A negative position, meaning no row under the tap, is ignored.
                if (position < 0) {
                    return;
                }
                fontAdapter.setSelectedIndex(position);
                // The highlight and the saved position change even when applyFont then cannot load
                // the font.
                AppPreferences.setSelectFontPosition(appContext, position);
                // getFont gives a pair whose second value is the font path handed to applyFont.
                applyFont(FontAdapter.getFont(position).second);
            }
        };
        view.findViewById(R.id.btn_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showFragment adds nothing while a StoreFontFragment is present, so repeated taps
                // open one store page.
                FragmentFactory.showFragment(activity, StoreFontFragment.class, null,
                        R.id.full_screen_fragment_for_store, true);
            }
        });
    }

    /** A font file just imported into the custom font folder: listed first and selected. */
    public final void addCustomFont(String path) {
        if (fontAdapter != null) {
            // addFont runs first so the new path is in the list; applyFont still runs when the
            // list isn't built yet.
            fontAdapter.addFont(path);
        }
        applyFont(path);
    }

    public final void selectFont(String path) {
        if (fontAdapter != null) {
            fontAdapter.selectFont(path);
        }
        applyFont(path);
    }

    /** A store font just downloaded: the list is loaded again so that it shows. */
    public final void selectStoreFont(String path) {
        if (fontAdapter != null) {
            // Reloaded before selectFont so that the newly downloaded path can be found in the
            // list.
            fontAdapter.reload();
        }
        selectFont(path);
    }

    public final void updateTextItem(TextItem textItem) {
        if (textItem != null && fontAdapter != null) {
            // Only the highlight moves; the item already uses this font.
            fontAdapter.selectFont(textItem.getFontName());
        }
    }

    /** A font that can't be loaded leaves the text as it is. */
    private void applyFont(String path) {
        TextItem textItem = ItemManager.getInstance().getSelectedTextItem();
        Typeface typeface = TypefaceUtils.getTypeface(appContext, path);
        if (textItem == null || typeface == null) {
            // Nothing is written unless both the item and the typeface exist, so the saved text
            // font is one that loaded.
            return;
        }
        textItem.setFontName(path);
        textItem.setTypeface(typeface);
        AppPreferences.setTextFont(appContext, path);
        requestRender(1);
    }
}
