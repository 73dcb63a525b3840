/*
 * Feeds a RecyclerView with adjustment tool entries, each shown by an AdjustToolHolder as an icon
 * and a name. Only one position counts as selected at a time, and it is tinted with the white
 * colour while every other row gets the unselected colour. The list passed to setItems is read
 * directly on each count and bind call.
 */
package com.jalralin.collagemaker.filter.adjust;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.camera.ViewUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public final class AdjustToolAdapter extends RecyclerView.Adapter {
  private List<AdjustToolItem> items;
  private Context context;
  private int selectedPosition = 0;

  /**
   * Base item width in pixels (70dp converted), later passed to ViewUtils.calculateItemWidth.
   */
  private int itemWidth;

  public AdjustToolAdapter(Context context) {
    this.context = context;
    itemWidth = DimensionUtils.dpToPx(context, 70.0F);
  }

  /**
   * Does not notify the RecyclerView, so the caller must trigger a refresh after swapping the
   * list.
   */
  public final void setItems(List<AdjustToolItem> items) {
    this.items = items;
  }

  @Override
  public final int getItemCount() {
    // A null list and an empty list both give zero, so nothing is bound before setItems is called.
    return items == null || items.isEmpty() ? 0 : items.size();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View inflate = LayoutInflater.from(parent.getContext())
                                       .inflate(R.layout.adjust_tool_item, parent, false);
    final ViewGroup.LayoutParams params = inflate.getLayoutParams();
    // The width is fixed when the holder is created, using the item count at that moment; recycled
    // holders keep it.
    params.width = ViewUtils.calculateItemWidth(context, itemWidth, 0, getItemCount());
    inflate.setLayoutParams(params);
    return new AdjustToolHolder(inflate);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final AdjustToolHolder viewHolder = (AdjustToolHolder) holder;
    // items is non-null here because the RecyclerView binds only positions below getItemCount.
    final AdjustToolItem toolItem = items.get(position);

    viewHolder.bindTool(toolItem.getIconResId(), toolItem.getNameResId());
    viewHolder.setTintColor(
        selectedPosition == position ? context.getResources()
                                              .getColor(R.color.white_color)
            : context.getResources()
                          .getColor(R.color.adjust_unselected));
  }

  public final void setSelectedPosition(int position) {
    // Reselecting the current position returns early and skips a full rebind.
    if (position == selectedPosition) return;

    selectedPosition = position;
    // Every row is rebound so the old selection loses its white tint while the new one gains it.
    notifyDataSetChanged();
  }
}
