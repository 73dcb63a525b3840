/*
 * A page with a single OK button, which removes this fragment through
 * FragmentFactory.removeFragment.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Full-screen page shown once after the Pro subscription succeeds; OK closes it.
 */
public class ProCelebrateFrament extends BaseFragment {
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_pro_celebrate_layout;
    }

    @Override
    protected final String getLogTag() {
        return "ProCelebrateFrament";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_celebrate_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeFragment finds the page by its class-name tag, so this works only when the
                // page was added under that tag, as FragmentFactory's add and show methods do. It
                // also pops the page's back-stack entry if there is one.
                FragmentFactory.removeFragment(activity, ProCelebrateFrament.class);
            }
        });
    }
}
