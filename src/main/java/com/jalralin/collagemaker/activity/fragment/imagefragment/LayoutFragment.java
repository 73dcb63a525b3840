/*
 * Shows the collage template picker: a horizontal strip of templates for the current photo count,
 * plus a ratio button. When the maximum grid count is 1 or less, the fragment switches straight to
 * ImageCollageFragment instead. Template taps come back from the adapter through
 * onTemplateSelected and go to LayoutPresenter.applyTemplate. While the photo grid reloads, the
 * GridLoadListener callbacks hide the item, doodle and background views and the strip.
 * onLoadFinished shows them again and re-syncs the highlighted template with the one stored in
 * AppPreferences per maximum grid count.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.baseutils.utils.BundleBuilder;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.adapter.CollageTemplatesAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BorderHelper;
import com.jalralin.collagemaker.appdata.BorderTypeUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.view.LayoutCallback;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.presenter.image.LayoutPresenter;

import java.util.Arrays;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class LayoutFragment extends BaseAttachFragment implements CollageTemplatesAdapter.OnTemplateClickListener, LayoutCallback, PhotoGridManager.GridLoadListener
{
    @BindView(R.id.layout_ratio)
    RelativeLayout mBtnRatio;
    @BindView(R.id.templates_shadow)
    AppCompatImageView mIvShadow;
    @BindView(R.id.templates_recyclerView)
    RecyclerView mTemplatesRecyclerView;
    @BindView(R.id.layout_ratio_tv)
    TextView mTvRatio;
    @BindView(R.id.templates_line)
    View mViewLine;
    /**
     * Created only in onViewCreated when layout is enabled; otherwise it stays null, which is why
     * refreshTemplateSelection checks it.
     */
    private CollageTemplatesAdapter mTemplatesAdapter;

    /**
     * Supplies the presenter; onTemplateSelected casts this.presenter to LayoutPresenter, so the
     * two must stay the same type.
     */
    @Override
    protected final BasePresenter updateTintColorButtons() {
        return new LayoutPresenter();
    }

    @Override
    protected final Rect computeMaxDisplaySize(final int width, final int height) {
        return new Rect(0, 0, width, height - DimensionUtils.dpToPx(appContext, 180.0f));
    }

    protected final boolean isCompareEnabled() {
        return false;
    }

    @Override
    protected final boolean keepPanelOpen() {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_layout_layout;
    }

    @Override
    protected final String getLogTag() {
        return "LayoutFragment";
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // With a maximum grid count of 1 or less, no template applies. The fragment hands over to
        // ImageCollageFragment and skips all setup below, leaving mTemplatesAdapter null.
        if (!isLayoutEnabled()) {
            if (this.activity != null) {
                FragmentFactory.showFragment(this.activity, ImageCollageFragment.class);
            }
        } else {
            ViewUtils.applyTypeface(this.appContext, this.mTvRatio);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
            this.mTemplatesRecyclerView.setLayoutManager(layoutManager);
            // Adds a 15 dp gap between template items.
            this.mTemplatesRecyclerView.addItemDecoration(new SpaceItemDecoration2(DimensionUtils.dpToPx(this.appContext, 15.0f)));
            this.mTemplatesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    // Line and shadow are always in opposite states. Which one is visible depends
                    // on whether findFirstCompletelyVisibleItemPosition() is 0.
                    ViewUtils.setVisible(LayoutFragment.this.mViewLine, layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                    ViewUtils.setVisible(LayoutFragment.this.mIvShadow, layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
                }
            });
            // The chosen template is stored per maximum grid count, and templateDrawables is
            // indexed by that same count, so both lookups must use one value.
            final int templateDrawableId = AppPreferences.getTemplateDrawableId(this.appContext, ItemUtils.getMaxGridCount());
            final List<Integer> list = Arrays.asList(BorderHelper.templateDrawables[ItemUtils.getMaxGridCount()]);
            int indexOf = 0;
            if (list != null) {
                // indexOf is -1 when the stored id is not among this count's drawables; that value
                // goes on to the adapter and the scroll call unchanged.
                indexOf = list.indexOf(templateDrawableId);
            }
            this.mTemplatesAdapter = new CollageTemplatesAdapter(this.appContext, ItemUtils.getMaxGridCount(), indexOf);
            this.mTemplatesRecyclerView.setAdapter(this.mTemplatesAdapter);
            // Scrolls so the selected template sits 28 dp in from the strip's start edge rather
            // than flush against it.
            layoutManager.scrollToPositionWithOffset(indexOf, DimensionUtils.dpToPx(this.appContext, 28.0f));
            this.mTemplatesAdapter.setListener(this);
            ViewUtils.setOnClickListener(this.mBtnRatio, new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // A click during a grid load is only logged; it opens nothing and sends no
                    // Click_Layout event.
                    if (PhotoGridManager.getInstance(LayoutFragment.this.appContext).isLoading()) {
                        LogUtils.log("LayoutFragment", "Click when isLoading");
                    }
                    else {
                        // Templates that BorderTypeUtils flags as abnormity get a tip toast
                        // instead of the ratio screen; the event below is logged in both cases.
                        if (BorderTypeUtils.isAbnormityTemplate(AppPreferences.getTemplateDrawableId(LayoutFragment.this.appContext, ItemUtils.getMaxGridCount()))) {
                            ShareUtils.showToast(LayoutFragment.this.getString(R.string.layout_tip), 3000);
                            LogUtils.log("LayoutFragment", "isAbnormityTemplete when click Ratio, return");
                        }
                        else {
                            // Passes a point derived from the ratio button: CENTRE_X is (left +
                            // width) / 2, and CENTRE_Y is (top + height) / 2 plus 50 dp. Example:
                            // left 40, width 200, top 10 and height 100 at 3 px per dp give
                            // CENTRE_X 120 and CENTRE_Y 55 + 150 = 205.
                            final Bundle build = new BundleBuilder().putFlag("FROM_LAYOUT").putInt("CENTRE_X", (LayoutFragment.this.mBtnRatio.getLeft() + LayoutFragment.this.mBtnRatio.getWidth()) / 2).putInt("CENTRE_Y", (LayoutFragment.this.mBtnRatio.getTop() + LayoutFragment.this.mBtnRatio.getHeight()) / 2 + DimensionUtils.dpToPx(LayoutFragment.this.appContext, 50.0f)).build();
                            FragmentFactory.showFragment(LayoutFragment.this.activity, ImageRatioFragment.class, build, false, false);
                        }
                        EventLogger.logEvent(LayoutFragment.this.getContext(), "Click_Layout", "Ratio");
                    }
                }
            });
        }
    }

    /**
     * Recomputes the selected index and photo count from stored state, then rebinds every item. It
     * does nothing before onViewCreated or when layout is disabled, because the adapter is then
     * null.
     */
    public final void refreshTemplateSelection() {
        if (this.mTemplatesAdapter != null) {
            final int indexOf = Arrays.asList(BorderHelper.templateDrawables[ItemUtils.getMaxGridCount()]).indexOf(AppPreferences.getTemplateDrawableId(this.appContext, ItemUtils.getMaxGridCount()));
            this.mTemplatesAdapter.setSelectedIndex(indexOf);
            this.mTemplatesAdapter.setPhotoCount(ItemUtils.getMaxGridCount());
            this.mTemplatesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onTemplateSelected(final int position, final PointF[][] points, final boolean resetRatio) {
        // A reset happens only when the caller asks for one and the ratio is not already 1.0. The
        // stored ratio becomes 1.0, the presenter's rect is refitted at ratio 1.0 inside
        // mMaxDisplaySize with a 30 dp value, and a tip is shown. The template is applied in
        // either case.
        if (resetRatio && ItemUtils.getRatio(this.appContext, ItemUtils.hasGridContainer()) != 1.0f) {
            ItemUtils.setRatio(this.appContext, 1.0f, ItemUtils.hasGridContainer());
            ((LayoutPresenter)this.presenter).setRect(ViewUtils.fitRect(this.mMaxDisplaySize, 1.0f, DimensionUtils.dpToPx(this.appContext, 30.0f)));
            ShareUtils.showToast(this.getString(R.string.layout_tip), 3000);
        }
        ((LayoutPresenter)this.presenter).applyTemplate(position, points);
    }

    @Override
    public final void onLoadModeChanged(final boolean loadMode) {
    }

    @Override
    public final void onImageCount(final int count) {
        // At the start of a grid load, this clears the selection and hides the item, doodle and
        // background views and the template strip until onLoadFinished shows them again.
        ItemUtils.clearSelection();
        ViewUtils.setVisibility(this.mItemView, View.GONE);
        ViewUtils.setVisibility(this.mDoodleView, View.GONE);
        ViewUtils.setVisibility(this.backgroundView, View.GONE);
        this.hideControls();
        // The ratio button shows only for exactly one image. mViewLine shows for counts below 18,
        // so 17 shows it and 18 hides it.
        this.setPanelVisible(count == 1);
        this.setToolbarVisible(count < 18);
    }

    @Override
    public final void onProgress(final int progress) {
    }

    @Override
    public final void onLoadFinished() {
        // Undoes the hiding done in onImageCount.
        ViewUtils.setVisibility(this.mItemView, View.VISIBLE);
        ViewUtils.setVisibility(this.mDoodleView, View.VISIBLE);
        ViewUtils.setVisibility(this.backgroundView, View.VISIBLE);
        this.showControls();
        // The edit layout is hidden only while the progress indicator still reports showing.
        if (this.isProgressShowing()) {
            this.hideEditLayout();
        }
        // Re-reads the stored template last, so the highlighted item matches the grid just loaded.
        this.refreshTemplateSelection();
    }

    /**
     * Templates lay out several photos.
     */
    private boolean isLayoutEnabled() {
        // onViewCreated uses this to choose between building the strip and switching to
        // ImageCollageFragment.
        return ItemUtils.getMaxGridCount() > 1;
    }

    private void hideControls() {
        ViewUtils.setVisible(this.mTemplatesRecyclerView, false);
    }

    private void showControls() {
        ViewUtils.setVisible(this.mTemplatesRecyclerView, true);
    }

    /**
     * The ratio button, for a single photo.
     */
    private void setPanelVisible(boolean visible) {
        ViewUtils.setVisible(this.mBtnRatio, visible);
    }

    /**
     * The template strip, below the most photos a template holds.
     */
    private void setToolbarVisible(boolean visible) {
        // Toggles only mViewLine, the same view the scroll listener flips.
        ViewUtils.setVisible(this.mViewLine, visible);
    }
}
