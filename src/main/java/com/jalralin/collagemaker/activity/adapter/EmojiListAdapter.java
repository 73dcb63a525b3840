package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalralin.baseutils.utils.DimensionUtils;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The emoji of the sticker panel's first tab, in rows of COLUMNS. A tap hands the emoji's
 * resource URI and the name of its group's string to the listener.
 */
public final class EmojiListAdapter extends BaseImageAdapter {
    private static final int COLUMNS = 6;
    private static final String GROUP_NAME = "emoji";
    private final int[] emojiIds;
    private final int cellSize;

    public EmojiListAdapter(Context context) {
        super(context);
        TypedArray emoji = context.getResources().obtainTypedArray(R.array.emoji_stickers);
        emojiIds = new int[emoji.length()];
        for (int i = 0; i < emojiIds.length; i++) {
            emojiIds[i] = emoji.getResourceId(i, 0);
        }
        emoji.recycle();
        cellSize = DimensionUtils.getScreenWidth(context) / COLUMNS;
        maxWidth = cellSize;
        maxHeight = cellSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = cellSize / 8;
        for (int i = 0; i < COLUMNS; i++) {
            ImageView cell = new ImageView(context);
            cell.setPadding(padding, padding, padding, padding);
            cell.setOnClickListener(this);
            row.addView(cell, new LinearLayout.LayoutParams(cellSize, cellSize));
        }
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup row = (ViewGroup) holder.itemView;
        for (int i = 0; i < COLUMNS; i++) {
            ImageView cell = (ImageView) row.getChildAt(i);
            int index = position * COLUMNS + i;
            if (index < emojiIds.length) {
                cell.setImageBitmap(loadBitmap(emojiIds[index]));
                cell.setTag(index);
                cell.setVisibility(View.VISIBLE);
            } else {
                cell.setImageBitmap(null);
                cell.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (emojiIds.length + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v.getTag() instanceof Integer) {
            int resId = emojiIds[(Integer) v.getTag()];
            listener.onImageSelected(DimensionUtils.getResourceUri(context, resId).toString(), GROUP_NAME);
        }
    }

    /** Drops the emoji thumbnails from the shared cache. */
    public void release() {
        for (int resId : emojiIds) {
            bitmapCache.remove(DimensionUtils.getResourceUri(context, resId).toString());
        }
        listener = null;
    }
}
