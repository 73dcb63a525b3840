package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.state.EditTextState;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Tool bar of the grid editor. A tap posts an EditTextState whose mode names the tool, as the
 * free editor's bar does (3 filter, 4 background, 5 sticker, 6 text, 10 gallery; and 1 layout,
 * 7 tattoo, 8 doodle, 9 frame, 11 rotate, 12 mirror, 14 border); the editor's presenter opens its
 * panel. Mode 7 is the tool set of a single framed photo, whose ratio and background are in the
 * editor's own row; layout, border, background and gallery belong to a collage, mirror to the
 * mirror mode.
 */
public class EditToolsMenuLayout extends HorizontalScrollView implements View.OnClickListener {
    public static final int TOOL_LAYOUT = 1;
    public static final int TOOL_FILTER = 3;
    public static final int TOOL_BACKGROUND = 4;
    public static final int TOOL_STICKER = 5;
    public static final int TOOL_TEXT = 6;
    public static final int TOOL_TATTOO = 7;
    public static final int TOOL_DOODLE = 8;
    public static final int TOOL_FRAME = 9;
    public static final int TOOL_GALLERY = 10;
    public static final int TOOL_ROTATE = 11;
    public static final int TOOL_MIRROR = 12;
    public static final int TOOL_BORDER = 14;

    private static final int[][] TOOLS = {
            {R.id.btn_tool_layout, R.string.tool_layout, TOOL_LAYOUT},
            {R.id.btn_tool_mirror, R.string.tool_mirror, TOOL_MIRROR},
            {R.id.btn_tool_frame, R.string.tool_frame, TOOL_FRAME},
            {R.id.btn_tool_border, R.string.tool_border, TOOL_BORDER},
            {R.id.btn_tool_background, R.string.tool_background, TOOL_BACKGROUND},
            {R.id.btn_tool_filter, R.string.tool_filter, TOOL_FILTER},
            {R.id.btn_tool_rotate, R.string.tool_rotate, TOOL_ROTATE},
            {R.id.btn_tool_text, R.string.tool_text, TOOL_TEXT},
            {R.id.btn_tool_sticker, R.string.tool_sticker, TOOL_STICKER},
            {R.id.btn_tool_tattoo, R.string.tool_tattoo, TOOL_TATTOO},
            {R.id.btn_tool_doodle, R.string.tool_doodle, TOOL_DOODLE},
            {R.id.btn_tool_gallery, R.string.tool_gallery, TOOL_GALLERY},
    };

    private final LinearLayout toolsLayout;
    private int mode = 1;

    public EditToolsMenuLayout(Context context) {
        this(context, null);
    }

    public EditToolsMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setClickable(true);
        toolsLayout = new LinearLayout(context);
        toolsLayout.setOrientation(LinearLayout.HORIZONTAL);
        int width = (int) (64 * getResources().getDisplayMetrics().density);
        for (int[] tool : TOOLS) {
            TextView view = new TextView(context);
            view.setId(tool[0]);
            view.setTag(tool[2]);
            view.setText(tool[1]);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(getResources().getColorStateList(R.color.edit_tool_text));
            view.setOnClickListener(this);
            toolsLayout.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
        addView(toolsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
        boolean single = mode == 7;
        boolean collage = AppConfig.isCollageMode() && !single;
        setToolShown(R.id.btn_tool_layout, collage);
        setToolShown(R.id.btn_tool_border, collage);
        setToolShown(R.id.btn_tool_background, collage);
        setToolShown(R.id.btn_tool_gallery, collage);
        setToolShown(R.id.btn_tool_frame, single);
        setToolShown(R.id.btn_tool_mirror, AppConfig.isMirrorMode());
    }

    public int getMode() {
        return mode;
    }

    private void setToolShown(int id, boolean shown) {
        toolsLayout.findViewById(id).setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * Collapsed, the bar keeps its place but its tools are hidden behind an open panel.
     */
    public void setExpanded(boolean expanded) {
        toolsLayout.setVisibility(expanded ? VISIBLE : INVISIBLE);
    }

    public void setToolsVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Slides the bar in from below.
     */
    public void animateShow() {
        setTranslationY(getResources().getDisplayMetrics().density * 60);
        animate().translationY(0).setDuration(400).start();
    }

    @Override
    public void onClick(View view) {
        if (isClickable()) {
            EventBusManager.getInstance().post(new EditTextState((Integer) view.getTag()));
        }
    }
}
