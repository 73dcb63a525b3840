/*
 * Shows a feedback form. Its send button passes the typed text, with the feedback subject string,
 * to ShareUtils.sendFeedbackEmail and then calls closeDialog. Layout and log tag come from the two
 * overrides BaseFragment asks for.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalralin.collagemaker.camera.ShareUtils;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Feedback dialog opened from RateFeedbackFragment: the text typed here goes out in the feedback
 * mail, with the device details ShareUtils adds.
 */
public class FeedbackFragment extends BaseFragment {
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_feedback_layout;
    }

    @Override
    protected final String getLogTag() {
        return "FeedbackFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText feedbackEdit = (EditText) view.findViewById(R.id.feedback_edit);
        view.findViewById(R.id.send_feedback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when send is tapped and is passed on even when empty; the
                // hosting activity is the context for the mail.
                ShareUtils.sendFeedbackEmail(getActivity(), feedbackEdit.getText().toString(),
                        getString(R.string.feedback_subject));
                // Runs right after the hand-off, whatever sendFeedbackEmail did.
                closeDialog();
            }
        });
    }
}
