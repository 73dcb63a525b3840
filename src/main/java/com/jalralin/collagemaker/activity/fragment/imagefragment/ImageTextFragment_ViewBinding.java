/*
 * Connects ImageTextFragment to its inflated layout. The constructor looks up each required view
 * by id and stores it in the fragment's matching field. For six image buttons it also installs a
 * click listener that forwards to the fragment's single onClick(View), so the fragment must tell
 * the buttons apart by the view it receives. The button views are also kept in this object's own
 * fields so that unbind can detach their listeners later. Binding needs the layout already
 * inflated, and unbind may run only once, because a null target marks bindings already cleared.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageTextFragment_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind; that null is what makes a second unbind throw.
     */
    private ImageTextFragment target;
    /**
     * Kept only so unbind can remove the listener from this button; the fragment's own field for
     * the same view is nulled separately.
     */
    private View applyButtonView;
    private View keyboardButtonView;
    private View fontColorButtonView;
    private View fontButtonView;
    private View snapButtonView;
    private View backgroundButtonView;
    
    public ImageTextFragment_ViewBinding(final ImageTextFragment target, final View view) {
        this.target = target;
        // findRequiredView throws, naming the field and method from this description string, when
        // the id is absent from the layout, so a layout that drops a button fails at binding time.
        final View btnApply = Utils.findRequiredView(view, R.id.btn_apply, "field 'mBtnApply' and method 'onClick'");
        // castView checks that the found view is an AppCompatImageView; a different widget type
        // under this id fails here.
        target.mBtnApply = Utils.castView(btnApply, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageView.class);
        this.applyButtonView = btnApply;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a quick double tap reaches the fragment's handler once.
        btnApply.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View view) {
                // All six buttons share this one handler, so only the view passed in distinguishes
                // them.
                target.onClick(view);
            }
        });
        final View btnKeyboard = Utils.findRequiredView(view, R.id.btn_keyboard, "field 'mBtnKeyboard' and method 'onClick'");
        target.mBtnKeyboard = Utils.castView(btnKeyboard, R.id.btn_keyboard, "field 'mBtnKeyboard'", AppCompatImageView.class);
        this.keyboardButtonView = btnKeyboard;
        btnKeyboard.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View view) {
                target.onClick(view);
            }
        });
        final View btnFontColor = Utils.findRequiredView(view, R.id.btn_font_color, "field 'mBtnFontColor' and method 'onClick'");
        target.mBtnFontColor = Utils.castView(btnFontColor, R.id.btn_font_color, "field 'mBtnFontColor'", AppCompatImageView.class);
        this.fontColorButtonView = btnFontColor;
        btnFontColor.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View view) {
                target.onClick(view);
            }
        });
        final View btnFont = Utils.findRequiredView(view, R.id.btn_font, "field 'mBtnFont' and method 'onClick'");
        target.mBtnFont = Utils.castView(btnFont, R.id.btn_font, "field 'mBtnFont'", AppCompatImageView.class);
        this.fontButtonView = btnFont;
        btnFont.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View view) {
                target.onClick(view);
            }
        });
        final View btnSnap = Utils.findRequiredView(view, R.id.btn_snap, "field 'mBtnSnap' and method 'onClick'");
        target.mBtnSnap = Utils.castView(btnSnap, R.id.btn_snap, "field 'mBtnSnap'", AppCompatImageView.class);
        this.snapButtonView = btnSnap;
        btnSnap.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View view) {
                target.onClick(view);
            }
        });
        // These containers get no listeners, so unbind only has to null the fragment's fields for
        // them.
        target.mTextLayout = Utils.findRequiredViewAsType(view, R.id.text_layout, "field 'mTextLayout'", ViewGroup.class);
        target.mTextTabLayout = Utils.findRequiredViewAsType(view, R.id.text_tab_layout, "field 'mTextTabLayout'", ViewGroup.class);
        // The view under this id must be a KPSwitchFSPanelFrameLayout; a plain frame layout would
        // fail the type check.
        target.mBottomChildLayout = Utils.findRequiredViewAsType(view, R.id.bottom_child_layout, "field 'mBottomChildLayout'", KPSwitchFSPanelFrameLayout.class);
        final View btnBackground = Utils.findRequiredView(view, R.id.btn_background, "field 'mBtnBackground' and method 'onClick'");
        target.mBtnBackground = Utils.castView(btnBackground, R.id.btn_background, "field 'mBtnBackground'", AppCompatImageView.class);
        this.backgroundButtonView = btnBackground;
        btnBackground.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View view) {
                target.onClick(view);
            }
        });
        target.mSpace = Utils.findRequiredViewAsType(view, R.id.space, "field 'mSpace'", Space.class);
    }
    
    @Override
    public final void unbind() {
        final ImageTextFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mBtnApply = null;
        target.mBtnKeyboard = null;
        target.mBtnFontColor = null;
        target.mBtnFont = null;
        target.mBtnSnap = null;
        target.mTextLayout = null;
        target.mTextTabLayout = null;
        target.mBottomChildLayout = null;
        target.mBtnBackground = null;
        target.mSpace = null;
        // Removing the listeners matters because each anonymous listener captures the fragment,
        // and the views would otherwise keep holding it.
        this.applyButtonView.setOnClickListener(null);
        this.applyButtonView = null;
        this.keyboardButtonView.setOnClickListener(null);
        this.keyboardButtonView = null;
        this.fontColorButtonView.setOnClickListener(null);
        this.fontColorButtonView = null;
        this.fontButtonView.setOnClickListener(null);
        this.fontButtonView = null;
        this.snapButtonView.setOnClickListener(null);
        this.snapButtonView = null;
        this.backgroundButtonView.setOnClickListener(null);
        this.backgroundButtonView = null;
    }
}
