/*
 * Lets the user pick a TrueType or OpenType font file and returns its path to the screen that
 * started this activity. onCreate sets up the toolbar, a pull-to-refresh list and a folder button,
 * then calls loadFontFiles. That method queries the media store on a background thread and posts
 * the resulting list to handler. handler runs on the creating thread, replaces fontFiles and
 * refreshes FontAdapter. Tapping a row calls selectFont, which saves the file's folder in
 * AppPreferences, sets RESULT_OK with a "FONT_PATH" extra and finishes. While the folder explorer
 * fragment is shown, back presses go to its navigateUp first.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.FolderExplorerFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.FontFileInfo;
import com.jalralin.collagemaker.camera.ContextUtils;

import java.io.File;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class FileSelectorActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "FileSelectorActivity";

    /**
     * Built on the looper of the thread that constructs the activity, so handleMessage runs where
     * the adapter and refresh widget live. Messages that arrive after finishing has begun are
     * dropped.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public final void handleMessage(Message message) {
            if (!FileSelectorActivity.this.isFinishing()) {
                super.handleMessage(message);
                if (message.obj != null) {
                    // The reference is swapped for a fully built list rather than filled in place,
                    // so the adapter never reads a half-filled list.
                    fontFiles = (ArrayList) message.obj;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        }
    };

    /**
     * Stays null until the first load finishes; getItemCount reports 0 until then.
     */
    private ArrayList<FontFileInfo> fontFiles;

    /**
     * Set by the first selectFont call so that repeated taps before finish takes effect cannot set
     * the result twice.
     */
    private boolean fontPicked;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(ContextUtils.wrap(context));
    }

    // UI Widget
    private Toolbar toolbar;

    private SwipeRefreshLayout swipeRefresh;

    // Adapter
    private FontAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_selector);

        toolbar = (Toolbar) findViewById(R.id.topbar);
        toolbar.setTitle(R.string.font_import);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white_color));
        setSupportActionBar(toolbar);
        toolbar.getMenu();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onBackPressed();
            }
        });

        // The folder button goes to this activity's onClick, which opens the folder explorer.
        findViewById(R.id.btn_dir).setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.text_select);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FontAdapter();
        recyclerView.setAdapter(adapter);

        loadFontFiles();
    }

    @Override
    public void onClick(View v) {
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction may then be lost on restore. The fragment is tagged with its class name.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.bottom_in, R.anim.bottom_out,
                        R.anim.bottom_in, R.anim.bottom_out)
                .add(R.id.fragment_file_explorer, new FolderExplorerFragment(),
                        FolderExplorerFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        FolderExplorerFragment fragment =
                (FolderExplorerFragment) FragmentFactory
                .findFragment(this, FolderExplorerFragment.class);
        // While the explorer fragment is attached, back moves it up a folder. Otherwise the
        // activity finishes without a result, so the caller gets RESULT_CANCELED.
        if (fragment != null) {
            fragment.navigateUp();
        } else {
            finish();
        }
    }

    private void loadFontFiles() {
        // When the pull gesture triggered the load, the spinner is already running; it is only
        // switched on for calls from onCreate.
        if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }

        new Thread(new Runnable() {
            public final void run() {
                ArrayList<FontFileInfo> data = new ArrayList<FontFileInfo>();
                String[] projection = new String[]{"_id", "_data", "_size"};
                // SQLite LIKE ignores ASCII case, so ".TTF" and ".OTF" paths also match.
                String select = "_data like \"%.ttf\" or _data like \"%.otf\"";
                Cursor cursor = getContentResolver().query(
                        Uri.parse("content://media/external/file"),
                        projection, select, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex("_id");
                        int dataIndex = cursor.getColumnIndex("_data");
                        int sizeIndex = cursor.getColumnIndex("_size");
                        do {
                            cursor.getString(idIndex);
                            String path = cursor.getString(dataIndex);
                            cursor.getString(sizeIndex);
                            // skip empty paths and files inside hidden folders
                            boolean passFilter = !TextUtils.isEmpty(path);
                            if (passFilter) {
                                // Every path segment is checked. For "/sdcard/.fonts/a.ttf" the
                                // segments are "", "sdcard", ".fonts" and "a.ttf"; ".fonts" starts
                                // with a dot, so the row is skipped. A file whose own name starts
                                // with a dot is skipped too.
                                String[] names = path.split(File.separator);
                                for (String name : names) {
                                    if (name.startsWith(".")) {
                                        passFilter = false;
                                        break;
                                    }
                                }
                            }
                            if (!passFilter) {
                                continue;
                            }
                            // Keeps the part after the last slash: "/sdcard/Fonts/Roboto.ttf"
                            // becomes "Roboto.ttf".
                            String name = path.substring(path.lastIndexOf("/") + 1);

                            FontFileInfo fileInfo = new FontFileInfo();
                            fileInfo.path = path;
                            fileInfo.name = name;

                            data.add(fileInfo);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                LogUtils.log(TAG, "data = " + data.toString());
                // Sent even when the list is empty or the query returned no cursor. The list is
                // never null, so handler always stops the spinner.
                handler.obtainMessage(0, data).sendToTarget();
            }
        }).start();
    }

    public void onRefresh() {
        loadFontFiles();
    }

    /**
     * Only the first call has any effect. Later calls are ignored because fontPicked is already
     * set.
     */
    public final void selectFont(String path) {
        if (!fontPicked) {
            // Stores the parent folder: "/sdcard/Fonts/Roboto.ttf" is saved as "/sdcard/Fonts". A
            // path without a slash is stored as is, and an empty or null path as "".
            AppPreferences.setImportFontDirPath(this, TextUtils.isEmpty(path) ? "" :
                    (path.contains("/") ? path.substring(0, path.lastIndexOf("/")) : path));
            fontPicked = true;
            Intent intent = new Intent();
            intent.putExtra("FONT_PATH", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Holds the views of the shared folder-explorer row layout. For fonts, the count field shows
     * the full path.
     */
    private final class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;
        final ImageView iconView;

        ItemViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.name);
            countView = (TextView) view.findViewById(R.id.count);
            iconView = (ImageView) view.findViewById(android.support.v4.R.id.icon);
        }
    }

    /**
     * Reads the activity's fontFiles directly. That list is only replaced on handler's thread,
     * followed by notifyDataSetChanged.
     */
    private final class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener  {
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_folder_explorer, parent, false);
            return new ItemViewHolder(view);
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FontFileInfo fileInfo = fontFiles.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            String name = fileInfo.name;
            String path = fileInfo.path;

            viewHolder.nameView.setText(name);
            viewHolder.countView.setText(path);
            viewHolder.iconView.setImageResource(R.drawable.ic_font);

            // The row carries its FontFileInfo as a tag so the single shared click listener can
            // tell which font was tapped.
            viewHolder.itemView.setTag(fileInfo);
            viewHolder.itemView.setOnClickListener(this);
        }

        public final int getItemCount() {
            return fontFiles != null ? fontFiles.size() : 0;
        }

        public void onClick(View v) {
            // Taps that arrive after finishing has begun are ignored.
            if (isFinishing()) return;

            Object tag = v.getTag();
            // Only rows tagged in onBindViewHolder pass this check; any other view is ignored.
            if (tag instanceof FontFileInfo) {
                FontFileInfo fileInfo = (FontFileInfo) v.getTag();
                selectFont(fileInfo.path);
            }
        }
    }
}
