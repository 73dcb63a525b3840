/*
 * Lets the user pick one of 23 3D mirror styles from a horizontal strip of bordered image buttons,
 * each with a text label, and passes the chosen index to MirrorPresenter.applyMirror3D. The bound
 * buttons and labels are collected into two parallel lists whose positions match the style index,
 * so one index drives both the highlighting and the presenter call. selectedIndex is the shared
 * state. onViewCreated restores it from mGridContainerItem, highlights the matching entry, applies
 * it and scrolls it into view; clicks overwrite it; onDestroyView writes it back to
 * mGridContainerItem. applySelection resends whatever index is current.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.presenter.image.MirrorPresenter;
import com.jalralin.collagemaker.mvp.view.MirrorView3;

import java.util.ArrayList;
import java.util.Arrays;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Relies on inherited presenter, appContext, activity, mGridContainerItem and isBusy, none of
 * which are declared here, and implements MirrorView3.
 */
public class Mirror3DFragment extends BaseAttachFragment implements MirrorView3 {
    /**
     * Scroll container of the strip; onViewCreated scrolls it so that a restored selection past
     * the first four entries is visible.
     */
    @BindView(R.id.horizontal_scroll_view)
    HorizontalScrollView mScrollList;
    @BindView(R.id.new_mark)
    AppCompatImageView mNewIcon;

    /**
     * One label per style; after a click the selected label is white and every other label uses
     * R.color.text_color.
     */
    @BindView(R.id.tv_3d_m1)
    TextView mTv3D_M1;
    @BindView(R.id.tv_3d_m2)
    TextView mTv3D_M2;
    @BindView(R.id.tv_3d_m3)
    TextView mTv3D_M3;
    @BindView(R.id.tv_3d_m4)
    TextView mTv3D_M4;
    @BindView(R.id.tv_3d_m5)
    TextView mTv3D_M5;
    @BindView(R.id.tv_3d_m6)
    TextView mTv3D_M6;
    @BindView(R.id.tv_3d_m7)
    TextView mTv3D_M7;
    @BindView(R.id.tv_3d_m8)
    TextView mTv3D_M8;
    @BindView(R.id.tv_3d_m9)
    TextView mTv3D_M9;
    @BindView(R.id.tv_3d_m10)
    TextView mTv3D_M10;
    @BindView(R.id.tv_3d_m11)
    TextView mTv3D_M11;
    @BindView(R.id.tv_3d_m12)
    TextView mTv3D_M12;
    @BindView(R.id.tv_3d_m13)
    TextView mTv3D_M13;
    @BindView(R.id.tv_3d_m14)
    TextView mTv3D_M14;
    @BindView(R.id.tv_3d_m15)
    TextView mTv3D_M15;
    @BindView(R.id.tv_3d_m16)
    TextView mTv3D_M16;
    @BindView(R.id.tv_3d_m17)
    TextView mTv3D_M17;
    @BindView(R.id.tv_3d_m18)
    TextView mTv3D_M18;
    @BindView(R.id.tv_3d_m19)
    TextView mTv3D_M19;
    @BindView(R.id.tv_3d_m20)
    TextView mTv3D_M20;
    @BindView(R.id.tv_3d_m21)
    TextView mTv3D_M21;
    @BindView(R.id.tv_3d_m22)
    TextView mTv3D_M22;
    @BindView(R.id.tv_3d_m23)
    TextView mTv3D_M23;

    /**
     * One bordered image button per style; the suffix number minus one is the index passed to
     * applyMirror3D.
     */
    @BindView(R.id.iv_3d_m1)
    ImageBorderView mBtn3D_M1;
    @BindView(R.id.iv_3d_m2)
    ImageBorderView mBtn3D_M2;
    @BindView(R.id.iv_3d_m3)
    ImageBorderView mBtn3D_M3;
    @BindView(R.id.iv_3d_m4)
    ImageBorderView mBtn3D_M4;
    @BindView(R.id.iv_3d_m5)
    ImageBorderView mBtn3D_M5;
    @BindView(R.id.iv_3d_m6)
    ImageBorderView mBtn3D_M6;
    @BindView(R.id.iv_3d_m7)
    ImageBorderView mBtn3D_M7;
    @BindView(R.id.iv_3d_m8)
    ImageBorderView mBtn3D_M8;
    @BindView(R.id.iv_3d_m9)
    ImageBorderView mBtn3D_M9;
    @BindView(R.id.iv_3d_m10)
    ImageBorderView mBtn3D_M10;
    @BindView(R.id.iv_3d_m11)
    ImageBorderView mBtn3D_M11;
    @BindView(R.id.iv_3d_m12)
    ImageBorderView mBtn3D_M12;
    @BindView(R.id.iv_3d_m13)
    ImageBorderView mBtn3D_M13;
    @BindView(R.id.iv_3d_m14)
    ImageBorderView mBtn3D_M14;
    @BindView(R.id.iv_3d_m15)
    ImageBorderView mBtn3D_M15;
    @BindView(R.id.iv_3d_m16)
    ImageBorderView mBtn3D_M16;
    @BindView(R.id.iv_3d_m17)
    ImageBorderView mBtn3D_M17;
    @BindView(R.id.iv_3d_m18)
    ImageBorderView mBtn3D_M18;
    @BindView(R.id.iv_3d_m19)
    ImageBorderView mBtn3D_M19;
    @BindView(R.id.iv_3d_m20)
    ImageBorderView mBtn3D_M20;
    @BindView(R.id.iv_3d_m21)
    ImageBorderView mBtn3D_M21;
    @BindView(R.id.iv_3d_m22)
    ImageBorderView mBtn3D_M22;
    @BindView(R.id.iv_3d_m23)
    ImageBorderView mBtn3D_M23;

    /**
     * Both lists are filled in onViewCreated in M1..M23 order, so list position n is style index
     * n, and buttonViews.get(n) pairs with textViews.get(n).
     */
    private ArrayList<ImageBorderView> buttonViews = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();

    private boolean hasInit = false;
    /**
     * Current style index, 0..22 for the bound buttons, and 0 until a restore or a click sets it.
     * The posted scroll Runnable reads it when it runs, not when it is posted.
     */
    int selectedIndex;

    /**
     * Supplies the presenter. Every applyMirror3D call in this class casts presenter to
     * MirrorPresenter, so it must be of this type or a ClassCastException is thrown.
     */
    @Override
    protected final BasePresenter updateTintColorButtons() {
        return new MirrorPresenter();
    }

    @Override
    protected final String getLogTag() {
        return "Mirror3DFragment";
    }

    /**
     * The layout must contain every id bound above, including horizontal_scroll_view and new_mark.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_mirror_3d_layout;
    }

    @Override
    protected final Rect computeMaxDisplaySize(int imageWidth, int imageHeight) {
        // Keeps the full image width but removes 180dp from the height, anchored at the origin.
        // For example, if dpToPx returns 360 px, a 1080x1920 image gives Rect(0, 0, 1080, 1560).
        int marginBottom = DimensionUtils.dpToPx(appContext, 180.0F);
        return new Rect(0, 0, imageWidth, imageHeight - marginBottom);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are filled before the null check below, so they are populated even when
        // initialization returns early. The M1..M23 order must stay as it is, so that positions
        // keep matching style indices.
        buttonViews.addAll(Arrays.asList(mBtn3D_M1, mBtn3D_M2, mBtn3D_M3, mBtn3D_M4, mBtn3D_M5, mBtn3D_M6, mBtn3D_M7, mBtn3D_M8, mBtn3D_M9, mBtn3D_M10, mBtn3D_M11,
                mBtn3D_M12, mBtn3D_M13, mBtn3D_M14, mBtn3D_M15, mBtn3D_M16, mBtn3D_M17, mBtn3D_M18, mBtn3D_M19, mBtn3D_M20, mBtn3D_M21, mBtn3D_M22, mBtn3D_M23));
        textViews.addAll(Arrays.asList(mTv3D_M1, mTv3D_M2, mTv3D_M3, mTv3D_M4, mTv3D_M5, mTv3D_M6, mTv3D_M7, mTv3D_M8, mTv3D_M9, mTv3D_M10, mTv3D_M11, mTv3D_M12,
                mTv3D_M13, mTv3D_M14, mTv3D_M15, mTv3D_M16, mTv3D_M17, mTv3D_M18, mTv3D_M19, mTv3D_M20, mTv3D_M21, mTv3D_M22, mTv3D_M23));

        // Without the first bound button or the shared item, the method returns before
        // highlighting, applying or scrolling, and selectedIndex keeps its previous value, which
        // is 0 on a new fragment.
        if (mBtn3D_M1 == null || mGridContainerItem == null) {
            LogUtils.log("Mirror3DFragment", "initView return");
            return ;
        }

        // Reads back the index that onDestroyView stored for an earlier view of this fragment.
        selectedIndex = mGridContainerItem.getMirrorSelectedIndex();
        // Highlights only the restored entry, with a border and a white label; the other labels
        // keep the colour the layout gives them. An index outside 0..22 matches no case, so
        // nothing is highlighted, and applyMirror3D still receives that index.
        switch (selectedIndex) {
            case 0:
                mBtn3D_M1.setBorderSelected(true);
                mTv3D_M1.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 1:
                mBtn3D_M2.setBorderSelected(true);
                mTv3D_M2.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 2:
                mBtn3D_M3.setBorderSelected(true);
                mTv3D_M3.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 3:
                mBtn3D_M4.setBorderSelected(true);
                mTv3D_M4.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 4:
                mBtn3D_M5.setBorderSelected(true);
                mTv3D_M5.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 5:
                mBtn3D_M6.setBorderSelected(true);
                mTv3D_M6.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 6:
                mBtn3D_M7.setBorderSelected(true);
                mTv3D_M7.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 7:
                mBtn3D_M8.setBorderSelected(true);
                mTv3D_M8.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 8:
                mBtn3D_M9.setBorderSelected(true);
                mTv3D_M9.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 9:
                mBtn3D_M10.setBorderSelected(true);
                mTv3D_M10.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 10:
                mBtn3D_M11.setBorderSelected(true);
                mTv3D_M11.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 11:
                mBtn3D_M12.setBorderSelected(true);
                mTv3D_M12.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 12:
                mBtn3D_M13.setBorderSelected(true);
                mTv3D_M13.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 13:
                mBtn3D_M14.setBorderSelected(true);
                mTv3D_M14.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 14:
                mBtn3D_M15.setBorderSelected(true);
                mTv3D_M15.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 15:
                mBtn3D_M16.setBorderSelected(true);
                mTv3D_M16.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 16:
                mBtn3D_M17.setBorderSelected(true);
                mTv3D_M17.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 17:
                mBtn3D_M18.setBorderSelected(true);
                mTv3D_M18.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 18:
                mBtn3D_M19.setBorderSelected(true);
                mTv3D_M19.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 19:
                mBtn3D_M20.setBorderSelected(true);
                mTv3D_M20.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 20:
                mBtn3D_M21.setBorderSelected(true);
                mTv3D_M21.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 21:
                mBtn3D_M22.setBorderSelected(true);
                mTv3D_M22.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;
            case 22:
                mBtn3D_M23.setBorderSelected(true);
                mTv3D_M23.setTextColor(appContext.getResources().getColor(R.color.white_color));
                break;

        }
        ((MirrorPresenter) presenter).applyMirror3D(selectedIndex);
        // Entries 0 through 3 get no scrolling. For later entries the scroll is posted to the
        // view's queue rather than run immediately, so it happens after the current pass.
        if (selectedIndex > 3) {
            mScrollList.post(new Runnable() {
                @Override
                public void run() {
                    // Scroll the selected item into view; right-to-left layouts count from the end
                    if (DimensionUtils.isRtl(activity)) {
                        // In RTL the index is mirrored as 22 - selectedIndex and then offset by
                        // 2.5 slots of 80dp. For example, index 10 gives (22 - 10 - 2.5) * 80dp =
                        // 760dp.
                        mScrollList.scrollTo((int) ((22 - selectedIndex - 2.5f) * DimensionUtils.dpToPx(appContext, 80f)),0);
                    } else {
                        // In LTR the offset is (selectedIndex - 2.5) slots of 80dp, which places
                        // the selection about two and a half slots from the start edge. For
                        // example, index 10 gives 7.5 * 80dp = 600dp, and index 4 gives 120dp.
                        mScrollList.scrollTo((int) ((selectedIndex - 2.5f) * DimensionUtils.dpToPx(appContext, 80f)),0);
                    }
                }
            });
        }
    }

    /**
     * Maps the clicked view id to a style index, applies it through the presenter, then updates
     * the border and label colour of every entry.
     */
    @OnClick
    public void onClickView(View view) {
        // The click is processed only when ClickUtils.isValidClick accepts it for this key and the
        // fragment is attached and not busy. Otherwise the method returns before selectedIndex or
        // the presenter are touched.
        if (ClickUtils.isValidClick("sclick:button-click")) {
            if (isBusy() || !isAdded()) {
                return;
            }
            int buttonIndex = 0;
            selectedIndex = 0;
            // Each listed id iv_3d_mN sets both selectedIndex and buttonIndex to N - 1. For
            // example, iv_3d_m12 gives 11.
            switch (view.getId()) {
                case R.id.iv_3d_m1:
                    selectedIndex = 0;
                    buttonIndex = 0;
                    break;
                case R.id.iv_3d_m2:
                    selectedIndex = 1;
                    buttonIndex = 1;
                    break;
                case R.id.iv_3d_m3:
                    selectedIndex = 2;
                    buttonIndex = 2;
                    break;
                case R.id.iv_3d_m4:
                    selectedIndex = 3;
                    buttonIndex = 3;
                    break;
                case R.id.iv_3d_m5:
                    selectedIndex = 4;
                    buttonIndex = 4;
                    break;
                case R.id.iv_3d_m6:
                    selectedIndex = 5;
                    buttonIndex = 5;
                    break;
                case R.id.iv_3d_m7:
                    selectedIndex = 6;
                    buttonIndex = 6;
                    break;
                case R.id.iv_3d_m8:
                    selectedIndex = 7;
                    buttonIndex = 7;
                    break;
                case R.id.iv_3d_m9:
                    selectedIndex = 8;
                    buttonIndex = 8;
                    break;
                case R.id.iv_3d_m10:
                    selectedIndex = 9;
                    buttonIndex = 9;
                    break;
                case R.id.iv_3d_m11:
                    selectedIndex = 10;
                    buttonIndex = 10;
                    break;
                case R.id.iv_3d_m12:
                    selectedIndex = 11;
                    buttonIndex = 11;
                    break;
                case R.id.iv_3d_m13:
                    selectedIndex = 12;
                    buttonIndex = 12;
                    break;
                case R.id.iv_3d_m14:
                    selectedIndex = 13;
                    buttonIndex = 13;
                    break;
                case R.id.iv_3d_m15:
                    selectedIndex = 14;
                    buttonIndex = 14;
                    break;
                case R.id.iv_3d_m16:
                    selectedIndex = 15;
                    buttonIndex = 15;
                    break;
                case R.id.iv_3d_m17:
                    selectedIndex = 16;
                    buttonIndex = 16;
                    break;
                case R.id.iv_3d_m18:
                    selectedIndex = 17;
                    buttonIndex = 17;
                    break;
                case R.id.iv_3d_m19:
                    selectedIndex = 18;
                    buttonIndex = 18;
                    break;
                case R.id.iv_3d_m20:
                    selectedIndex = 19;
                    buttonIndex = 19;
                    break;
                case R.id.iv_3d_m21:
                    selectedIndex = 20;
                    buttonIndex = 20;
                    break;
                case R.id.iv_3d_m22:
                    selectedIndex = 21;
                    buttonIndex = 21;
                    break;
                case R.id.iv_3d_m23:
                    selectedIndex = 22;
                    buttonIndex = 22;
                    break;
                default:
                    buttonIndex = 1;
                    break;
            }
            ((MirrorPresenter) presenter).applyMirror3D(selectedIndex);
            // buttonIndex indexes buttonViews and textViews, so it must equal the position the
            // clicked view was added at.
            View selectedIV = buttonViews.get(buttonIndex);
            // Exactly one button ends up bordered: the one that is the same object as the list
            // entry at buttonIndex, since the comparison is by reference.
            for (ImageBorderView button : buttonViews) {
                button.setBorderSelected(button == selectedIV);
            }
            // The labels follow the buttons. The paired label turns white and every other label is
            // reset to R.color.text_color, which clears any earlier white highlight, including the
            // one set in onViewCreated.
            TextView selectedTv = textViews.get(buttonIndex);
            for (TextView textView : textViews) {
                if (textView == selectedTv) {
                    textView.setTextColor(appContext.getResources().getColor(R.color.white_color));
                } else {
                    textView.setTextColor(appContext.getResources().getColor(R.color.text_color));
                }
            }
        }
    }

    /**
     * Stores the current index in the shared item so the next onViewCreated can restore it. If the
     * item is null, the selection is not kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check matters because onViewCreated can run its early return when
        // mGridContainerItem is missing.
        if (mGridContainerItem != null) {
            mGridContainerItem.setMirrorSelectedIndex(selectedIndex);
        }
    }

    /**
     * Sends the current selectedIndex to the presenter again without changing any view. Before any
     * restore or click, it sends 0.
     */
    public final void applySelection() {
        ((MirrorPresenter) presenter).applyMirror3D(selectedIndex);
    }
}
