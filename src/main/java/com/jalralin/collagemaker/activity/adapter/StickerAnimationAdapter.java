/*
 * Shows sticker image paths in a square grid. The constructor derives one cell size from the
 * screen width and span count. onCreateDefViewHolder forces each cell to that square, and convert
 * loads each path's image at the same size.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public final class StickerAnimationAdapter extends BaseQuickAdapter {
    private Context context;
    private int itemSize;

    @Override
    protected final void convert(BaseViewHolder helper, Object item) {
        // Each item is cast to String, so the list must hold only paths.
        ImageLoader.getInstance(this.context).loadImage((String) item, (ImageView) helper.getView(R.id.item_imageView), this.itemSize, this.itemSize);
    }

    public StickerAnimationAdapter(Context context, List<String> selectPath, int spanCount) {
        super(R.layout.item_animation_sticker_layout, selectPath);
        this.context = context;
        if (spanCount == 0) {
            spanCount = 3;
        }
        // For example, a 1080-pixel-wide screen with spanCount 3 gives 360-pixel cells. A span
        // count of 0 was replaced by 3 above, so this never divides by zero.
        this.itemSize = DimensionUtils.getScreenWidth(context) / spanCount;
    }

    @Override
    protected final BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        params.width = this.itemSize;
        params.height = this.itemSize;
        helper.itemView.setLayoutParams(params);
        return helper;
    }
}
