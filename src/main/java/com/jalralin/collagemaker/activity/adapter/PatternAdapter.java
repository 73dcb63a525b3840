/*
 * Builds a list of picture Uris once, in the constructor, choosing the source by the background
 * id: gradient drawables for "G1", a downloaded pack's images when the cloud store knows the id,
 * or the built-in patterns followed by an optional custom photo. Each item binds its Uri into an
 * ImageBorderView, drawing a border on selectedIndex, and stores the Uri as the item view's tag so
 * code holding the view can read which picture it shows.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils2;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.model.resource.BackgroundModel;
import com.jalralin.collagemaker.storage.FileStorage;
import com.jalralin.collagemaker.store.CloudStoreManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The thumbnails of a background list: the gradients for "G1", a store pack's images for its id,
 * otherwise the patterns and the photo chosen as background. Each item's view carries the Uri of
 * its picture as its tag.
 */
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternHolder> {
    private static final int[] PATTERNS = {R.drawable.pattern_basic_001, R.drawable.pattern_h1_08};

    private final Context context;
    private final List<Uri> uris = new ArrayList<>();
    /**
     * -1 means no item shows a border.
     */
    private int selectedIndex = -1;

    public PatternAdapter(Context context, String backgroundId, Uri customUri, String letter) {
        this.context = context;
        if ("G1".equals(backgroundId)) {
            // Gradient ids run from 0 to getGradientCount() - 1, and each is turned into a
            // resource Uri.
            for (int i = 0; i < BackgroundModel.getGradientCount(); i++) {
                uris.add(DimensionUtils.getResourceUri(context, BackgroundModel.getModelById(i).getResId()));
            }
        } else if (CloudStoreManager.getInstance().findBgById(backgroundId) != null) {
            // The pack's folder comes from FileStorage for this id, and addPackPatterns lists its
            // pictures.
            addPackPatterns(FileStorage.getBgDir(context, backgroundId));
        } else {
            for (int resId : PATTERNS) {
                uris.add(DimensionUtils.getResourceUri(context, resId));
            }
            // The custom photo, if any, is the last item, after the built-in patterns.
            if (customUri != null) {
                uris.add(customUri);
            }
        }
    }

    /** A store pack's patterns: the images its info.json names, in its folder. */
    private void addPackPatterns(String dir) {
        try {
            // The file names are read from the tattooItemsURL array of info.json and resolved
            // inside the same folder.
            JSONArray names = new JSONObject(FileUtils2.readText(new File(dir, "info.json"), "utf-8"))
                    .getJSONArray("tattooItemsURL");
            for (int i = 0; i < names.length(); i++) {
                uris.add(ListUtils.pathToUri(new File(dir, names.getString(i)).getAbsolutePath()));
            }
        } catch (Exception e) {
            LogUtils.log("PatternAdapter", "pack patterns not read: " + e);
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // The whole list is rebound, since the old selection's position is not kept.
        notifyDataSetChanged();
    }

    @Override
    public PatternHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageBorderView view = new ImageBorderView(context);
        // Square tiles of 48 dp, e.g. 144 px at density 3.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PatternHolder(view);
    }

    @Override
    public void onBindViewHolder(PatternHolder holder, int position) {
        Uri uri = uris.get(position);
        holder.imageView.setImageURI(uri);
        holder.imageView.showBorder(position == selectedIndex);
        holder.itemView.setTag(uri);
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    static final class PatternHolder extends RecyclerView.ViewHolder {
        final ImageBorderView imageView;

        PatternHolder(ImageBorderView view) {
            super(view);
            imageView = view;
        }
    }
}
