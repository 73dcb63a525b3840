/*
 * Shows the "give 5 stars" dialog and records the outcome in AppPreferences. The rate button opens
 * this app's store page and marks it rated. Reject, and any dismissal without a button, adjust the
 * counters depending on how many times the dialog has been shown. Each button stores 0 or 1 in
 * rootView's tag, which onDismiss reads to tell a reject or a plain dismissal apart from a rating.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.BaseFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ViewUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class Give5RateFragment extends BaseFragment {
    private View rootView;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_give_5_rate_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Counted only on a fresh creation. Recreating the view from saved state does not count as
        // another showing.
        if (savedInstanceState == null) AppPreferences.increaseRateCount(context);
        TextView reject_btn = (TextView) rootView.findViewById(R.id.reject_btn);
        TextView give5rate_btn = (TextView) rootView.findViewById(R.id.give5rate_btn);
        ViewUtils.applyTypeface(context, reject_btn);
        ViewUtils.applyTypeface(context, give5rate_btn);
        reject_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                // Tag 0 marks a reject, and onDismiss treats it the same as having no tag.
                rootView.setTag(0);
                int ratedCount = AppPreferences.getRateCount(context);
                // On the first showing, if the saved count is at least 3, it is reset to -2. On
                // the second showing, the app is marked as rated.
                if (ratedCount == 1 && AppPreferences.getSavedCount(context) >= 3) {
                    AppPreferences.setSavedCount(context, -2);
                } else if (ratedCount == 2) {
                    AppPreferences.setRated(context);
                }
            }
        });
        give5rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                rootView.setTag(1);
                // Opens the store page for this app's package, then marks it rated so the dismiss
                // logic skips the reject rules.
                DimensionUtils.openAppInMarket(context, getActivity().getPackageName());
                AppPreferences.setRated(context);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The tag is null when the dialog is closed by back or an outside tap, and 0 after reject.
        // Both run the reject rules, and only 1 skips them.
        Integer value = (Integer) rootView.getTag();
        if (value == null || value == 0) {
            int ratedCount = AppPreferences.getRateCount(context);
            if (ratedCount == 1 && AppPreferences.getSavedCount(context) >= 3) {
                AppPreferences.setSavedCount(context, -2);
            } else if (ratedCount == 2) {
                AppPreferences.setRated(context);
            }
        }
    }

    @Override
    public final String getLogTag() {
        return "Give5RateFragment";
    }
}
