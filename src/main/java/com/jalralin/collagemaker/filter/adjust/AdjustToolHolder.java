/*
 * Holds the icon and name views of one adjustment tool row, looked up once by id. It fills them
 * from resource ids and applies one shared colour to both.
 */
package com.jalralin.collagemaker.filter.adjust;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.utils.StringUtils;

import photocollage.photoeditor.photocollageeditor.R;

public final class AdjustToolHolder extends RecyclerView.ViewHolder {
  private ImageView iconView;
  private TextView nameView;

  public AdjustToolHolder(View itemView) {
    super(itemView);
    iconView = (ImageView) itemView.findViewById(R.id.adjust_tool_icon);
    nameView = (TextView) itemView.findViewById(R.id.adjust_tool_name);
  }

  public final void bindTool(int icon, int name) {
    iconView.setImageResource(icon);
    // The name resource id is resolved to a string and passed through StringUtils.toDisplayText
    // before it is shown.
    nameView.setText(StringUtils.toDisplayText(nameView.getContext().getString(name)));
  }

  public final void setTintColor(int color) {
    nameView.setTextColor(color);
    // SRC_IN keeps the icon's alpha shape but replaces its colours, so the icon matches the text
    // colour.
    iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
  }
}
