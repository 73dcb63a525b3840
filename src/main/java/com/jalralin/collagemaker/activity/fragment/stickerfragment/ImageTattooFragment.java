/*
 * Drives the tattoo editing panel. A single seek bar sets either the eraser brush size or the
 * item's opacity, and buttons send undo, redo, add, apply and cancel to ImageTattooPresenter.
 * onViewCreated looks up the undo, redo, toolbar, cancel and apply views owned by the activity and
 * makes this fragment their click listener. It ends with setEraserMode, which syncs the panel with
 * the current EmojiItem; onDestroyView detaches those views and hides them again. mEnableEraser is
 * the shared mode flag: it is saved in the instance state, and the seek callbacks read it to
 * decide what a drag changes.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.activity.widget.CustomToast;
import com.jalralin.collagemaker.activity.widget.EraserPreView;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.image.ImageTattooPresenter;
import com.jalralin.collagemaker.presenter.view.AttachView;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageTattooFragment extends BaseAttachFragment implements View.OnClickListener, SeekBarWithTextView.OnSeekListener, AttachView {

    /**
     * Event category under which every button click in onClick is logged.
     */
    private static final String LOG_USER_ACTION_TAG = "Click_Image_Tattoo";
    private TextView mBtnApply;
    private TextView mBtnCancel;
    private View mBtnUndo;
    private View mBtnRedo;
    private EraserPreView mEraserPreView;
    private View mUndoLayout;
    private View mToolBarLayout;

    /**
     * True while the seek bar controls the eraser brush size, false while it controls opacity.
     */
    private boolean mEnableEraser;
    @BindView(R.id.tattoo_opacity_seekbar)
    SeekBarWithTextView mSeekBar;
    @BindView(R.id.btn_tattoo_eraser)
    LinearLayout mBtnEraser;
    @BindView(R.id.btn_tattoo_opacity)
    LinearLayout mBtnOpacity;
    @BindView(R.id.btn_add_tattoo)
    AppCompatImageView mBtnAdd;

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private long mLastBackTime = 0;

    @Override
    protected final BasePresenter updateTintColorButtons() {
        // The casts of presenter to ImageTattooPresenter throughout this class expect this type.
        return new ImageTattooPresenter();
    }

    @Override
    protected final String getLogTag() {
        return "ImageTattooFragment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_tattoo_edit_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the mode saved by onSaveInstanceState; with no saved value the panel starts in
        // opacity mode.
        if (savedInstanceState != null) {
            mEnableEraser = savedInstanceState.getBoolean("mEnableEraser", false);
        }

        mEraserPreView = (EraserPreView) activity.findViewById(R.id.tattoo_eraser_preview);
        mUndoLayout = activity.findViewById(R.id.doodle_undo_layout);
        mBtnUndo = activity.findViewById(R.id.doodle_undo);
        mBtnRedo = activity.findViewById(R.id.doodle_redo);
        // The undo layout is shown here, but setEraserMode at the end sets its visibility again,
        // so it ends up visible only in eraser mode.
        ViewUtils.setVisible(mUndoLayout, true);
        ViewUtils.setOnClickListener(mBtnUndo, this);
        ViewUtils.setOnClickListener(mBtnRedo, this);

        mToolBarLayout = activity.findViewById(R.id.tattoo_tool_bar_layout);
        ViewUtils.setVisible(mToolBarLayout, true);

        mBtnCancel = (TextView) activity.findViewById(R.id.btn_tattoo_cancel);
        mBtnApply = (TextView) activity.findViewById(R.id.btn_tattoo_apply);
        ViewUtils.applyTypeface(appContext, mBtnCancel);
        ViewUtils.applyTypeface(appContext, mBtnApply);
        ViewUtils.setOnClickListener(mBtnCancel, this);
        ViewUtils.setOnClickListener(mBtnApply, this);

        // Starts at 0, and setEraserMode then loads the real value from the selected item if there
        // is one.
        mSeekBar.reset();
        mSeekBar.setSeekBarCurrent(0);
        mSeekBar.setOnSeekListener(this);
        ViewUtils.setOnClickListener(mBtnEraser, this);
        ViewUtils.setOnClickListener(mBtnOpacity, this);
        ViewUtils.setOnClickListener(mBtnAdd, this);

        setEraserMode(mEnableEraser);
    }

    @Override
    protected final Rect computeMaxDisplaySize(int width, int height) {
        // Keeps 252.5 dp at the bottom for the panel. At a density of 2 that is about 505 px, so a
        // 1920 px height leaves an area about 1415 px tall.
        int padding = DimensionUtils.dpToPx(appContext, 252.5f);
        return new Rect(0, 0, width, height - padding);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back under the same key in onViewCreated.
            outState.putBoolean("mEnableEraser", mEnableEraser);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is dropped unless ClickUtils accepts the click key, the fragment is not busy,
        // and it is still added.
        if (ClickUtils.isValidClick("sclick:button-click") && !isBusy() && isAdded()) {
            switch (v.getId()) {
                case R.id.doodle_undo:
                    EventLogger.logEvent(getContext(), LOG_USER_ACTION_TAG, "Undo");
                    ((ImageTattooPresenter) presenter).undo();
                    break;
                case R.id.doodle_redo:
                    EventLogger.logEvent(getContext(), LOG_USER_ACTION_TAG, "Redo");
                    ((ImageTattooPresenter) presenter).redo();
                    break;
                case R.id.btn_tattoo_opacity:
                    EventLogger.logEvent(getContext(), LOG_USER_ACTION_TAG, "Opacity");
                    setEraserMode(false);
                    break;
                case R.id.btn_tattoo_eraser:
                    EventLogger.logEvent(getContext(), LOG_USER_ACTION_TAG, "Eraser");
                    setEraserMode(true);
                    break;
                case R.id.btn_tattoo_apply:
                    EventLogger.logEvent(getContext(), LOG_USER_ACTION_TAG, "Apply");
                    ((ImageTattooPresenter) presenter).apply();
                    break;
                case R.id.btn_tattoo_cancel:
                    EventLogger.logEvent(getContext(), LOG_USER_ACTION_TAG, "Cancel");
                    ((ImageTattooPresenter) presenter).cancel();
                    break;
                case R.id.btn_add_tattoo:
                    EventLogger.logEvent(getContext(), LOG_USER_ACTION_TAG, "Add");
                    ((ImageTattooPresenter) presenter).addTattoo();
                    break;
            }
        }
    }

    /**
     * Sets the mode, tells the presenter, then updates the seek bar and the button styling, with
     * the highlight marking the active mode. When there is no current EmojiItem, both mode buttons
     * are disabled and greyed, and the seek bar is hidden at 0.
     */
    private void setEraserMode(boolean enableEraser) {
        mEnableEraser = enableEraser;
        ((ImageTattooPresenter) presenter).setEraserEnabled(mEnableEraser);
        ViewUtils.setVisible(mUndoLayout, enableEraser);
        mSeekBar.setEnabled(true);
        EmojiItem item = ItemUtils.getEmojiItem();
        if (item != null) {
            mBtnEraser.setEnabled(true);
            mBtnOpacity.setEnabled(true);
            mSeekBar.setVisible(true);
            // Eraser mode maps brush size 15..60 to 0..100, opacity mode shows transparency
            int progress = mEnableEraser ?
                    (int) ((item.getBrushSize() - 15.0f) * 100.0f / 45.0f) :
                    100 - (int) (item.getAlpha() * 100.0f);
            // For example, a brush size of 37.5 gives 22.5 * 100 / 45 = 50, and an alpha of 0.8
            // gives 100 - 80 = 20.
            mSeekBar.setSeekBarCurrent(progress);
            ((ImageView) mBtnEraser.getChildAt(0)).setColorFilter(enableEraser ?
                    Color.rgb(42, 203, 234) : Color.rgb(255, 255, 255));
            ((TextView) mBtnEraser.getChildAt(1)).setTextColor(getResources().getColor(
                    enableEraser ? R.color.color_2acbea : R.color.white_color));
            ((ImageView) mBtnOpacity.getChildAt(0)).setColorFilter(!enableEraser ?
                    Color.rgb(42, 203, 234) : Color.rgb(255, 255, 255));
            ((TextView) mBtnOpacity.getChildAt(1)).setTextColor(getResources().getColor(
                    !enableEraser ? R.color.color_2acbea : R.color.white_color));
        } else {
            mBtnEraser.setEnabled(false);
            mBtnOpacity.setEnabled(false);
            mSeekBar.setVisible(false);
            mSeekBar.setSeekBarCurrent(0);
            ((ImageView) mBtnEraser.getChildAt(0)).setColorFilter(Color.rgb(72, 72, 72));
            ((TextView) mBtnEraser.getChildAt(1)).setTextColor(getResources().getColor(
                    R.color.text_font_color));
            ((ImageView) mBtnOpacity.getChildAt(0)).setColorFilter(Color.rgb(72, 72, 72));
            ((TextView) mBtnOpacity.getChildAt(1)).setTextColor(getResources().getColor(
                    R.color.text_font_color));
        }
    }

    @Override
    public final void onPanelDisabled() {
        // Falls back to opacity mode and blocks adding new tattoos.
        setEraserMode(false);
        mBtnAdd.setEnabled(false);
    }

    @Override
    public final void setBackEnabled(boolean status) {
        if (mToolBarLayout != null) {
            mToolBarLayout.setClickable(status);
        }
    }

    @Override
    protected final boolean isEraserSupported() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These views belong to the activity and outlive this fragment's view, so their listeners
        // that point at this fragment are removed and the bars are hidden.
        ViewUtils.setOnClickListener(mBtnApply, null);
        ViewUtils.setOnClickListener(mBtnCancel, null);
        ViewUtils.setOnClickListener(mBtnUndo, null);
        ViewUtils.setOnClickListener(mBtnRedo, null);
        ViewUtils.setVisible(mUndoLayout, false);
        ViewUtils.setVisible(mToolBarLayout, false);
    }

    public final void switchToOpacity() {
        setEraserMode(false);
    }

    @Override
    public final void onEraserHide() {
        // Hides the preview that onSeekStart shows.
        ViewUtils.setVisible(mEraserPreView, false);
    }

    public final void bindCancelApply() {
        // Repeats the cancel and apply wiring done in onViewCreated.
        ViewUtils.setOnClickListener(mBtnCancel, this);
        ViewUtils.setOnClickListener(mBtnApply, this);
    }

    @Override
    public final void onSeekProgress(int progress, boolean fromUser) {
        // Only user drags change the item, so setting the seek bar from code leaves the item
        // untouched.
        if (!fromUser) {
            return;
        }
        // In eraser mode the item's brush size changes only when the preview view exists, since
        // both updates sit inside that check. In opacity mode, progress 20 sets an alpha of (100 -
        // 20) / 100 = 0.8.
        if (mEnableEraser) {
            if (mEraserPreView != null) {
                // Maps progress 0..100 back to a size of 15..60, so 50 gives 15 + 0.5 * 45 = 37.5.
                float size = 15.0f + progress / 100.0f * 45.0f;
                mEraserPreView.setEraserSize(size);
                EmojiItem item = ItemUtils.getEmojiItem();
                if (item != null) {
                    item.setBrushSize(size);
                }
            }
        } else {
            ((ImageTattooPresenter) presenter).setAlpha((100 - progress) / 100.0f);
        }
    }

    @Override
    public final void onSeekStart(SeekBarWithTextView seek) {
        // When a drag begins in eraser mode, shows the eraser preview at the size for the current
        // progress.
        if (mEnableEraser && mEraserPreView != null) {
            mEraserPreView.setVisibility(View.VISIBLE);
            float size = 15.0f + seek.getProgress() / 100.0f * 45.0f;
            mEraserPreView.setEraserSize(size);
        }
    }

    public final void handleBack() {
        // A second back press within 3000 ms cancels the edit. Presses 2 s apart cancel, while
        // presses 3.5 s apart show the toast again and restart the window. Because mLastBackTime
        // starts at 0, the first press only shows the toast.
        if (System.currentTimeMillis() - mLastBackTime < 3000L) {
            ((ImageTattooPresenter) presenter).cancel();
        } else {
            mLastBackTime = System.currentTimeMillis();
            CustomToast.makeText(appContext, R.string.exit_tip, Toast.LENGTH_SHORT).show();
        }
    }
}
