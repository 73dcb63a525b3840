/*
 * Feeds a settings list from the items SettingItem.buildItems returns, with each row's view type
 * taken from its item. getView inflates a header, pro or default layout and keeps the child views
 * in a SettingHolders holder stored as the view's tag. It then binds title and description text.
 * reloadItems rebuilds the list and tells the list view to redraw. A pro row's buy button calls
 * the BuyClickListener given to setListener.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public final class SettingAdapter extends BaseAdapter {
    private BuyClickListener listener;
    private List<SettingItem> mItems;
    protected Context mContext;

    public interface BuyClickListener {
        void onBuyClick();
    }

    public SettingAdapter(Context context) {
        mContext = context;
        mItems = SettingItem.buildItems(mContext);
    }

    public final void reloadItems() {
        mItems = SettingItem.buildItems(mContext);
        notifyDataSetChanged();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // False because isEnabled turns off position 0.
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only position 0 is disabled, whatever its view type.
        return position != 0;
    }

    @Override
    public final int getViewTypeCount() {
        // The types used are 0 header, 1 item, 3 pro, with 2 falling to the default layout. The
        // count must stay above the largest value getViewType returns, since the list keeps one
        // recycle pool per type index.
        return 4;
    }

    @Override
    public final int getItemViewType(int position) {
        return mItems.get(position).getViewType();
    }

    public final int getItemKind(int position) {
        // Unlike getItemAt, an out-of-range position gives -1 instead of throwing; for example,
        // position 5 on a five-item list returns -1.
        if (position < 0 || position >= mItems.size()) {
            return -1;
        }
        return mItems.get(position).getKind();
    }

    public final SettingItem getItemAt(int position) {
        return mItems.get(position);
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position itself serves as the id, so ids follow positions and change when
        // reloadItems reorders the items.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SettingItem item = this.mItems.get(position);
        int viewType = getItemViewType(position);
        // The default layout covers types 1 and 2; a type 2 row gets this layout and has no text
        // bound below.
        int resId = R.layout.setting_default_item;
        if (viewType == 0) {
            resId = R.layout.setting_header_item;
        } else if (viewType == 3) {
            resId = R.layout.setting_pro_item;
        }
        // A recycled view is reused as it is. The list only hands back a view of the same type, so
        // its layout and tag holder match viewType.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(resId, parent, false);
        }
        if (viewType == 0) {
            // The holder is built once per inflated view and kept in its tag, so later binds of
            // that view skip findViewById.
            SettingHolders.HeaderViewHolder holder = convertView.getTag() != null ? (SettingHolders.HeaderViewHolder) convertView.getTag() : null;
            if (holder == null) {
                SettingHolders.HeaderViewHolder headerViewHolder = new SettingHolders.HeaderViewHolder();
                headerViewHolder.title = (TextView) convertView.findViewById(R.id.setting_header_tv);
                headerViewHolder.title.setTypeface(ViewUtils.getDefaultTypeface(this.mContext));
                convertView.setTag(headerViewHolder);
                holder = headerViewHolder;
            }
            // The title is set only when both the view and the item exist.
            if (!(holder.title == null || item == null)) {
                holder.title.setText(item.getTitle());
            }
        } else if (viewType == 1) {
            SettingHolders.ItemViewHolder holder = convertView.getTag() != null ? (SettingHolders.ItemViewHolder) convertView.getTag() : null;
            if (holder == null) {
                SettingHolders.ItemViewHolder itemViewHolder = new SettingHolders.ItemViewHolder();
                itemViewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
                itemViewHolder.description = (TextView) convertView.findViewById(R.id.item_description);
                itemViewHolder.divider = convertView.findViewById(R.id.divide_line_thin);
                convertView.setTag(itemViewHolder);
                holder = itemViewHolder;
            }
            // Each text is set only if its view was found in the layout.
            if (item != null) {
                if (holder.title != null) {
                    holder.title.setText(item.getTitle());
                }
                if (holder.description != null) {
                    holder.description.setText(item.getDescription());
                }
            }
        } else if (viewType == 3) {
            SettingHolders.ProViewHolder holder3 = convertView.getTag() != null ? (SettingHolders.ProViewHolder) convertView.getTag() : null;
            if (holder3 == null) {
                SettingHolders.ProViewHolder proViewHolder = new SettingHolders.ProViewHolder();
                proViewHolder.buyButton = (Button) convertView.findViewById(R.id.tv_buy);
                proViewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        SettingAdapter.this.listener.onBuyClick();
                    }
                });
                convertView.setTag(proViewHolder);
            }
            // This is logged each time a pro row is bound, including rebinds while scrolling.
            EventLogger.logEvent(this.mContext, "Entry_Pro", "Setting");
        }
        return convertView;
    }

    public final void setListener(BuyClickListener listener) {
        this.listener = listener;
    }
}
