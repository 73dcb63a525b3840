/*
 * Lists nine fixed width:height ratios as text cells and keeps one highlighted. The constructor
 * preselects the entry whose quotient lies within 0.01 of the given ratio; a tap moves the
 * highlight and reports the chosen pair to the listener.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The canvas ratios on offer, width to height. A tap chooses one and tells the listener.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {

    public interface RatioChangeListener {
        void onRatioChanged(int width, int height);
    }

    /**
     * Each pair is width then height; the order here is the display order and the index that
     * selectedIndex refers to.
     */
    private static final int[][] RATIOS = {
            {1, 1}, {4, 5}, {3, 4}, {2, 3}, {9, 16}, {16, 9}, {3, 2}, {4, 3}, {5, 4}};

    private final Context context;
    private RatioChangeListener listener;
    private int selectedIndex = -1;

    public RatioAdapter(Context context, float ratio) {
        this.context = context;
        // E.g. 0.75 selects 3:4, while 0.7 matches nothing and leaves selectedIndex at -1, so no
        // cell is highlighted.
        for (int i = 0; i < RATIOS.length; i++) {
            if (Math.abs((float) RATIOS[i][0] / RATIOS[i][1] - ratio) < 0.01f) {
                selectedIndex = i;
            }
        }
    }

    public void setOnRatioChangeListener(RatioChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        return new RatioHolder(view);
    }

    @Override
    public void onBindViewHolder(final RatioHolder holder, int position) {
        int[] ratio = RATIOS[position];
        holder.textView.setText(ratio[0] + ":" + ratio[1]);
        holder.textView.setTextColor(context.getResources().getColor(
                position == selectedIndex ? R.color.emoji_selected_color : R.color.grid_text));
        // The position is read from the holder at click time rather than from the bound position,
        // and NO_POSITION (no current adapter position) is ignored.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedIndex = index;
                // All cells are rebound so the old highlight's colour is cleared too.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onRatioChanged(RATIOS[index][0], RATIOS[index][1]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return RATIOS.length;
    }

    static final class RatioHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        RatioHolder(TextView view) {
            super(view);
            textView = view;
        }
    }
}
