/*
 * Runs the text-editing screen for a text item: it shares one bottom area between the soft
 * keyboard and four child panels (font, colour, background, snap) and hands input, edits and
 * commits to a TextPresenter. onViewCreated removes the fragment when no text item exists;
 * otherwise it switches the window to resize mode, attaches the keyboard helpers, begins the edit
 * and wires the host's cancel and apply-edit buttons. The enableRemove flag ties keyboard and
 * panels together: while it is true, a keyboard close closes the fragment. onDestroyView undoes
 * this setup and restores the host's menus.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Space;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import com.jalralin.baseutils.utils.SoftKeyboardHelper;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentTransactionHelper;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BundleUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.image.TextPresenter;
import com.jalralin.collagemaker.mvp.view.TextEditView;
import com.jalralin.collagemaker.storage.FileStorage;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreFilterBean;

import java.io.File;
import java.util.Iterator;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageTextFragment
    extends BaseAttachFragment
    implements SoftKeyboardHelper.KeyboardListener, TextEditView {
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    @BindView(R.id.btn_font_color)
    AppCompatImageView mBtnFontColor;

    @BindView(R.id.btn_font)
    AppCompatImageView mBtnFont;

    @BindView(R.id.btn_keyboard)
    AppCompatImageView mBtnKeyboard;

    @BindView(R.id.btn_background)
    AppCompatImageView mBtnBackground;

    @BindView(R.id.btn_snap)
    AppCompatImageView mBtnSnap;

    @BindView(R.id.btn_apply)
    AppCompatImageView mBtnApply;

    @BindView(R.id.bottom_child_layout)
    KPSwitchFSPanelFrameLayout mBottomChildLayout;

    @BindView(R.id.text_layout)
    ViewGroup mTextLayout;

    @BindView(R.id.text_tab_layout)
    ViewGroup mTextTabLayout;

    @BindView(R.id.space)
    Space mSpace;
    /**
     * True while the keyboard is the active bottom view. Each panel opener and apply edit clear
     * it, showKeyboardPanel and an open keyboard set it, and it survives recreation through the
     * saved state.
     */
    private boolean enableRemove = false;
    /**
     * Reports keyboard open and close with its height to onSoftKeyboardChanged. It is attached in
     * onViewCreated and detached in onDestroyView.
     */
    private SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper();
    /**
     * Returns a TextPresenter over editInput. Every presenter call in this class casts
     * this.presenter to TextPresenter.
     */
    @Override
    protected final BasePresenter updateTintColorButtons()
    {
        return new TextPresenter(editInput);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_text_layout;
    }

    @Override
    protected final boolean hasTopBar() {
        return true;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        // The store font name is read from the arguments whenever the view is created. It is null
        // when absent, and showKeyboardPanel and apply edit act on it.
        autoShowName = (getArguments() != null) ? getArguments().getString("STORE_AUTOSHOW_NAME") : null;
        // The starting tab is opened only on first creation. Mode 1 shows the keyboard, 2 colour
        // and 3 font; the default 4 opens none of them.
        if (savedInstance == null) {
            int editTextMode = getEditTextMode();
        LogUtils.log("ImageTextFragment", "editTextMode=" + editTextMode);
            if (editTextMode == 1) {
                showKeyboardPanel();
            } else if (editTextMode == 2) {
                showColorPanel();
            }else if(editTextMode == 3){
                showFontPanel();
            }
        }
        // Without a current text item there is nothing to edit. The fragment removes itself before
        // any keyboard helper is attached.
        if (ItemUtils.getTextItem() == null) {
        LogUtils.log("ImageTextFragment", "ItemUtils.getTextItem() == null");
            FragmentFactory.removeFragment(activity, ImageTextFragment.class);
            return;
        }
        softKeyboardHelper.attach(activity, this);
        // Saves the window's soft input mode and switches to resize; onDestroyView restores it
        // through setTextEditMode(false).
        setTextEditMode(true);
        ItemUtils.getTextItem().setEditing(true);
        refreshLayout();
        // The returned listener is kept so onDestroyView passes the same one back to KeyboardUtil.detach.
        this.globalLayoutListener = KeyboardUtil.attach(activity, this.mBottomChildLayout);
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.attach(this.mBottomChildLayout, this.editInput);
        TextItem textItem = ItemUtils.getTextItem();
        if (textItem != null) {
            textItem.beginEdit();
        }
        bindAlignmentButtons();
        // Cancel and apply edit live in the activity's layout, not this fragment's view, and share
        // editActionListener, which tells them apart by id.
        View mBtnCancel = this.activity.findViewById(R.id.btn_cancel_edit);
        this.applyEditButton = this.activity.findViewById(R.id.btn_apply_edit);
        ViewUtils.setOnClickListener(mBtnCancel, (this.editActionListener));
        ViewUtils.setOnClickListener(this.applyEditButton, (this.editActionListener));
        View mBtnApplyEdit = this.applyEditButton;
        EditText input = this.editInput;
        String strInput = "";
        if (input != null) {
            Editable editable = input.getText();
            strInput = (editable == null) ? "" : editable.toString();
        }
        // Apply edit shows only when the input already holds text. A null input or null Editable
        // counts as empty, and setApplyEnabled updates it later.
        ViewUtils.setVisible(mBtnApplyEdit, !TextUtils.isEmpty((CharSequence)strInput));
    }

    /**
     * Tears down in a fixed order: presenter selection and input first, then the 60dp margin, the
     * cleared input field, the keyboard listeners, the window's soft input mode, the hidden
     * alignment row and the restored host menus, and finally a relayout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((TextPresenter)this.presenter).clearSelection();
        ((TextPresenter)this.presenter).release();
        ((TextPresenter)this.presenter).stopTextInput();
        setBottomMargin(DimensionUtils.dpToPx(this.appContext, 60.0F));
        resetEditState();
        KeyboardUtil.detach(this.activity, this.globalLayoutListener);
        this.softKeyboardHelper.detach(this.activity);
        setTextEditMode(false);
        // The alignment row is looked up through the activity, and the lookup is guarded for a
        // detached activity.
        ViewUtils.setVisible((this.activity != null) ? this.activity.findViewById(R.id.text_align_layout) : null, false);
        ViewUtils.setVisibility(getBottomMenu(), View.VISIBLE);
        ViewUtils.setVisibility(this.topBar, View.GONE);
        setTopOperationVisible(true);
        refreshLayout();
    }
    /**
     * Handles the fragment's tab buttons. Font, colour and keyboard delegate to their show
     * methods, while background and snap repeat the same panel steps inline with a different
     * selected tab and child fragment.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_font:{
                showFontPanel();
                EventLogger.logEvent(this.appContext, "Click_Image_Text", "FontStyle");
                return;
            }
            case R.id.btn_keyboard: {
                showKeyboardPanel();
                EventLogger.logEvent(this.appContext, "Click_Image_Text", "SoftKeyBoard");
                return;
            }
            case R.id.btn_background: {
                // The panel area is 265dp and the alignment row's margin is 325dp. Since 325 - 265
                // = 60, the row sits 60dp above the panel, the same margin it has when no panel
                // shows.
                setBottomChildHeight(DimensionUtils.dpToPx(this.appContext, 265.0F));
                setBottomMargin(DimensionUtils.dpToPx(this.appContext, 325.0F));
                // If the keyboard closes after a panel opens, onSoftKeyboardChanged finds
                // enableRemove false and the top bar hidden. It then neither closes the fragment
                // nor reopens the keyboard.
                this.enableRemove = false;
                setTopOperationVisible(false);
                setBottomOperationVisible(false);
                ViewUtils.selectChild((View)this.mTextTabLayout, (View)this.mBtnBackground);
                ViewUtils.setVisible((View)this.mBottomChildLayout, true);
                ViewUtils.setVisible(this.topBar, false);
                ViewUtils.setVisible((View)this.mSpace, false);
                ViewUtils.setVisibility(getBottomMenu(), View.GONE);
                TextBackgroundPanel textBackgroundPanel = new TextBackgroundPanel();
                // Shows the background panel as a child fragment inside the shared bottom area.
                FragmentTransactionHelper.showFragment(getChildFragmentManager(), textBackgroundPanel, TextBackgroundPanel.class);
                ((TextPresenter)this.presenter).stopTextInput();
                EventLogger.logEvent(this.appContext, "Click_Image_Text", "FontBackground");
                return;
            }
            case R.id.btn_font_color: {
                showColorPanel();
                EventLogger.logEvent(this.appContext, "Click_Image_Text", "FontColor");
                return;
            }
            case R.id.btn_apply: {
                ((TextPresenter)this.presenter).stopTextInput();
                ((TextPresenter)this.presenter).commitText();
                FragmentFactory.closeFragment(this.activity, ImageTextFragment.class);
                return;
            }
            case R.id.btn_snap:{
                setBottomChildHeight(DimensionUtils.dpToPx(this.appContext, 265.0F));
                setBottomMargin(DimensionUtils.dpToPx(this.appContext, 325.0F));
                this.enableRemove = false;
                setTopOperationVisible(false);
                setBottomOperationVisible(false);
                ViewUtils.selectChild((View)this.mTextTabLayout, (View)this.mBtnSnap);
                ViewUtils.setVisible((View)this.mBottomChildLayout, true);
                ViewUtils.setVisible(this.topBar, false);
                ViewUtils.setVisible((View)this.mSpace, false);
                ViewUtils.setVisibility(getBottomMenu(), View.GONE);
                TextSnapPanel textSnapPanel = new TextSnapPanel();
                FragmentTransactionHelper.showFragment(getChildFragmentManager(), textSnapPanel, TextSnapPanel.class);
                ((TextPresenter)this.presenter).stopTextInput();

                EventLogger.logEvent(this.appContext, "Click_Image_Text", "FontSnap");
            }
        }
        return;
    }
    /**
     * Opens the font panel with the same steps as the other panels. It is reached from mode 3, the
     * font tab, and apply edit when a store font is pending.
     */
    protected final void showFontPanel(){

        setBottomChildHeight(DimensionUtils.dpToPx(this.appContext, 265.0F));
        setBottomMargin(DimensionUtils.dpToPx(this.appContext, 325.0F));
        this.enableRemove = false;
        setTopOperationVisible(false);
        setBottomOperationVisible(false);
        ViewUtils.selectChild((View)this.mTextTabLayout, (View)this.mBtnFont);
        ViewUtils.setVisible((View)this.mBottomChildLayout, true);
        ViewUtils.setVisible(this.topBar, false);
        ViewUtils.setVisible((View)this.mSpace, false);
        ViewUtils.setVisibility(getBottomMenu(), View.GONE);
        TextFontPanel textFontPanel = new TextFontPanel();
        FragmentTransactionHelper.showFragment(getChildFragmentManager(), textFontPanel, TextFontPanel.class);
        ((TextPresenter)this.presenter).stopTextInput();
    }

    /**
     * Opens the colour panel with the same 265dp height, 325dp margin and cleared enableRemove as
     * the other panels.
     */
    private void showColorPanel() {
        setBottomChildHeight(DimensionUtils.dpToPx(this.appContext, 265.0F));
        setBottomMargin(DimensionUtils.dpToPx(this.appContext, 325.0F));
        this.enableRemove = false;
        setTopOperationVisible(false);
        setBottomOperationVisible(false);
        ViewUtils.selectChild((View)this.mTextTabLayout, (View)this.mBtnFontColor);
        ViewUtils.setVisible((View)this.mBottomChildLayout, true);
        ViewUtils.setVisible(this.topBar, false);
        ViewUtils.setVisible((View)this.mSpace, false);
        ViewUtils.setVisibility(getBottomMenu(), View.GONE);
        TextColorPanel textColorPanel = new TextColorPanel();
        FragmentTransactionHelper.showFragment(getChildFragmentManager(), textColorPanel, TextColorPanel.class);
        ((TextPresenter)this.presenter).stopTextInput();
    }

    /**
     * Opens the keyboard panel. All four panel fragments are removed so only the keyboard area
     * shows. The panel height comes from KeyboardUtil.getKeyboardHeight, and text input restarts at the end.
     */
    private void showKeyboardPanel() {
        setBottomChildHeight(KeyboardUtil.getKeyboardHeight(this.appContext));
        // With this set, closing the keyboard while this panel shows closes the whole fragment.
        this.enableRemove = true;
        setTopOperationVisible(false);
        setBottomOperationVisible(false);
        ViewUtils.setVisible((View)this.mBottomChildLayout, true);
        // Unlike the panels, the top bar stays visible here, and onSoftKeyboardChanged reads
        // topBar.isShown to choose its branch.
        ViewUtils.setVisible(this.topBar, true);
        ViewUtils.setVisible((View)this.mSpace, false);
        ViewUtils.selectChild((View)this.mTextTabLayout, (View)this.mBtnKeyboard);
        ViewUtils.setVisibility(this.textAlignLayout, View.GONE);
        ViewUtils.setVisibility((View)this.mTextLayout, View.GONE);
        ViewUtils.setVisibility(getBottomMenu(), View.GONE);
        FragmentTransactionHelper.removeFragment(getChildFragmentManager(), TextFontPanel.class);
        FragmentTransactionHelper.removeFragment(getChildFragmentManager(), TextColorPanel.class);
        FragmentTransactionHelper.removeFragment(getChildFragmentManager(), TextBackgroundPanel.class);
        FragmentTransactionHelper.removeFragment(getChildFragmentManager(), TextSnapPanel.class);
        if(autoShowName != null){
            // Resolve the font file of the store item named by autoShowName, or null if it is not found
            String fontPath = null;
            // An empty name skips the search and leaves fontPath null.
            if (!autoShowName.isEmpty()) {
                StoreFilterBean fontBean = null;
                Iterator<StoreBean> iterator = CloudStoreManager.getInstance().getFontItems().iterator();
                while (iterator.hasNext()) {
                    StoreBean storeBean = iterator.next();
                    // The first font item whose package name matches case-insensitively and that
                    // is a StoreFilterBean wins.
                    if (storeBean.packageName.equalsIgnoreCase(autoShowName) && storeBean instanceof StoreFilterBean) {
                        fontBean = (StoreFilterBean) storeBean;
                        break;
                    }
                }
                if (fontBean != null) {
                    // The font path is the pack's font directory, a file separator, then the
                    // bean's file name.
                    fontPath = FileStorage.getFontDir(CollageMakerApplication.getContext(), fontBean.packageName)
                            + File.separator + fontBean.getFileName();
                }
            }
            // The font is saved even when no item matched, in which case a null path is stored.
            AppPreferences.setTextFont(appContext, fontPath);

            // Removing the argument stops a recreated view from applying the font again. The
            // autoShowName field stays set, and apply edit later uses it to open the font panel.
            getArguments().remove("STORE_AUTOSHOW_NAME");


        }
        ((TextPresenter)this.presenter).startTextInput();
    }
    /**
     * Does nothing unless the fragment is added and has an activity. A single listener serves all
     * three alignment buttons and tells them apart by id.
     */
    public final void bindAlignmentButtons() {
        if (isAdded() && this.activity != null) {
            View mAlignMiddle = ViewUtils.findView(this.textAlignLayout, R.id.btn_align_middle);
            View mAlignLeft = ViewUtils.findView(this.textAlignLayout, R.id.btn_align_left);
            View mAlignRight = ViewUtils.findView(this.textAlignLayout, R.id.btn_align_right);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // An unknown id leaves the alignment null, so nothing is applied below.
                    Layout.Alignment alignment = null;
                    switch (view.getId()) {
                        case R.id.btn_align_middle:
                            alignment = Layout.Alignment.ALIGN_CENTER;
                            Tracer.trace("TextAlignmentMiddle");
                                ViewUtils.setSelectedAlignment(ImageTextFragment.this.textAlignLayout, Layout.Alignment.ALIGN_CENTER);
                                LogUtils.log("TesterLog-Text", "点击字体Middle对齐按钮");
                            break;
                        case R.id.btn_align_left:
                            alignment = Layout.Alignment.ALIGN_NORMAL;
                            Tracer.trace("TextAlignmentLeft");
                                ViewUtils.setSelectedAlignment(ImageTextFragment.this.textAlignLayout, Layout.Alignment.ALIGN_NORMAL);
                                LogUtils.log("TesterLog-Text", "点击字体Left对齐");

                            break;
                        case R.id.btn_align_right:
                            alignment = Layout.Alignment.ALIGN_OPPOSITE;
                            Tracer.trace("TextAlignmentRight");
                                ViewUtils.setSelectedAlignment(ImageTextFragment.this.textAlignLayout, Layout.Alignment.ALIGN_OPPOSITE);
                                LogUtils.log("TesterLog-Text", "点击字体Right对齐");

                            break;
                    }
                    TextItem selectedTextItem = ItemManager.getInstance().getSelectedTextItem();
                    // Only the manager's selected text item receives the alignment, and only when
                    // isGridItem accepts it; a render is then requested.
                    if (ItemUtils.isGridItem(selectedTextItem) && alignment != null) {
                        selectedTextItem.setAlignment(alignment);
                        ImageTextFragment.this.requestRender(1);
                    }
                }
            };

            ViewUtils.setOnClickListener(mAlignMiddle, clickListener);
            ViewUtils.setOnClickListener(mAlignLeft, clickListener);
            ViewUtils.setOnClickListener(mAlignRight, clickListener);

            TextItem textItem = ItemUtils.getTextItem();
            // The alignment row shows only for two or more lines. A one-line item hides the row
            // and clears the selection by passing null.
            boolean showAlignment = (textItem != null && textItem.getLineCount() >= 2);
            ViewUtils.setVisible(this.textAlignLayout, showAlignment);


            Layout.Alignment alignment = (textItem != null && showAlignment) ? textItem.getAlignment() : null;
            ViewUtils.setSelectedAlignment(this.textAlignLayout, alignment);
        }
    }

    /**
     * Applies the same two-line rule as bindAlignmentButtons; onResume reaches it through
     * refreshState.
     */
    public final void refreshAlignment(TextItem item) {
        boolean showAlignment = (item != null && item.getLineCount() >= 2);
        ViewUtils.setVisible(this.textAlignLayout, showAlignment);

        Layout.Alignment alignment = (item != null && showAlignment) ? item.getAlignment() : null;
        ViewUtils.setSelectedAlignment(this.textAlignLayout, alignment);
    }



    @Override
    protected final boolean keepPanelOpen() {
        return false;
    }

    /** Like the panels, text editing leaves the canvas size as it is. */
    @Override
    protected final Rect computeMaxDisplaySize(int width, int height) {
        // Returning null leaves the display size unchanged.
        return null;
    }

    /**
     * Defaults to 4 when there are no arguments or the key is absent. The key is removed once the
     * keyboard opens, so later calls return 4.
     */
    private int getEditTextMode() {
        return (getArguments() != null) ? getArguments().getInt("EXTRA_KEY_EDIT_TEXT_MODE", 4) : 4;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard state is recorded on the panel layout before the keyboard is hidden, so the
        // open state is what gets recorded.
        this.mBottomChildLayout.recordKeyboardStatus(this.activity.getWindow());
        KeyboardUtil.hideKeyboard(this.editInput);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    private void setBottomMargin(int bottomMargin) {
        if (this.textAlignLayout != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.textAlignLayout.getLayoutParams();
            // Layout params are reassigned only when the value changes, so an equal margin
            // triggers no new layout pass.
            if (layoutParams.bottomMargin != bottomMargin) {
                layoutParams.bottomMargin = bottomMargin;
                this.textAlignLayout.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
            }
        }
    }

    /**
     * Sizes the shared bottom area, either to a panel's 265dp or to the keyboard height, and skips
     * the update when the height is already equal.
     */
    private void setBottomChildHeight(int height) {
        ViewGroup.LayoutParams layoutParams = this.mBottomChildLayout.getLayoutParams();
        if (layoutParams.height != height) {
            layoutParams.height = height;
            this.mBottomChildLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onSoftKeyboardChanged(int height, boolean isOpen) {
        LogUtils.log("ImageTextFragment", "Soft keyboard status: isOpen=" + isOpen + ", softKeyboardHeight = " + height);
        // On open, the bottom area takes the keyboard's height and the tab row, alignment row and
        // host menus are hidden.
        if (isOpen) {
             LogUtils.log("ImageTextFragment", "软键盘打开");

            ((TextPresenter)this.presenter).startTextInput();
            setBottomChildHeight(height);
            ViewUtils.setVisible((View)this.mTextLayout, false);
            ViewUtils.setVisible(this.topBar, true);
            ViewUtils.setVisible((View)this.mBottomChildLayout, true);
            ViewUtils.setVisible(this.textAlignLayout, false);
            ViewUtils.setVisible((View)this.mSpace, false);
            ViewUtils.setVisible(getBottomMenu(), false);
            this.enableRemove = true;
            // The mode argument is dropped once the keyboard first opens, so getEditTextMode then
            // returns 4 and keepOperationPanelOpen returns true.
            if (getArguments() != null) {
                setBottomOperationVisible(false);
                setTopOperationVisible(false);
                getArguments().remove("EXTRA_KEY_EDIT_TEXT_MODE");
            }
        } else {
             LogUtils.log("ImageTextFragment", "软键盘关闭");
            // A close while the keyboard was the active view ends editing and closes the fragment.
            if (this.enableRemove) {
                FragmentFactory.closeFragment(this.activity, ImageTextFragment.class);
                return;
            }
            // When the top bar shows but enableRemove is false, the bottom area is hidden, the
            // flag is set and the keyboard is shown again. The next close then closes the
            // fragment.
            if (this.topBar.isShown()) {
                ViewUtils.setVisible((View)this.mBottomChildLayout, false);
                this.enableRemove = true;
                KeyboardUtil.showKeyboard(this.editInput);
            }
        }
    }

    /**
     * Pushes the current item to each child panel that is present and skips absent ones; the snap
     * panel is synced through syncSwitch instead.
     */
    public final void dispatchTextItem(TextItem currentItem) {
        Fragment colorFragment = FragmentFactory.findFragment(getChildFragmentManager(), TextColorPanel.class);
        if (colorFragment != null) {
            ((TextColorPanel)colorFragment).updateTextItem(currentItem);
        }
        colorFragment = FragmentFactory.findFragment(getChildFragmentManager(), TextBackgroundPanel.class);
        if (colorFragment != null) {
            ((TextBackgroundPanel)colorFragment).updateTextItem(currentItem);
        }
        colorFragment = FragmentFactory.findFragment(getChildFragmentManager(), TextSnapPanel.class);
        if (colorFragment != null) {
            ((TextSnapPanel)colorFragment).syncSwitch(currentItem);
        }
        colorFragment = FragmentFactory.findFragment(getChildFragmentManager(), TextFontPanel.class);
        if (colorFragment != null) {
            ((TextFontPanel)colorFragment).updateTextItem(currentItem);
        }
    }

    @Override
    protected final boolean keepOperationPanelOpen() {
        // True only in the default mode 4, including after the mode argument has been removed.
        return getEditTextMode() == 4;
    }

    @Override
    protected final Rect getBottomInsets(int bottom, int dy) {
        // Returning null leaves the bottom insets unchanged.
        return null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The saved flag is true only if enableRemove is set and the top bar is hidden. With the
        // keyboard panel showing, the top bar is visible, so false is saved, and the field is
        // overwritten with that value.
        this.enableRemove = (this.enableRemove && !this.topBar.isShown());
        boolean removeWorkaround = this.enableRemove;
        LogUtils.log("ImageTextBundle", "saveEnableRemove : " + removeWorkaround);
        outState.putBoolean("KEY_ENABLE_REMOVE", removeWorkaround);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The flag is read back from the saved state through BundleUtils.
        this.enableRemove = BundleUtils.isEnableRemove(savedInstanceState);
    }


    @Override
    public final void setApplyEnabled(boolean applyEnabled) {
        // Applies to the activity's apply-edit button found in onViewCreated.
        ViewUtils.setVisible(this.applyEditButton, applyEnabled);
    }

    @Override
    public final void updateAlignment(int lineCount, Layout.Alignment alignment) {
        // Fewer than two lines clears the selection, the same rule refreshAlignment uses, but this
        // method leaves visibility alone.
        ViewUtils.setSelectedAlignment(this.textAlignLayout, (lineCount < 2) ? null : alignment);
    }

    @Override
    protected final String getLogTag() {
        return "ImageTextFragment";
    }
    private View applyEditButton;
    /**
     * Apply edit leaves keyboard and panels for the plain edit view. Cancel reverts the edit
     * through the presenter and removes the fragment.
     */
    private View.OnClickListener editActionListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_apply_edit:
                        // Cleared first, so a keyboard close after applying does not close the
                        // fragment.
                        ImageTextFragment.this.enableRemove = false;
                        ImageTextFragment.this.bindAlignmentButtons();
                        // Sets the 60dp margin used when no panel area sits below the alignment
                        // row.
                        ImageTextFragment.this.setBottomMargin(DimensionUtils.dpToPx(ImageTextFragment.this.appContext, 60.0F));
                        ((TextPresenter)ImageTextFragment.this.presenter).applyEdit();
                        ImageTextFragment.this.setTopOperationVisible(true);
                        ImageTextFragment.this.setBottomOperationVisible(true);
                        ImageTextFragment.this.setItemMenuVisible(true);
                        ViewUtils.selectChild(ImageTextFragment.this.mTextTabLayout, null);
                        ViewUtils.setVisibility((View)ImageTextFragment.this.mTextLayout, View.VISIBLE);
                        ViewUtils.setVisibility(ImageTextFragment.this.topBar, View.GONE);
                        ViewUtils.setVisibility((View)ImageTextFragment.this.mBottomChildLayout, View.GONE);
                        ViewUtils.setVisible((View)ImageTextFragment.this.mSpace, true);
                        // A pending store font opens the font panel once; both the field and the
                        // argument are cleared so it is not opened again.
                        if (ImageTextFragment.this.autoShowName != null) {
                            autoShowName = null;
                            ImageTextFragment.this.getArguments().remove("STORE_AUTOSHOW_NAME");
                            showFontPanel();
                        }
                        break;

                    case R.id.btn_cancel_edit:
                        ((TextPresenter)ImageTextFragment.this.presenter).cancelEdit();
                        FragmentFactory.removeFragment(ImageTextFragment.this.activity, ImageTextFragment.class);
                        break;
                }
            }
    };
    private String autoShowName;
    // The host's text bar: the input field with the cancel and apply-edit buttons.
    private View topBar;
    /**
     * Holds the window's soft input mode from before editing; -1 means nothing was saved, so no
     * restore happens.
     */
    private int savedSoftInputMode = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The top bar is the base class's edit text layout, available only after super has
        // inflated the view.
        topBar = editTextLayout;
        return view;
    }

    private View getBottomMenu() {
        // Falls back to the activity's bottom_menu when the base class has no edit tools menu.
        return editToolsMenu != null ? editToolsMenu : activity.findViewById(R.id.bottom_menu);
    }

    /**
     * Free controls are toggled only when the host is an ImageFreeActivity.
     */
    private void setTopOperationVisible(boolean visible) {
        setTopToolBarVisible(visible);
        if (activity instanceof ImageFreeActivity) {
            setFreeControlsVisible(visible);
        }
    }

    private void setBottomOperationVisible(boolean visible) {
        ViewUtils.setVisible(getBottomMenu(), visible);
    }

    private void setItemMenuVisible(boolean visible) {
        if (visible) {
            showItemHandles();
        } else {
            hideItemHandles();
        }
    }

    /** While editing, the window resizes above the keyboard, as KPSwitch's panel layout needs. */
    private void setTextEditMode(boolean editing) {
        Window window = activity.getWindow();
        if (editing) {
            // The current mode is saved before it is replaced, so setTextEditMode(false) can
            // restore it.
            savedSoftInputMode = window.getAttributes().softInputMode;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else if (savedSoftInputMode != -1) {
            window.setSoftInputMode(savedSoftInputMode);
        }
    }

    private void refreshLayout() {
        // Requests a new layout of editLayout when it exists.
        if (editLayout != null) {
            editLayout.requestLayout();
        }
    }

    private void refreshState() {
        refreshAlignment(ItemUtils.getTextItem());
    }

    /** The next text starts from an empty input field. */
    private void resetEditState() {
        if (editInput != null) {
            editInput.setText("");
        }
    }
}
