/*
 * Accepts only ACTION_SEND_MULTIPLE shares, keeps the stream uris that pass isSupportedUri, and
 * forwards them as strings to DummyActivity in collage mode before finishing. A single ACTION_SEND
 * or any other action finishes without forwarding or logging. The "Share_Entry"/"Grid" event is
 * logged once a stream list is present, even if every uri in it is then rejected.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.camera.EventLogger;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ShareEntryGridActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("ShareEntryGridActivity", "onCreate=" + this + ", " + "savedInstanceState=" + savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || intent.getAction() == null) {
            finish();
            return;
        }
        boolean init = false;
        ArrayList<String> paths = new ArrayList<>();
        if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            LogUtils.debug("ShareEntryGridActivity", "ACTION_SEND_MULTIPLE");
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                ArrayList<Uri> uris = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                // A stream key that holds no list closes the activity before any event is logged.
                if (uris == null) {
                    finish();
                    return;
                }
                // Each uri is checked on its own and rejected ones are skipped, so four shared
                // images with one unreadable forward three.
                for (Uri uri : uris) {
                    if (isSupportedUri(uri)) {
                        paths.add(uri.toString());
                    }
                }
                init = true;
            }
        }
        if (!init) {
            finish();
            return;
        }
        EventLogger.logEvent(ShareEntryGridActivity.this, "Share_Entry", "Grid");
        // When the list is empty, for example because all uris failed the check, nothing is
        // started and the activity just finishes.
        if (paths.size() > 0) {
            try {
                Intent forwardIntent = new Intent(ShareEntryGridActivity.this, DummyActivity.class);
                forwardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                forwardIntent.putExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", true);
                forwardIntent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
                forwardIntent.putExtra("EXTRA_KEY_URI_SUPPORTED", true);
                forwardIntent.putExtra("EXTRA_KEY_REPORT_MSG", "");
                forwardIntent.putExtra("EXTRA_KEY_SUBJECT_MSG", "");
                // Collage mode here; the free entry sends MODE_FREE.
                forwardIntent.putExtra("EXTRA_KEY_MODE", AppConfig.MODE_COLLAGE);
                startActivity(forwardIntent);
                // finish is reached only after startActivity returns. If building or starting the
                // forward throws, the exception is printed instead.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    /**
     * True only when the uri is non-null and DimensionUtils.checkUri reports 0. A null uri or any
     * non-zero result gives false.
     */
    private boolean isSupportedUri(Uri uri) {
        boolean supportedUri = false;
        if (uri == null) {
            getString(R.string.file_not_support);
        } else {
            int result = DimensionUtils.checkUri(this, uri);
            // a result of 0 means the uri can be opened
            if (result != 0) {
                getString(R.string.file_not_support);
            } else {
                supportedUri = true;
            }
        }
        return supportedUri;
    }

}
