/*
 * Runs a small panel whose switch turns centered layout on or off for the current text item.
 * onViewCreated copies the item's state into the switch before attaching the listener. User
 * toggles go through setSnapEnabled, which stores the style, lays the item out again, refreshes
 * the parent's alignment buttons, redraws and shows a tip in the activity for one second.
 * syncSwitch copies an item's state back onto the switch and uses suppressSwitchListener so that
 * the listener skips that one toggle made in code.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.collagemaker.activity.fragment.base.BaseMvpPanel;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.base.PanelPresenter;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import photocollage.photoeditor.photocollageeditor.R;

public class TextSnapPanel extends BaseMvpPanel {
    @BindView(R.id.switch_snap)
    SwitchCompat mSwitchSnap;
    @BindView(R.id.tv_text_snap)
    TextView mTvTextSnap;
    /**
     * While true, the listener applies toggles; syncSwitch sets it false for one toggle made in
     * code, and the listener then sets it back to true instead of applying the change.
     */
    private boolean suppressSwitchListener = true;
    private TextView tipView;
    /**
     * Hides the tip after the delay, but does nothing if the tip view was never found or the
     * activity is gone or finishing.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public final void run() {
            if (TextSnapPanel.this.tipView != null && TextSnapPanel.this.activity != null && !TextSnapPanel.this.activity.isFinishing()) {
                TextSnapPanel.this.tipView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected final BasePresenter updateTintColorButtons() {
        return new PanelPresenter<>();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_text_snap_layout;
    }

    @Override
    protected final boolean isSaveEnabled() {
        return false;
    }

    @Override
    protected final boolean isTouchEnabled() {
        return false;
    }

    @Override
    protected final boolean isConfirmEnabled() {
        return false;
    }

    @Override
    protected final boolean isDismissOnBack() {
        return false;
    }

    @Override
    protected final String getLogTag() {
        return "TextSnapPanel";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.adjustTextView(this.mTvTextSnap, this.appContext);
        ViewUtils.applyTypeface(this.appContext, this.mTvTextSnap);
        // The tip view is looked up in the activity rather than in this panel's layout, so it may
        // be null and is checked before each use.
        this.tipView = (TextView) this.activity.findViewById(R.id.tv_snap_tip);
        TextItem item = ItemUtils.getTextItem();
        // Set before the listener exists, so showing the current state writes no preferences; with
        // no text item the switch starts off.
        this.mSwitchSnap.setChecked(item != null && item.isCenterLayout());
        this.mSwitchSnap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!TextSnapPanel.this.suppressSwitchListener) {
                    TextSnapPanel.this.suppressSwitchListener = true;
                } else {
                    TextSnapPanel.this.setSnapEnabled(isChecked);
                }
            }
        });
    }

    public final void setSnapEnabled(boolean checked) {
        TextItem textItem = ItemUtils.getTextItem();
        if (textItem != null) {
            // Checked maps to style 1 and unchecked to 2; the same value goes to preferences and
            // to the item before its layouts are reset.
            int style = checked ? 1 : 2;
            AppPreferences.setTextStyle(this.appContext, style);
            textItem.setLayoutType(style);
            textItem.resetLayouts();
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && (parentFragment instanceof ImageTextFragment)) {
                ((ImageTextFragment) parentFragment).bindAlignmentButtons();
            }
            requestRender(1);
            if (this.tipView != null && textItem != null) {
                EventLogger.logEvent(this.appContext, "Click_Text_Snap", textItem.isCenterLayout() ? "Snap On" : "Snap Off");
                this.tipView.setText(textItem.isCenterLayout() ? R.string.sanp_tip_on : R.string.sanp_tip_off);
                this.tipView.setVisibility(View.VISIBLE);
                // Removing a pending hide first restarts the 1000 ms timer, so quick toggles keep
                // the tip visible for a full second after the last one.
                this.tipView.removeCallbacks(this.hideTipRunnable);
                this.tipView.postDelayed(this.hideTipRunnable, 1000);
            }
        }
    }

    public final void syncSwitch(TextItem textItem) {
        if (textItem != null) {
            // The listener only fires on an actual change, so only skip it then
            if (this.mSwitchSnap.isChecked() != textItem.isCenterLayout()) {
                // Cleared only when the check above has found a difference, so the setChecked call
                // fires the listener, which then resets the flag.
                this.suppressSwitchListener = false;
                this.mSwitchSnap.setChecked(textItem.isCenterLayout());
            }
        }
    }
}
