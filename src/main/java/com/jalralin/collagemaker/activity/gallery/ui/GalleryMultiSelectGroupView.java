/*
 * Shows the media store's folders as a photo grid and a folder list, and keeps the selection
 * itself. initView must run first, because the views are created there. It registers this view
 * with MediaLoaderManager, which hands over folders already scanned or starts a scan, and then it
 * starts another scan. Each scan result arrives in onMediaLoaded, which reopens the folder
 * remembered in preferences. Selection changes are pushed in by the callback's owner and drawn by
 * PhotoAdapter. release unregisters the view so later scans no longer reach it.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalralin.collagemaker.activity.callback.SelectionCallback;
import com.jalralin.collagemaker.activity.gallery.loader.GalleryLoader;
import com.jalralin.collagemaker.activity.gallery.loader.MediaLoader;
import com.jalralin.collagemaker.activity.gallery.loader.MediaLoaderManager;
import com.jalralin.collagemaker.activity.gallery.utils.GalleryModeUtils;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The photo gallery: a grid of the current folder's photos (behind a camera tile when the mode has
 * bit 4) and a folder list that slides over it. Selected photos carry their count; taps go to the
 * SelectionCallback: onImageClick for a photo, selectIndex for the camera, removeItem with the key
 * of a newly shown folder and setLoading when the folder list opens or closes.
 */
public class GalleryMultiSelectGroupView extends FrameLayout implements MediaLoader.Callback {
    /**
     * Sets both the grid's span and the tile height (parent width / COLUMNS), so tiles come out
     * square: a 1080 px wide grid gives 270 px tiles.
     */
    private static final int COLUMNS = 4;

    private RecyclerView grid;
    private RecyclerView folderList;
    private SelectionCallback callback;
    private int galleryMode = AppConfig.MODE_COLLAGE;
    /**
     * Only addSelectedPath checks this limit; setSelectedPaths and updateIndexList take any number
     * of paths.
     */
    private int maxSelectCount = Integer.MAX_VALUE;
    /**
     * Applied once by onMediaLoaded and then reset to 0, so later scans don't jump the grid back.
     */
    private int startPosition;
    /**
     * May hold the same path more than once; the badge shows how many times, so a path added twice
     * shows "2".
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Starts empty so showFolder and FolderAdapter work before the first scan arrives.
     */
    private List<GalleryLoader.Folder> folders = new ArrayList<>();
    private GalleryLoader.Folder currentFolder;
    /**
     * Key remembered in preferences; it may name a folder that the next scan no longer finds.
     */
    private String currentFolderPath;
    private final PhotoAdapter photoAdapter = new PhotoAdapter();
    private final FolderAdapter folderAdapter = new FolderAdapter();

    public GalleryMultiSelectGroupView(Context context) {
        super(context);
    }

    public GalleryMultiSelectGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height of the gallery panel under the editor's canvas. */
    public static int getDefaultHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.gallery_panel_height);
    }

    public int getPanelHeight(Context context) {
        // Before layout the view's height is 0, so the dimension resource stands in.
        return getHeight() > 0 ? getHeight() : getDefaultHeight(context);
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setGalleryMode(int mode) {
        galleryMode = mode;
        // The camera tile appears or vanishes with the mode and shifts every photo position by
        // one, so the whole grid is rebound.
        photoAdapter.notifyDataSetChanged();
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    /** Grid position shown first once photos arrive. */
    public void setStartPosition(int position) {
        startPosition = position;
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gallery_group, this, true);
        grid = (RecyclerView) findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        grid.setAdapter(photoAdapter);
        folderList = (RecyclerView) findViewById(R.id.gallery_folder_list);
        folderList.setLayoutManager(new LinearLayoutManager(getContext()));
        folderList.setAdapter(folderAdapter);
        // Read before registering, because registration can deliver cached folders at once and
        // onMediaLoaded needs this key.
        currentFolderPath = AppPreferences.getRecentPhotoFolder(getContext());
        MediaLoaderManager.getInstance(this);
        MediaLoader.getInstance(getContext()).startLoad("image/*");
    }

    @Override
    public void onMediaLoaded(List<GalleryLoader.Folder> result) {
        folders = result;
        folderAdapter.notifyDataSetChanged();
        showFolder(currentFolderPath);
        // The bound includes the camera tile; a position past the folder's end is kept for a later
        // scan instead of being dropped.
        if (startPosition > 0 && startPosition < photoAdapter.getItemCount()) {
            grid.scrollToPosition(startPosition);
            startPosition = 0;
        }
    }

    /** Shows the folder with this key, or "Recent" when there is none. */
    public void selectFolder(String folderPath) {
        showFolder(folderPath);
        setFolderListVisible(false);
    }

    private void showFolder(String folderPath) {
        // Falls back to the first folder, which GalleryLoader always places as "Recent". The loop
        // keeps the last folder whose key matches.
        GalleryLoader.Folder found = folders.isEmpty() ? null : folders.get(0);
        for (GalleryLoader.Folder folder : folders) {
            if (TextUtils.equals(folder.path, folderPath)) {
                found = folder;
            }
        }
        // Counts as a change only when a folder is found and its key differs. A second scan that
        // brings back the same folder therefore neither rewrites preferences nor calls removeItem
        // again.
        boolean changed = found != null && (currentFolder == null || !TextUtils.equals(currentFolder.path, found.path));
        currentFolder = found;
        // Rebinds even when nothing changed, since a new scan brings new Folder objects with
        // possibly new images.
        photoAdapter.notifyDataSetChanged();
        if (changed) {
            currentFolderPath = found.path;
            AppPreferences.setRecentPhotoFolder(getContext(), found.path);
            if (callback != null) {
                callback.removeItem(found.path);
            }
        }
    }

    public void toggleFolderList() {
        setFolderListVisible(folderList.getVisibility() != View.VISIBLE);
    }

    private void setFolderListVisible(boolean visible) {
        // Does nothing before initView or when the list is already in that state, so setLoading
        // fires only on a real open or close.
        if (folderList == null || (folderList.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        folderList.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (callback != null) {
            callback.setLoading(visible);
        }
    }

    public ArrayList<String> getSelectedPaths() {
        // Returns a copy, so callers can't change the selection behind the adapter.
        return new ArrayList<>(selectedPaths);
    }

    public void setSelectedPaths(List<String> paths) {
        selectedPaths.clear();
        if (paths != null) {
            selectedPaths.addAll(paths);
        }
        photoAdapter.notifyDataSetChanged();
    }

    public void addSelectedPath(String path) {
        // A path beyond the limit is dropped without notice.
        if (selectedPaths.size() < maxSelectCount) {
            selectedPaths.add(path);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /** Single select: the path replaces the selection. */
    public void updateIndexList(String path) {
        selectedPaths.clear();
        selectedPaths.add(path);
        photoAdapter.notifyDataSetChanged();
    }

    /** A single-select pick is handed on to the callback's showMessage. */
    public void onPathSelected(String path) {
        // Picks in multi-select mode are ignored here.
        if (callback != null && GalleryModeUtils.isSingleSelect(galleryMode)) {
            callback.showMessage(path);
        }
    }

    /** Number of photos selected so far, which the camera limit is checked against. */
    public int getCurrentFolder() {
        // Duplicates count, so a path selected twice adds 2.
        return selectedPaths.size();
    }

    /** Redraws the marks and scans the media store again for new photos. */
    public void refresh() {
        photoAdapter.notifyDataSetChanged();
        if (grid != null) {
            // Undoes the pause from stop. The guard keeps a scan from starting before initView has
            // built the grid.
            Glide.with(getContext()).resumeRequests();
            MediaLoader.getInstance(getContext()).startLoad("image/*");
        }
    }

    public void pause() {
        setFolderListVisible(false);
    }

    public void stop() {
        if (grid != null) {
            Glide.with(getContext()).pauseRequests();
        }
    }

    public void release() {
        MediaLoaderManager manager = MediaLoaderManager.getInstance(null);
        // Unregisters only if this view is still the registered gallery, so a gallery that
        // registered later keeps receiving scans.
        if (manager.getCallback() == this) {
            manager.setCallback(null);
        }
        // With no callback, later taps and folder changes reach no one.
        callback = null;
    }

    private boolean hasCameraTile() {
        return (galleryMode & AppConfig.MODE_CAMERA) != 0;
    }

    private final class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {
        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_photo, parent, false);
            // Uses the screen width when the parent hasn't been measured yet.
            view.getLayoutParams().height = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS
                    : getResources().getDisplayMetrics().widthPixels / COLUMNS;
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            if (hasCameraTile() && position == 0) {
                // Cancels any load still aimed at a recycled view, so an old photo can't land on
                // the camera tile.
                Glide.clear(holder.photo);
                holder.photo.setImageResource(R.drawable.ic_gallery_camera);
                holder.badge.setVisibility(View.GONE);
                // A null tag is how onClick tells the camera tile from a photo.
                holder.itemView.setTag(null);
                return;
            }
            // With the camera tile in front, photos shift by one: position 5 shows images[4].
            String path = currentFolder.images.get(position - (hasCameraTile() ? 1 : 0));
            Glide.with(getContext()).load(new File(path)).centerCrop().dontAnimate().into(holder.photo);
            int count = Collections.frequency(selectedPaths, path);
            // The count is written in every case, but the badge shows only while the callback
            // reports a selection.
            boolean marked = count > 0 && callback != null && callback.hasSelection();
            holder.badge.setVisibility(marked ? View.VISIBLE : View.GONE);
            holder.badge.setText(String.valueOf(count));
            holder.itemView.setTag(path);
        }

        @Override
        public int getItemCount() {
            int photos = currentFolder != null ? currentFolder.images.size() : 0;
            return photos + (hasCameraTile() ? 1 : 0);
        }
    }

    private final class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView photo;
        final TextView badge;

        PhotoHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.gallery_photo);
            badge = (TextView) view.findViewById(R.id.gallery_badge);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (callback == null) {
                return;
            }
            String path = (String) v.getTag();
            if (path == null) {
                // Only the camera tile has no tag, so this passes its adapter position, 0.
                callback.selectIndex(getAdapterPosition());
            } else {
                callback.onImageClick(path);
            }
        }
    }

    private final class FolderAdapter extends RecyclerView.Adapter<FolderHolder> {
        @Override
        public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gallery_folder, parent, false));
        }

        @Override
        public void onBindViewHolder(FolderHolder holder, int position) {
            GalleryLoader.Folder folder = folders.get(position);
            if (GalleryLoader.RECENT.equals(folder.path)) {
                // The "Recent" key isn't a real folder, so its label comes from a string resource
                // rather than from the path.
                holder.name.setText(R.string.recent);
            } else {
                holder.name.setText(folder.getName());
            }
            holder.count.setText(String.valueOf(folder.images.size()));
            if (folder.images.isEmpty()) {
                // An empty folder clears the cover, so a recycled row doesn't keep another
                // folder's image.
                Glide.clear(holder.cover);
                holder.cover.setImageDrawable(null);
            } else {
                Glide.with(getContext()).load(new File(folder.images.get(0))).centerCrop().dontAnimate().into(holder.cover);
            }
            holder.itemView.setTag(folder.path);
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }

    private final class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView name;
        final TextView count;

        FolderHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.folder_cover);
            name = (TextView) view.findViewById(R.id.folder_name);
            count = (TextView) view.findViewById(R.id.folder_count);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is the folder key set in onBindViewHolder; selectFolder also closes the
            // list.
            selectFolder((String) v.getTag());
        }
    }
}
