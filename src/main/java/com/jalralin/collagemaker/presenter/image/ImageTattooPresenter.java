package com.jalralin.collagemaker.presenter.image;

import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.view.AttachView;

/**
 * Presenter of ImageTattooFragment: opacity and eraser of the selected tattoo, undo and redo of its
 * eraser strokes, another tattoo, apply and cancel.
 */
public final class ImageTattooPresenter extends BasePresenter2<AttachView> {

    /** Keeps the tattoos on the photo: they stop moving and lose their handles. */
    public static void applyTattoos() {
        for (GraphicItem item : ItemManager.getInstance().items) {
            if (item instanceof EmojiItem) {
                EmojiItem emojiItem = (EmojiItem) item;
                emojiItem.setHandlesHidden(false);
                emojiItem.markAdjusted();
            }
        }
        ItemManager.getInstance().deselectAll();
    }

    /** Drops the tattoos added since the last apply. */
    public static void cancelTattoos() {
        ItemUtils.removeUnadjustedEmoji();
        ItemManager.getInstance().deselectAll();
    }

    public void setAlpha(float alpha) {
        EmojiItem item = ItemUtils.getEmojiItem();
        if (item != null) {
            item.setAlpha(alpha);
            render();
        }
    }

    /** In eraser mode a touch on the tattoo draws an erasing stroke instead of moving it. */
    public void setEraserEnabled(boolean enabled) {
        EmojiItem item = ItemUtils.getEmojiItem();
        if (item != null) {
            item.setHandlesHidden(enabled);
            render();
        }
    }

    public void undo() {
        EmojiItem item = ItemUtils.getEmojiItem();
        if (item != null) {
            item.undo();
            render();
        }
    }

    public void redo() {
        EmojiItem item = ItemUtils.getEmojiItem();
        if (item != null) {
            item.redo();
            render();
        }
    }

    public void addTattoo() {
        view.showFragment(TattooFragment.class, null, true, true);
    }

    public void apply() {
        applyTattoos();
        close();
    }

    public void cancel() {
        cancelTattoos();
        close();
    }

    private void close() {
        render();
        view.popFragment(ImageTattooFragment.class);
    }

    private void render() {
        if (view != null) {
            view.requestRender(1);
        }
    }

    @Override
    public String getName() {
        return "ImageTattooPresenter";
    }
}
