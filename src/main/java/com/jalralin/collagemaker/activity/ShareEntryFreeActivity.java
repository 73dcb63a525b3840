/*
 * Receives images shared from other apps through ACTION_SEND or ACTION_SEND_MULTIPLE, or a single
 * file path sent with the share-self flag, and turns them into a list of uri strings. Each stream
 * uri is checked by isSupportedUri before it is kept. If any survive, the activity logs a
 * "Share_Entry"/"Free" event, forwards the list to DummyActivity in free mode and finishes. Every
 * other outcome just finishes.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.camera.EventLogger;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ShareEntryFreeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("ShareEntryFreeActivity", "onCreate=" + this + ", " + "savedInstanceState=" + savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || intent.getAction() == null) {
            finish();
            return;
        }
        // init records that a recognised share payload was found, even if none of its uris turn
        // out usable. paths collects the uri strings to forward.
        boolean init = false;
        ArrayList<String> paths = new ArrayList<>();
        if (intent.getAction().equals(Intent.ACTION_SEND)) {
            LogUtils.debug("ShareEntryFreeActivity", "ACTION_SEND");
            boolean shareSelf = intent.getBooleanExtra("EXTRA_KEY_SHARE_SELF", false);
            // The share-self case carries a plain file path instead of a stream uri. It is
            // converted so the list holds uri strings, as the stream branches do.
            if (shareSelf) {
                String path = intent.getStringExtra("EXTRA_KEY_IMAGE_FILE_PATH");
                if (path != null) {
                    paths.add(ListUtils.pathToUri(path).toString());
                    init = true;
                }
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                    Uri uri = bundle.getParcelable(Intent.EXTRA_STREAM);
                    // A single unsupported stream ends the activity before the event is logged.
                    if (!isSupportedUri(uri)) {
                        finish();
                        return;
                    }
                    paths.add(uri.toString());
                    init = true;
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            LogUtils.debug("ShareEntryFreeActivity", "ACTION_SEND_MULTIPLE");
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                ArrayList<Uri> uris = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                if (uris == null) {
                    finish();
                    return;
                }
                // Unsupported uris are dropped one by one rather than failing the whole share: of
                // three uris where one fails the check, two are forwarded.
                for (Uri uri : uris) {
                    if (isSupportedUri(uri)) {
                        paths.add(uri.toString());
                    }
                }
                // init is set even when every uri was dropped. In that case the event is still
                // logged, and the activity then finishes through the empty-list branch below.
                init = true;
            }
        }
        if (!init) {
            finish();
            return;
        }
        EventLogger.logEvent(ShareEntryFreeActivity.this, "Share_Entry", "Free");
        if (paths.size() > 0) {
            try {
                Intent forwardIntent = new Intent(ShareEntryFreeActivity.this, DummyActivity.class);
                // CLEAR_TOP means an existing DummyActivity in the task receives the forward, and
                // the activities above it are removed.
                forwardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                forwardIntent.putExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", true);
                forwardIntent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
                forwardIntent.putExtra("EXTRA_KEY_URI_SUPPORTED", true);
                forwardIntent.putExtra("EXTRA_KEY_REPORT_MSG", "");
                forwardIntent.putExtra("EXTRA_KEY_SUBJECT_MSG", "");
                forwardIntent.putExtra("EXTRA_KEY_MODE", AppConfig.MODE_FREE);
                startActivity(forwardIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    /**
     * Returns true only for a non-null uri for which DimensionUtils.checkUri returns 0. A null uri
     * or any other result gives false.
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
