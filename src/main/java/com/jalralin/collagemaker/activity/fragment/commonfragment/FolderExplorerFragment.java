/*
 * Lets the user browse device storage for font files and hands a chosen font to the hosting
 * FileSelectorActivity. Browsing starts from the saved import path, or from the external storage
 * root if none is saved. loadFolders lists currentPath on a new thread, sorts the entries and
 * posts them to a handler bound to the looper that ran onCreate. It then posts a second message
 * once it has counted the contents of each subfolder. Each load increments loadGeneration, and the
 * handler drops any message from an older load. Tapping a folder changes currentPath and reloads,
 * and navigateUp climbs to the parent or removes the fragment at the storage root.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.collagemaker.activity.FileSelectorActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.FontFileInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import photocollage.photoeditor.photocollageeditor.R;

public class FolderExplorerFragment
        extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Directory being listed. Navigation changes it on the UI thread, and the worker thread reads
     * it when it starts, so whichever path is current at that moment gets listed.
     */
    private String currentPath;
    private Toolbar toolbar;
    /**
     * True only between onCreateView and onDestroyView. The handler touches the toolbar and
     * adapter only while it is set.
     */
    private boolean isViewReady;
    /**
     * Listing shown by the adapter. Each accepted message replaces the whole list rather than
     * editing it, and while it is null getItemCount reports 0.
     */
    private List<FontFileInfo> folders;
    private SwipeRefreshLayout refreshLayout;
    private FolderAdapter folderAdapter;
    private Handler handler;
    /**
     * Incremented once per loadFolders call and carried in each result message's arg1, so only the
     * newest load's results are applied.
     */
    private int loadGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty "ImportFontDirPath" preference falls back to the external storage
        // root.
        currentPath = AppPreferences.getPreferences(getContext()).getString("ImportFontDirPath", null);
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // Results are built on a worker thread, and they reach the views through this handler so
        // that all view updates run on this looper's thread.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                // Results that arrive after the fragment is detached are ignored entirely.
                if (isAdded()) {
                    super.handleMessage(msg);
                    // Say the user opens folder A (generation 1) and then quickly opens folder B
                    // (generation 2). A's late result carries arg1 1, which is not 2, so it cannot
                    // overwrite B's listing.
                    if (msg.obj != null && msg.arg1 == loadGeneration) {
                        folders = (List<FontFileInfo>) msg.obj;
                        if (isViewReady) {
                            toolbar.setSubtitle(currentPath);
                            folderAdapter.notifyDataSetChanged();
                        }
                        // The first accepted message of a load stops the spinner. The count
                        // message that follows finds it already stopped.
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
            }
        };
        folderAdapter = new FolderAdapter();
        // Loading starts at creation, before any view exists. The handler shows the result once
        // the view is ready.
        if (folders == null) {
            loadFolders();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        // The toolbar belongs to the host activity rather than to this layout. Its subtitle tracks
        // the current path.
        toolbar = (Toolbar) getActivity().findViewById(R.id.topbar);
        toolbar.setTitle(R.string.internal_sd);
        toolbar.setSubtitle(currentPath);
        toolbar.setSubtitleTextColor(0xffb2b2b2);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.SwipeRefreshLayout);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.text_select);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(folderAdapter);
        // Set only after the adapter is attached, so handler notifications always reach a bound
        // RecyclerView.
        isViewReady = true;
        return view;
    }

    /**
     * Compares case-insensitively with the storage root. At the root it clears the subtitle and
     * removes this fragment through FragmentFactory. Otherwise it steps to the parent, e.g.
     * /storage/emulated/0/Fonts becomes /storage/emulated/0, and lists that.
     */
    public final void navigateUp() {
        if (currentPath.equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            toolbar.setSubtitle((CharSequence) null);
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), getClass());
        } else {
            File dir = new File(currentPath);
            currentPath = dir.getParent();
            loadFolders();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // refreshLayout is null between onDestroyView and the next onCreateView, so every use of
        // it checks for null first.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing these stops the handler and loadFolders from touching views that no longer
        // exist. The toolbar reference is kept because it belongs to the activity.
        isViewReady = false;
        refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadFolders();
    }

    /**
     * Shows the spinner, then scans on a fresh thread. It posts the sorted listing first and a
     * copy with folder counts after, both tagged with this load's generation.
     */
    private void loadFolders() {
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // Captured in a final local so that both messages from this thread carry the same
        // generation, even if another load starts meanwhile.
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If currentPath is null, no message is posted at all.
                if (currentPath != null) {
                    // Keeps directories whose names don't start with "." and any entry whose name
                    // FileUtils.isFontFile accepts.
                    File[] files = new File(currentPath).listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            if (pathname.isDirectory()) {
                                return !pathname.getName().startsWith(".");
                            }
                            return FileUtils.isFontFile(pathname.getName());
                        }
                    });
                    // listFiles returns null when the path is not a readable directory. Posting an
                    // empty list still clears the view and stops the spinner.
                    if (files == null) {
                        handler.obtainMessage(0, generation, 0, new ArrayList<FontFileInfo>(0)).sendToTarget();
                    } else {
                        List<FontFileInfo> folders = new ArrayList<>(files.length);
                        boolean shouldExplorePath = false;
                        for (File file : files) {
                            // Skips entries that disappeared between the listing and this check.
                            if (!file.exists()) {
                                continue;
                            }

                            FontFileInfo folder = new FontFileInfo();
                            folder.path = file.getAbsolutePath();
                            folder.name = file.getName();
                            folder.isDirectory = file.isDirectory();
                            // Any directory triggers the second counting pass. A listing with only
                            // font files needs just one message.
                            if (folder.isDirectory) {
                                shouldExplorePath = true;
                            } else if (FileUtils.isFontFile(folder.name)) {
                                folder.isFontFile = true;
                            }
                            folders.add(folder);
                        }

                        // Directories sort before files. Within each group, names are compared
                        // lowercased with the English locale, and a tie falls back to a
                        // case-sensitive comparison. For example, "Arial.ttf" sorts before
                        // "arial.ttf" because 'A' (65) is less than 'a' (97).
                        Collections.sort(folders, new Comparator<FontFileInfo>() {
                            @Override
                            public int compare(FontFileInfo lhs, FontFileInfo rhs) {
                                int result;
                                if (lhs.isDirectory && !rhs.isDirectory) {
                                    result = -1;
                                } else if (!lhs.isDirectory && rhs.isDirectory) {
                                    result = 1;
                                } else {
                                    String lName = lhs.name;
                                    String rName = rhs.name;
                                    if (lhs.name != null) {
                                        lName = lhs.name.toLowerCase(Locale.ENGLISH);
                                    }
                                    if (rhs.name != null) {
                                        rName = rhs.name.toLowerCase(Locale.ENGLISH);
                                    }
                                    result = lName.equals(rName) ? lhs.name == null ? -1 : lhs.name.compareTo(rhs.name) : lName.compareTo(rName);
                                }
                                return result;
                            }
                        });
                        // The listing is posted before the slower per-folder scan, so rows appear
                        // without waiting for it.
                        handler.obtainMessage(0, generation, 0, folders).sendToTarget();
                        // Second pass: count the sub-folders and font files inside each directory
                        if (shouldExplorePath) {
                            int count = folders.size();
                            List<FontFileInfo> explorePath = new ArrayList<>(count);
                            // Copies every entry into a new list and fills in counts for each
                            // directory. The counts are written into the same FontFileInfo objects
                            // that were already posted.
                            for (FontFileInfo folder : folders) {
                                explorePath.add(folder);
                                if (folder.isDirectory) {
                                    folder.subFolderCount = 0;
                                    folder.fontFileCount = 0;
                                    // A folder counts as empty only if listFiles returns null or
                                    // nothing. A folder holding only hidden entries is not empty,
                                    // but both of its counts stay 0.
                                    folder.isEmpty = true;
                                    File[] subFiles = new File(folder.path).listFiles();
                                    if (subFiles != null && subFiles.length != 0) {
                                        folder.isEmpty = false;
                                        for (File subFile : subFiles) {
                                            // Hidden children are never counted, and files that
                                            // FileUtils.isFontFile rejects are skipped too.
                                            if (subFile.getName().startsWith(".")) {
                                                continue;
                                            }
                                            if (subFile.exists()) {
                                                if (subFile.isDirectory()) {
                                                    folder.subFolderCount++;
                                                } else if (FileUtils.isFontFile(subFile.getName())) {
                                                    folder.fontFileCount++;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Sent with the same generation, so the handler applies it only if no
                            // newer load has started, then swaps in this list and redraws the rows
                            // with counts.
                            handler.obtainMessage(0, generation, 0, explorePath).sendToTarget();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Binds rows from the shared folders list, and also serves as the click listener for every
     * row.
     */
    private final class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_explorer, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FontFileInfo folder = folders.get(position);
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.nameView.setText(folder.name);

            // File rows hide the count and show a font or unknown icon, depending on isFontFile.
            if (!folder.isDirectory) {
                folderViewHolder.countView.setVisibility(View.GONE);
                folderViewHolder.iconView.setImageResource(folder.isFontFile ? R.drawable.ic_font : R.drawable.ic_unknow);
            } else {
                folderViewHolder.countView.setVisibility(View.VISIBLE);
                folderViewHolder.iconView.setImageResource(R.drawable.ic_folder);
                // The count text is reset first because holders are recycled and may still show
                // another folder's text.
                folderViewHolder.countView.setText("");
                if (folder.isEmpty) {
                    folderViewHolder.countView.setText(R.string.directory_empty);
                } else {
                    // Builds the count text. For example, 1 subfolder and 3 fonts gives
                    // count_sub_folder formatted with 1, then ", ", then count_font_files
                    // formatted with 3.
                    StringBuilder builder = new StringBuilder();
                    if (folder.subFolderCount > 0) {
                        builder.append(getString(folder.subFolderCount == 1 ? R.string.count_sub_folder : R.string.count_sub_folders, folder.subFolderCount));
                    }
                    if (folder.fontFileCount > 0) {
                        if (builder.length() > 0) {
                            builder.append(", ");
                        }
                        builder.append(getString(folder.fontFileCount == 1 ? R.string.count_font_file : R.string.count_font_files, folder.fontFileCount));
                    }

                    // A non-empty folder with no counted children, such as one holding only hidden
                    // files, shows count_font_file formatted with 0.
                    if (builder.length() == 0 && folder.fontFileCount == 0) {
                        builder.append(getString(R.string.count_font_file, 0));
                    }
                    folderViewHolder.countView.setText(builder);
                }
            }
            // The entry is stored in the tag so onClick can read it.
            folderViewHolder.itemView.setTag(folder);
            folderViewHolder.itemView.setOnClickListener(this);
        }

        @Override
        public final int getItemCount() {
            return folders != null ? folders.size() : 0;
        }

        @Override
        public final void onClick(View v) {
            // Clicks after detach, or on views without a FontFileInfo tag, are ignored.
            if (isAdded() && v.getTag() instanceof FontFileInfo) {
                FontFileInfo folder = (FontFileInfo) v.getTag();
                if (folder.isDirectory) {
                    // Opening a folder just changes currentPath and reloads it. A font file's path
                    // goes to the host, which must be a FileSelectorActivity for the cast to
                    // succeed.
                    currentPath = folder.path;
                    loadFolders();
                } else if (folder.isFontFile) {
                    ((FileSelectorActivity) getActivity()).selectFont(folder.path);
                }
            }
        }
    }

    /**
     * Caches the row's name, count and icon views once per inflated row. The icon is looked up by
     * the support library's icon id.
     */
    private final class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;
        final ImageView iconView;

        FolderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            countView = (TextView) itemView.findViewById(R.id.count);
            iconView = (ImageView) itemView.findViewById(android.support.v4.R.id.icon);
        }
    }
}
