package com.jalralin.collagemaker.presenter.image;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.ConnectionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageSelectorActivity;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter3;
import com.jalralin.collagemaker.presenter.view.MainView;

import java.util.ArrayList;

/**
 * Presenter of the home screen: opens the photo picker for a mode and takes photos shared from
 * other apps (through the share entries and DummyActivity) straight to the editor.
 */
public final class ImageMainPresenter extends BasePresenter3<MainView> {
    private static final String TAG = "ImageMainPresenter";

    @Override
    public final String getName() {
        return TAG;
    }

    /**
     * Opens the picker for a mode (1 edit, 2 collage, 16 pin board, 32 mirror). A store item that
     * the home intent names to show first goes along, once.
     */
    public static void showImageSelector(Activity activity, int mode) {
        if (activity == null) {
            LogUtils.log(TAG, "showImageSelector failed: activity = null");
            return;
        }
        // The return from an editor that reopened the picker is handled.
        AppConfig.fileSource = 0;
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("EXTRA_KEY_MODE", mode);
        Intent home = activity.getIntent();
        if (home != null && home.hasExtra("STORE_AUTOSHOW_NAME")) {
            intent.putExtra("STORE_AUTOSHOW_TYPE", home.getIntExtra("STORE_AUTOSHOW_TYPE", -1));
            intent.putExtra("STORE_AUTOSHOW_NAME", home.getStringExtra("STORE_AUTOSHOW_NAME"));
            home.removeExtra("STORE_AUTOSHOW_TYPE");
            home.removeExtra("STORE_AUTOSHOW_NAME");
        }
        activity.startActivity(intent);
    }

    /**
     * Handles the share the home intent carries: a feedback report not yet sent opens the mail
     * (-1); without storage access the access is asked for and the share waits (2); otherwise the
     * shared photos open the editor of the share's mode (0).
     */
    public int handleShareResult(Activity activity, boolean hasReportedFeedback) {
        Intent intent = activity.getIntent();
        String report = intent.getStringExtra("EXTRA_KEY_REPORT_MSG");
        if (!hasReportedFeedback && !TextUtils.isEmpty(report)) {
            ShareUtils.sendFeedbackEmail(activity, report, intent.getStringExtra("EXTRA_KEY_SUBJECT_MSG"));
            return -1;
        }
        if (!ConnectionUtils.hasStoragePermission(activity)) {
            ConnectionUtils.requestStoragePermission(activity);
            return 2;
        }
        ArrayList<String> paths = intent.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
        LogUtils.log(TAG, "handleShareResult paths=" + paths);
        if (paths != null && !paths.isEmpty()) {
            ImageSelectorActivity.startEditor(activity, paths, intent.getIntExtra("EXTRA_KEY_MODE", AppConfig.MODE_COLLAGE), intent);
            intent.removeExtra("EXTRA_KEY_LIST_PATHS");
        }
        return 0;
    }
}
