/*
 * Edits the selected text item's colour from a palette and its opacity from a seek bar. Each user
 * edit looks up the selected text in ItemManager, writes the value to it, stores it under a
 * preference key and calls requestRender(1). updateTextItem only moves the palette and seek bar to
 * an item's values, without changing the item.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.jalralin.collagemaker.activity.adapter.ColorAdapter;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpPanel;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.base.PanelPresenter;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Text colour and opacity. Both are also saved, so the next text starts with them.
 */
public class TextColorPanel extends BaseMvpPanel {
    private ColorAdapter colorAdapter;
    /**
     * Progress is the item's opacity progress as TextItem stores it, copied in both directions.
     */
    private SeekBar opacitySeekBar;

    @Override
    protected final BasePresenter updateTintColorButtons() {
        return new PanelPresenter<>();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_text_color_layout;
    }

    @Override
    protected final String getLogTag() {
        return "TextColorPanel";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView colorList = view.findViewById(R.id.text_color_list);
        opacitySeekBar = view.findViewById(R.id.text_opacity_seekbar);
        colorAdapter = setUpPalette(colorList);
        // Runs before the seek bar listener exists, so the initial progress does not count as an
        // edit.
        updateTextItem(ItemManager.getInstance().getSelectedTextItem());
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TextItem textItem = ItemManager.getInstance().getSelectedTextItem();
                // fromUser filters out setProgress calls from updateTextItem, so showing another
                // item neither rewrites it nor overwrites the saved opacity. Nothing is saved
                // while no text is selected.
                if (fromUser && textItem != null) {
                    textItem.setOpacityProgress(progress);
                    // Saved on every step of a drag, not only on release; apply() writes the
                    // preference asynchronously.
                    AppPreferences.getPreferences(appContext).edit().putInt("TextOpacityProgress", progress).apply();
                    requestRender(1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected final void onColorPicked(int color) {
        TextItem textItem = ItemManager.getInstance().getSelectedTextItem();
        if (textItem != null) {
            textItem.setColor(color);
            // Only a colour applied to a selected item is saved; with no selection the pick is
            // dropped entirely.
            AppPreferences.getPreferences(appContext).edit().putInt("KEY_TEXT_COLOR", color).apply();
            requestRender(1);
        }
    }

    public final void updateTextItem(TextItem textItem) {
        if (textItem != null && colorAdapter != null) {
            // The palette is matched on getColor2 after ViewUtils.formatColor, while onColorPicked
            // writes with setColor.
            colorAdapter.selectColor(ViewUtils.formatColor(textItem.getColor2()));
            // This setProgress arrives with fromUser false, so the listener leaves the item and
            // the preferences alone.
            opacitySeekBar.setProgress(textItem.getOpacityProgress());
        }
    }
}
