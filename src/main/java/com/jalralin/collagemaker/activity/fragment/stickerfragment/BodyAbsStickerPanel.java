/*
 * Shows a grid of tattoo stickers read from a JSON config in the app's assets, and hands the path
 * of a tapped sticker to the base fragment. onViewCreated asks TattooStickerParser to parse the
 * body-abs config. Its onParsed callback sets the grid's column count, keeps the path list and the
 * border flag, and installs the adapter. The click listener reads those same fields, so a tap does
 * nothing until onParsed has stored a path list.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.collagemaker.activity.adapter.StickerAnimationAdapter;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.store.TattooStickerParser;
import com.jalralin.collagemaker.store.bean.TattooStickerBean;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class BodyAbsStickerPanel extends BaseStickerFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private StickerAnimationAdapter mAdapter;

    /**
     * Sticker URIs from the parsed config, in the same order as the adapter's items; null when
     * parsing gave no bean.
     */
    private List<String> mStickerPaths;
    /**
     * The config's needMultiply flag, or false when there is no bean; passed with every tapped
     * sticker to processTattooSticker.
     */
    private boolean mEnableBorder;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_body_abs_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TattooStickerParser.parse(appContext, new TattooStickerParser.TattooParseCallback() {
            @Override
            public String getAssetPath() {
                return "tattoo_sticker/tattoo_body_abs/config.json";
            }

            @Override
            public void onParsed(TattooStickerBean bean) {
                // Three columns is the fallback when the parser returns null. GridLayoutManager
                // rejects a span count below 1, so a config's itemPerRow must be at least 1.
                int colNum = 3;
                mEnableBorder = (bean != null && bean.needMultiply);
                if (bean != null) {
                    colNum = bean.itemPerRow;
                }
                mRecyclerView.setLayoutManager(new GridLayoutManager(appContext, colNum));
                mStickerPaths = bean != null ? bean.tattooItemsUrl : null;
                mAdapter = new StickerAnimationAdapter(appContext, mStickerPaths, colNum);
                mRecyclerView.setAdapter(mAdapter);
            }
        });

        // Created without keeping a reference; it gets the RecyclerView whose item taps it
        // reports.
        new RecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Ignores taps that arrive before onParsed has run or after a null bean; position
                // must also be inside the path list.
                if (mAdapter == null || mStickerPaths == null) {
                    return;
                }
                String path = mStickerPaths.get(position);
                // Entries with an empty path are skipped instead of being parsed as a URI.
                if (!TextUtils.isEmpty(path)) {
                    processTattooSticker(Uri.parse(path), mEnableBorder);
                }
            }
        };
    }

    @Override
    protected final String getStickerTag(int position) {
        // The tag is the position with a fixed prefix, so position 4 gives AnimationSticker_4.
        return "AnimationSticker_" + position;
    }

    @Override
    protected final BaseStickerModel getStickerModel(int position) {
        return null;
    }

    @Override
    protected final String getLogTag() {
        return "DarkForcesStickerPanel";
    }

}
