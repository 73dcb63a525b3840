package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The sticker lists of the sticker panel: the recently used stickers (kept under the
 * "RecentSticker" preference by StickerFragment) and the emoji set, and the thumbnail cache.
 */
public final class StickerCacheFactory {
    private static final ArrayList<String> recentStickers = new ArrayList<>();
    private static final List<BaseStickerModel> twitterStickers = new ArrayList<>();
    private static boolean recentLoaded;

    private StickerCacheFactory() {
    }

    public static BitmapCache2 getCache(Context context) {
        return BitmapCache2.getInstance(context);
    }

    /** Puts the sticker first in the recent list. */
    public static void cacheSticker(Uri uri) {
        String sticker = uri.toString();
        getRecentStickers().remove(sticker);
        recentStickers.add(0, sticker);
    }

    public static ArrayList<String> getRecentStickers() {
        if (!recentLoaded) {
            for (Uri uri : AppPreferences.getRecentStickers(CollageMakerApplication.getAppContext())) {
                recentStickers.add(uri.toString());
            }
            recentLoaded = true;
        }
        return recentStickers;
    }

    /** The recent stickers as models, in the order of the recent list. */
    public static List<BaseStickerModel> getModels() {
        List<BaseStickerModel> models = new ArrayList<>();
        for (String sticker : getRecentStickers()) {
            models.add(new BaseStickerModel(sticker));
        }
        return models;
    }

    /** The emoji, from the drawables listed in the array emoji_stickers. */
    public static List<BaseStickerModel> getTwitterStickers() {
        if (twitterStickers.isEmpty()) {
            Context context = CollageMakerApplication.getAppContext();
            TypedArray emoji = context.getResources().obtainTypedArray(R.array.emoji_stickers);
            for (int i = 0; i < emoji.length(); i++) {
                Uri uri = DimensionUtils.getResourceUri(context, emoji.getResourceId(i, 0));
                twitterStickers.add(new BaseStickerModel(uri.toString()));
            }
            emoji.recycle();
        }
        return twitterStickers;
    }

    /** Forgets the lists (the recent list is read again from the preference) and the thumbnails. */
    public static void clearCache() {
        recentStickers.clear();
        recentLoaded = false;
        twitterStickers.clear();
        BitmapCache2.getInstance(CollageMakerApplication.getAppContext()).clear();
    }
}
