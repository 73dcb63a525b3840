/*
 * Hosts three tabs for ratio, border and background, each backed by a child fragment in the same
 * container, with one child visible at a time. A tab tap returns early if its fragment is already
 * showing. Otherwise it highlights its text, shows its underline view, sets its alpha to 1.0 and
 * the others to 0.4, adds its fragment on first use or shows the existing one, and hides the other
 * two. The background tab opens when the view is created, and the apply button closes this
 * fragment through FragmentFactory. The current ratio and border progress are written to the saved
 * state.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentHelper;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentTransactionHelper;
import com.jalralin.collagemaker.appdata.BundleStateUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.freepresenter.FreeEditPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBgRatioBorderFragment extends FreeBaseFragment implements View.OnClickListener {
    @BindView(R.id.free_ratio)
    TextView mBtnRatio;
    @BindView(R.id.free_border)
    TextView mBtnBorder;
    @BindView(R.id.free_background)
    TextView mBtnBackground;
    @BindView(R.id.selected_ratio)
    View mSelectedRatio;
    @BindView(R.id.selected_border)
    View mSelectedBorder;
    @BindView(R.id.selected_bg)
    View mSelectedBackground;

    @Override
    protected BasePresenter updateTintColorButtons() {
        return new FreeEditPresenter((ImageFreeActivity) getActivity());
    }

    @Override
    protected String getLogTag() {
        return "FreeBgRatioFreeBorderFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_grid_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches on the panel, so they do not pass through to views
        // behind it.
        view.setClickable(true);
        ViewUtils.applyTypeface(appContext, mBtnRatio);
        ViewUtils.applyTypeface(appContext, mBtnBorder);
        ViewUtils.applyTypeface(appContext, mBtnBackground);

        // Opens the background tab first. On a fresh creation no child is showing, so this adds
        // FreeBgListFragment.
        onClickView(mBtnBackground);

        // The apply button is wired directly to this class's View.OnClickListener rather than
        // through the @OnClick method.
        ViewUtils.setOnClickListener(view.findViewById(R.id.free_apply), this);
    }

    @OnClick
    public void onClickView(View view) {
        if (view == mBtnRatio) {
            // Returning when the tab is already showing avoids restyling the tab row and running
            // fragment transactions again.
            if (FragmentHelper.isFragmentShowing(getChildFragmentManager(), FreeRatioFragment.class)) {
                return;
            }
            ViewUtils.setTextSelected(appContext, mBtnRatio);
            ViewUtils.setTextUnselected(appContext, mBtnBorder);
            ViewUtils.setTextUnselected(appContext, mBtnBackground);

            ViewUtils.setVisible(mSelectedRatio, true);
            ViewUtils.setVisible(mSelectedBorder, false);
            ViewUtils.setVisible(mSelectedBackground, false);

            ViewUtils.setAlpha(mBtnRatio, 1.0f);
            ViewUtils.setAlpha(mBtnBorder, 0.4f);
            ViewUtils.setAlpha(mBtnBackground, 0.4f);

            // The tag lookup decides between adding a new instance and making the existing one
            // visible again, so switching tabs keeps each child's state.
            if (getChildFragmentManager().findFragmentByTag(FreeRatioFragment.class.getName()) == null) {
                FragmentTransactionHelper.addFragment(getChildFragmentManager(), new FreeRatioFragment(), FreeRatioFragment.class, R.id.grid_fragment);
            } else {
                FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(), FreeRatioFragment.class, true);
            }
            FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(), FreeBorderFragment.class, false);
            FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(), FreeBgListFragment.class, false);
        } else if (view == mBtnBorder) {
            if (FragmentHelper.isFragmentShowing(getChildFragmentManager(), FreeBorderFragment.class)) {
                return;
            }
            ViewUtils.setTextUnselected(appContext, mBtnRatio);
            ViewUtils.setTextSelected(appContext, mBtnBorder);
            ViewUtils.setTextUnselected(appContext, mBtnBackground);

            ViewUtils.setVisible(mSelectedRatio, false);
            ViewUtils.setVisible(mSelectedBorder, true);
            ViewUtils.setVisible(mSelectedBackground, false);

            ViewUtils.setAlpha(mBtnRatio, 0.4f);
            ViewUtils.setAlpha(mBtnBorder, 1.0f);
            ViewUtils.setAlpha(mBtnBackground, 0.4f);

            if (getChildFragmentManager().findFragmentByTag(FreeBorderFragment.class.getName()) == null) {
                FragmentTransactionHelper.addFragment(getChildFragmentManager(), new FreeBorderFragment(), FreeBorderFragment.class, R.id.grid_fragment);
            } else {
                FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(), FreeBorderFragment.class, true);
            }
            FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(), FreeRatioFragment.class, false);
            FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(), FreeBgListFragment.class, false);
        } else if (view == mBtnBackground) {
            if (FragmentHelper.isFragmentShowing(getChildFragmentManager(), FreeBgListFragment.class)) {
                return;
            }
            ViewUtils.setTextUnselected(appContext, mBtnRatio);
            ViewUtils.setTextUnselected(appContext, mBtnBorder);
            ViewUtils.setTextSelected(appContext, mBtnBackground);

            ViewUtils.setVisible(mSelectedRatio, false);
            ViewUtils.setVisible(mSelectedBorder, false);
            ViewUtils.setVisible(mSelectedBackground, true);

            ViewUtils.setAlpha(mBtnRatio, 0.4f);
            ViewUtils.setAlpha(mBtnBorder, 0.4f);
            ViewUtils.setAlpha(mBtnBackground, 1.0f);

            Bundle bundle = new Bundle();
            // Only a newly added FreeBgListFragment receives the FROM_LAYOUT argument; later taps
            // reuse the existing instance with its original arguments.
            bundle.putBoolean("FROM_LAYOUT", true);
            if (getChildFragmentManager().findFragmentByTag(FreeBgListFragment.class.getName()) == null) {
                Fragment fragment = new FreeBgListFragment();
                fragment.setArguments(bundle);
                FragmentTransactionHelper.addFragment(getChildFragmentManager(), fragment, FreeBgListFragment.class, R.id.grid_fragment);
            } else {
                FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(), FreeBgListFragment.class, true);
            }
            FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(), FreeBorderFragment.class, false);
            FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(), FreeRatioFragment.class, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ratio comes from CollageManager and the border progress from preferences, so both
        // are saved whichever tab is active.
        BundleStateUtils.putRatio(outState, com.jalralin.collagemaker.photoproc.freeitem.CollageManager.getInstance().getRatio());
        BundleStateUtils.putBorder(outState, com.jalralin.collagemaker.appdata.AppPreferences.getFreeBorderProgress(activity));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.free_apply:
                // Only free_apply is handled; clicks from any other view are ignored.
                FragmentFactory.showFragmentOrClear(activity, FreeBgRatioBorderFragment.class);
                break;
            default:
                break;
        }
    }
}
