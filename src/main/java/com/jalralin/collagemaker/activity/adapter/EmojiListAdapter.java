/*
 * Builds the emoji grid from the emoji_stickers resource array and a stored list of recently used
 * emoji names, one RecyclerView row per COLUMNS cells. idAt maps a row and column to a drawable
 * id, shifting the grid down one row whenever the recent row exists. Each bound cell carries its
 * drawable id as its tag; a tap moves that emoji to the front of the recent row, saves the row,
 * rebinds the list and then reports the emoji's URI to the listener.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The emoji of the sticker panel's first tab, in rows of COLUMNS, below a row of the recently
 * used ones (their drawable names, kept under "recentEmojiArray"). A tap hands the emoji's
 * resource URI and the name of its group's string to the listener.
 */
public final class EmojiListAdapter extends BaseImageAdapter {
    private static final int COLUMNS = 6;
    private static final String GROUP_NAME = "emoji";
    private final int[] emojiIds;
    /**
     * Drawable ids of the recent row, newest first, never more than COLUMNS.
     */
    private final ArrayList<Integer> recentIds = new ArrayList<>();
    private final int cellSize;

    public EmojiListAdapter(Context context) {
        super(context);
        TypedArray emoji = context.getResources().obtainTypedArray(R.array.emoji_stickers);
        emojiIds = new int[emoji.length()];
        for (int i = 0; i < emojiIds.length; i++) {
            // A missing entry yields 0, which idAt and onBindViewHolder treat as an empty cell.
            emojiIds[i] = emoji.getResourceId(i, 0);
        }
        emoji.recycle();
        for (String name : AppPreferences.getRecentEmojis(context)) {
            // Stored names are resolved back to drawable ids; names with no drawable (id 0) are
            // skipped and only the first COLUMNS are kept.
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId != 0 && recentIds.size() < COLUMNS) {
                recentIds.add(resId);
            }
        }
        // Cell side is the screen width over six, e.g. 1080 px gives 180 px cells; the same side
        // is handed to the base adapter's maxWidth and maxHeight.
        cellSize = DimensionUtils.getScreenWidth(context) / COLUMNS;
        maxWidth = cellSize;
        maxHeight = cellSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Padding is an eighth of the cell, e.g. 22 px on a 180 px cell.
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
            int resId = idAt(position, i);
            // Cells past the end stay INVISIBLE rather than GONE so the row keeps its six slots of
            // equal width.
            if (resId != 0) {
                cell.setImageBitmap(loadBitmap(resId));
                cell.setTag(resId);
                cell.setVisibility(View.VISIBLE);
            } else {
                cell.setImageBitmap(null);
                cell.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rows are rounded up: e.g. 40 emoji make (40 + 5) / 6 = 7 rows, plus one when the recent
        // row exists.
        return (emojiIds.length + COLUMNS - 1) / COLUMNS + (recentIds.isEmpty() ? 0 : 1);
    }

    /** The emoji in this cell, 0 for none; the first row holds the recent ones, if any. */
    private int idAt(int row, int column) {
        // With a recent row, row 0 is served from recentIds and the remaining rows move up by one
        // before indexing emojiIds.
        if (!recentIds.isEmpty()) {
            if (row == 0) {
                return column < recentIds.size() ? recentIds.get(column) : 0;
            }
            row--;
        }
        int index = row * COLUMNS + column;
        return index < emojiIds.length ? emojiIds[index] : 0;
    }

    @Override
    public void onClick(View v) {
        // Only cells bound with an emoji carry an Integer tag.
        if (listener != null && v.getTag() instanceof Integer) {
            int resId = (Integer) v.getTag();
            remember(resId);
            listener.onImageSelected(DimensionUtils.getResourceUri(context, resId).toString(), GROUP_NAME);
        }
    }

    /** Puts the emoji first in the recent row and saves the row's names, '#'-separated. */
    private void remember(int resId) {
        // The cast to Integer makes remove drop the value, not the element at that index, so a
        // repeated emoji moves to the front instead of appearing twice.
        recentIds.remove((Integer) resId);
        recentIds.add(0, resId);
        // At most one entry can be over the limit here, since the list held at most COLUMNS before
        // the add.
        if (recentIds.size() > COLUMNS) {
            recentIds.remove(COLUMNS);
        }
        ArrayList<String> names = new ArrayList<>();
        for (int id : recentIds) {
            names.add(context.getResources().getResourceEntryName(id));
        }
        AppPreferences.getPreferences(context).edit().putString("recentEmojiArray", TextUtils.join("#", names)).apply();
        // The whole list is rebound because the recent row may appear for the first time and shift
        // every row.
        notifyDataSetChanged();
    }

    /** Drops the emoji thumbnails from the shared cache. */
    public void release() {
        for (int resId : emojiIds) {
            // Entries are keyed by each emoji's resource URI string; clearing the listener stops
            // later taps from being reported.
            bitmapCache.remove(DimensionUtils.getResourceUri(context, resId).toString());
        }
        listener = null;
    }
}
