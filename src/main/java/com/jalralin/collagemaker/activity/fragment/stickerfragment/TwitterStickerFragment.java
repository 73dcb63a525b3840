/*
 * Lists emoji sticker groups in a vertical RecyclerView and adds the sticker the user picks to the
 * collage. EmojiListAdapter reports a selection through onImageSelected, which looks up a group
 * name from the resource named by the item's data and passes it to addStickerItem. Models for
 * positions come from the shared list in StickerCacheFactory, and the adapter is released when the
 * view is destroyed.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.adapter.BaseImageAdapter;
import com.jalralin.collagemaker.activity.adapter.EmojiListAdapter;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheFactory;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public final class TwitterStickerFragment extends BaseStickerFragment implements BaseImageAdapter.OnImageSelectListener {

    private RecyclerView emojiListView;
    private EmojiListAdapter emojiAdapter;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_twitter_sticker_layout;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emojiListView = (RecyclerView) view.findViewById(R.id.emoji_list_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        emojiListView.setLayoutManager(layoutManager);
        // A new adapter is created for each view, with this fragment as its selection listener.
        emojiAdapter = new EmojiListAdapter(context);
        emojiAdapter.setListener(this);
        emojiListView.setAdapter(emojiAdapter);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // The null check and the reset keep a repeated onDestroyView from releasing the adapter
        // twice.
        if (emojiAdapter != null) {
            emojiAdapter.release();
            emojiAdapter = null;
        }
    }

    @Override
    protected final String getStickerTag(int position) {
        return "";
    }

    @Override
    protected final BaseStickerModel getStickerModel(int position) {
        // Indexes the shared cached Twitter sticker list, returning null for any out-of-range
        // position.
        List<BaseStickerModel> stickerModels = StickerCacheFactory.getTwitterStickers();
        return (position >= 0 && position < stickerModels.size()) ? stickerModels.get(position) : null;
    }

    @Override
    protected final String getLogTag() {
        return "TwitterStickerPanel";
    }

    @Override
    public final void onImageSelected(String path, String data) {
        // The data string is resolved as a resource name, and a result of 0 or less means it was
        // not found.
        int resId = DimensionUtils.getIdentifier(context, data);
        String groupName = null;
        if (resId > 0) {
            groupName = DimensionUtils.getStringFromId(context, resId);
        }
        // When no resource matched, groupName stays null and the sticker is added without a group
        // name.
        addStickerItem(groupName, Uri.parse(path), 0.0f);
    }
}
