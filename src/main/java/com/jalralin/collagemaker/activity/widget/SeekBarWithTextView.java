/*
 * Wraps a platform SeekBar and a TextView in a horizontal row, shifting the bar's 0-based progress
 * by min so callers can read and set values of any integer range. Each progress change from the
 * inner bar passes through onProgressChanged, which refreshes the label and forwards the shifted
 * value to whichever of the two optional listeners is set. Set the range before the current value,
 * since the current value is stored relative to min.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A slider over a range (for example -50..50) with its current value written beside it.
 */
public class SeekBarWithTextView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar seekBar;
    private final TextView valueView;
    /**
     * Offset added to the bar's progress; with range -50..50 the bar runs 0..100, and progress 50
     * shows as 0.
     */
    private int min = 0;
    private OnSeekBarChangeListener changeListener;
    private OnSeekListener seekListener;

    public SeekBarWithTextView(Context context) {
        this(context, null);
    }

    public SeekBarWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        // Zero width with weight 1 lets the bar take all the width the label leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(2);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showValue();
    }

    public void setSeekBarRange(int min, int max) {
        this.min = min;
        // The stored progress is not moved, so the shown value shifts with the new min; a later
        // setSeekBarCurrent brings back the intended value.
        seekBar.setMax(max - min);
        showValue();
    }

    /** Moves the slider to a value of its range; listeners hear it as not from the user. */
    public void setSeekBarCurrent(int value) {
        seekBar.setProgress(value - min);
        // Refreshed here as well because the bar reports no change when the progress stays the
        // same.
        showValue();
    }

    public float getProgress() {
        return seekBar.getProgress() + min;
    }

    public void setSeekBarEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
        valueView.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setSeekBarEnabled(enabled);
    }

    /** Back to the range 0..100 at 0. */
    public void reset() {
        // The range goes first, because a value set before it would be stored against the old min.
        setSeekBarRange(0, 100);
        setSeekBarCurrent(0);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    private void showValue() {
        valueView.setText(String.valueOf(seekBar.getProgress() + min));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        showValue();
        if (changeListener != null) {
            changeListener.onProgressChanged(progress + min, fromUser);
        }
        if (seekListener != null) {
            seekListener.onSeekProgress(progress + min, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (changeListener != null) {
            changeListener.onStartTrackingTouch(this);
        }
        if (seekListener != null) {
            seekListener.onSeekStart(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (changeListener != null) {
            changeListener.onStopTrackingTouch();
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBarWithTextView seekBar);

        void onStopTrackingTouch();
    }

    public interface OnSeekListener {
        void onSeekProgress(int progress, boolean fromUser);

        void onSeekStart(SeekBarWithTextView seekBar);
    }
}
