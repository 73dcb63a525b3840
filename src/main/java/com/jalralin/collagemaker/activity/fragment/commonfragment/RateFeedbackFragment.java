/*
 * Shows a dialog that offers to send feedback. Reject only closes it. Send feedback closes it,
 * marks the app as rated and opens FeedbackFragment as a new dialog. An emoji image, sized to
 * 25dp, is appended after the dialog's text.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.BaseFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ViewUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class RateFeedbackFragment extends BaseFragment {

    /**
     * One listener serves both buttons and tells them apart by view id. Clicks from any other view
     * are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.reject_btn) {
                closeDialog();
            } else if (v.getId() == R.id.send_feedback_btn) {
                closeDialog();
                // Only the feedback path marks the app as rated. Reject leaves the rating state
                // unchanged.
                AppPreferences.setRated(context);
                FragmentFactory.createDialogFragment(context, FeedbackFragment.class, null)
                        .show(getActivity().getSupportFragmentManager());
            }
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_rate_feed_back_layout;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        TextView reject_btn = (TextView) v.findViewById(R.id.reject_btn);
        TextView send_feedback_btn = (TextView) v.findViewById(R.id.send_feedback_btn);
        ViewUtils.applyTypeface(context, reject_btn);
        ViewUtils.applyTypeface(context, send_feedback_btn);
        reject_btn.setOnClickListener(clickListener);
        send_feedback_btn.setOnClickListener(clickListener);

        TextView feedbackTV = (TextView) v.findViewById(R.id.feedback_context_tv);
        // ImageSpan draws the drawable at its bounds, so they are set explicitly to a 25dp square.
        Drawable d = getResources().getDrawable(R.drawable.people_emoji_009);
        d.setBounds(0, 0, DimensionUtils.dpToPx(getContext(), 25.0F),
                DimensionUtils.dpToPx(getContext(), 25.0F));
        ImageSpan imageSpan = new ImageSpan(d);
        // The span covers all four characters, indices 0 to 4, so they render as the image rather
        // than as text. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        SpannableString spannableString = new SpannableString("face");
        spannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A space separates the emoji from the text already in the view.
        feedbackTV.append(" ");
        feedbackTV.append(spannableString);
    }

    @Override
    public final String getLogTag() {
        return "RateFeedBackFragment";
    }

}
