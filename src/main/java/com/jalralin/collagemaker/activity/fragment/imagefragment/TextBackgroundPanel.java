/*
 * Edits the selected text item's background colour and its outline and shadow switches. The item
 * is read from ItemManager on every change rather than kept. onViewCreated builds the palette,
 * shows the current item's settings and only then attaches the switch listeners. updateTextItem
 * can be called again when another text is selected, and each change writes to the item and calls
 * requestRender(1).
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.jalralin.collagemaker.activity.adapter.ColorAdapter;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpPanel;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.base.PanelPresenter;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Label colour behind the text (or none), and the text's outline and shadow.
 */
public class TextBackgroundPanel extends BaseMvpPanel {
    // TextItem's value for "no background colour".
    private static final int NO_BACKGROUND = -20;
    /**
     * Null until onViewCreated; updateTextItem checks it so that calls made before the view exists
     * do nothing.
     */
    private ColorAdapter colorAdapter;
    private SwitchCompat outlineSwitch;
    private SwitchCompat shadowSwitch;

    /**
     * Returns a plain PanelPresenter; every edit here goes straight to the TextItem.
     */
    @Override
    protected final BasePresenter updateTintColorButtons() {
        return new PanelPresenter<>();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_text_background_layout;
    }

    @Override
    protected final String getLogTag() {
        return "TextBackgroundPanel";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView colorList = view.findViewById(R.id.text_bg_color_list);
        outlineSwitch = view.findViewById(R.id.switch_text_outline);
        shadowSwitch = view.findViewById(R.id.switch_text_shadow);
        colorAdapter = setUpPalette(colorList);
        // Called before the switch listeners below are attached, so setting the switches here
        // neither writes back to the item nor renders.
        updateTextItem(ItemManager.getInstance().getSelectedTextItem());
        view.findViewById(R.id.text_bg_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 clears the palette highlight, so no swatch looks chosen while the background
                // is off.
                colorAdapter.setSelectedIndex(-1);
                onColorPicked(NO_BACKGROUND);
            }
        });
        // One listener serves both switches. The outline switch is matched by identity, and any
        // other button is taken as the shadow switch.
        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TextItem textItem = ItemManager.getInstance().getSelectedTextItem();
                // With no selected text the switch still moves, but nothing is stored.
                if (textItem == null) {
                    return;
                }
                if (buttonView == outlineSwitch) {
                    textItem.setOutlineEnabled(isChecked);
                } else {
                    textItem.setShadowEnabled(isChecked);
                }
                requestRender(1);
            }
        };
        outlineSwitch.setOnCheckedChangeListener(switchListener);
        shadowSwitch.setOnCheckedChangeListener(switchListener);
    }

    @Override
    protected final void onColorPicked(int color) {
        TextItem textItem = ItemManager.getInstance().getSelectedTextItem();
        if (textItem != null) {
            textItem.setBackgroundColor(color);
            requestRender(1);
        }
    }

    /** Shows the item's settings; a switch set to the item's own value changes nothing. */
    public final void updateTextItem(TextItem textItem) {
        if (textItem == null || colorAdapter == null) {
            return;
        }
        // The sentinel is tested before formatColor, so "none" never tries to match a palette
        // swatch.
        if (textItem.getBackgroundColor() == NO_BACKGROUND) {
            colorAdapter.setSelectedIndex(-1);
        } else {
            colorAdapter.selectColor(ViewUtils.formatColor(textItem.getBackgroundColor()));
        }
        // Once the listeners are attached, setChecked with a different value fires them. They
        // write the same value back to the item and cause one extra render.
        outlineSwitch.setChecked(textItem.isOutlineEnabled());
        shadowSwitch.setChecked(textItem.isShadowEnabled());
    }
}
