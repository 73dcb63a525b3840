/*
 * Builds a row of five text buttons, each given an equal share of the width. A tap posts an
 * EditTextState carrying that button's tool number, so the menu holds no editor state itself.
 * Callers can enable the add button and the photo tools separately.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.collagemaker.state.EditTextState;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Tool bar of the free editor. A tap posts an EditTextState whose type names the tool (3 filter,
 * 4 background/ratio/border, 5 sticker, 6 text, 10 add photos); the editor opens it.
 */
public class FreeBottomMenu extends LinearLayout implements View.OnClickListener {
    /**
     * Each row holds the view id, the label string resource and the tool number, which is stored
     * as the view's tag.
     */
    private static final int[][] BUTTONS = {
            {R.id.btn_free_add, R.string.free_menu_add, 10},
            {R.id.btn_free_filter, R.string.free_menu_filter, 3},
            {R.id.btn_free_background, R.string.free_menu_background, 4},
            {R.id.btn_free_sticker, R.string.free_menu_sticker, 5},
            {R.id.btn_free_text, R.string.free_menu_text, 6},
    };

    public FreeBottomMenu(Context context) {
        this(context, null);
    }

    public FreeBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
        for (int[] button : BUTTONS) {
            TextView view = new TextView(context);
            view.setId(button[0]);
            view.setTag(button[2]);
            view.setText(button[1]);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(getResources().getColorStateList(R.color.free_menu_text));
            view.setOnClickListener(this);
            // A width of 0 with weight 1 splits the bar's width evenly among the five buttons.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
    }

    public void setAddButtonEnabled(boolean enabled) {
        // A disabled view gets no click, so no state is posted for it.
        findViewById(R.id.btn_free_add).setEnabled(enabled);
    }

    /** The tools that work on photos; off while the canvas holds none. */
    public void setEditButtonsEnabled(boolean enabled) {
        findViewById(R.id.btn_free_filter).setEnabled(enabled);
        findViewById(R.id.btn_free_background).setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        // This checks the menu's own clickable flag. setClickable(false) on the menu silences
        // every button at once without changing each one's enabled state.
        if (isClickable()) {
            EventBusManager.getInstance().post(new EditTextState((Integer) view.getTag()));
        }
    }
}
