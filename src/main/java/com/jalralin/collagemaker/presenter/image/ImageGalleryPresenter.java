/*
 * Runs the photo-picking side of the collage editor: it handles camera results, starts the camera,
 * lays the chosen photos into the grid and swaps the focused photo for another. A captured photo
 * comes back through processActivityResult, is moved into a photo file by processTakePhotoResult,
 * and its path reaches the view through onPhotoTaken. The focused grid index is written to the
 * Bundle in saveState and read back into selectedIndex by restoreState, and onIntent then uses it
 * to decide whether to refresh the items. Replacements go through an ItemReplaceHelper, which
 * calls onReplaceStart and onReplaceFinished around its work.
 */
package com.jalralin.collagemaker.presenter.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.camera.CameraUtils;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.helper.ItemReplaceHelper;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.view.GalleryView;

import java.io.File;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public final class ImageGalleryPresenter extends BasePresenter2<GalleryView> implements ItemReplaceHelper.ReplaceCallback
{
    /**
     * Stays -1 unless restoreState runs; restoreState falls back to 0 when the saved key is
     * absent.
     */
    private int selectedIndex = -1;
    /**
     * The helper reports progress back to this presenter through the ReplaceCallback methods at
     * the end of the class.
     */
    private ItemReplaceHelper replacer = ItemReplaceHelper.create(context, this);
    /**
     * When true, processStartUpCamera skips the 18-photo limit.
     */
    private boolean unlimited;

    public ImageGalleryPresenter(boolean bUnlimited)
    {
        unlimited = bUnlimited;
    }

    @Override
    public final boolean onIntent(Intent intent, Bundle arguments, Bundle savedInstanceState)
    {
        super.onIntent(intent, arguments, savedInstanceState);

        // The index comes from restored state, so the refresh and state 1 only happen when that
        // saved cell still holds an image item.
        final GridImageItem gridimageitem = ItemUtils.getGridImage(selectedIndex);
        if (ItemUtils.isImageItem(gridimageitem)) {
            ItemUtils.refreshItems(context, -1, -1);
            view.setState(1);
        }
        return true;
    }

    @Override
    public final boolean checkReady()
    {
        return super.checkReady();
    }

    @Override
    public final void saveState(Bundle bundle)
    {
        super.saveState(bundle);
        // The focus index is read live from ItemUtils rather than from selectedIndex, so the saved
        // value is the cell focused at save time.
        bundle.putInt("mPreviousSelectedIndex", ItemUtils.getGridFocusIndex());
    }

    @Override
    public final void restoreState(Bundle bundle)
    {
        super.restoreState(bundle);
        selectedIndex = bundle.getInt("mPreviousSelectedIndex", 0);
    }

    @Override
    public final String getName()
    {
        return "ImageGalleryPresenter";
    }

    /**
     * Always returns false. requestCode 4 is the take-photo request, and resultCode -1 is
     * Activity.RESULT_OK. A non-OK result deletes the file behind uri. A
     * null intent is accepted only for request 4, and an OK result with an intent for any other
     * request does nothing.
     */
    public final boolean processActivityResult(AppCompatActivity appcompatactivity, int requestCode, int resultCode, Intent intent, Uri uri)
    {
        LogUtils.debug("ImageGalleryPresenter", "processActivityResult start");
        Tracer.trace((new StringBuilder("ImageSelector:onActivityResult:")).append(requestCode).append(", resultCode=").append(resultCode).append(", Intent=").append(intent).append(", uri=").append(uri).toString());
        // The null-activity check comes first, so in that case nothing is deleted and no toast is
        // shown.
        if (appcompatactivity == null)
        {
            LogUtils.debug("ImageGalleryPresenter", "processActivityResult failed: activity == null");
        } else if (resultCode != Activity.RESULT_OK)
        {
            FileUtils.deleteFile(ListUtils.uriToPath(uri));
            LogUtils.debug("ImageGalleryPresenter", "processActivityResult failed: resultCode != Activity.RESULT_OK");
        } else if (intent != null || requestCode == 4)
        {
            if (requestCode == 4)
            {
                // processTakePhotoResult returns null on any failure, which leads to the failure
                // toast instead of onPhotoTaken.
                uri = processTakePhotoResult(appcompatactivity, requestCode, uri);
                if (uri != null)
                    view.onPhotoTaken(ListUtils.uriToPath(uri));
                else
                {
                    LogUtils.debug("ImageGalleryPresenter", "postProcessActivityResult failed: uri == null");
                    ShareUtils.showToast(context.getResources().getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
                }
            }
        } else
        {
            // Reached only for an OK result with a null intent and a request other than 4; the
            // file behind uri is removed and a failure toast shown.
            FileUtils.deleteFile(ListUtils.uriToPath(uri));
            ShareUtils.showToast(appcompatactivity.getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
        }
        return false;
    }

    /**
     * Returns the uri of the file the photo was moved into, or null when requestCode is not 4, uri
     * is null, or the move throws; when it throws, the source file is also deleted.
     */
    private static Uri processTakePhotoResult(AppCompatActivity activity, int requestCode, Uri uri)
    {
        Uri photoUri = null;
        if (requestCode != 4)
            LogUtils.debug("ImageGalleryPresenter", "processTakePhotoResult failed: requestCode != MessageDef.TAKE_PHOTO_REQUEST_CODE");
        else
            if (uri == null)
                LogUtils.debug("ImageGalleryPresenter", "processTakePhotoResult failed: uri == null");
            else
                try {
                    // Read permission on uri is granted to the app's package before CameraUtils
                    // moves the file.
                    activity.grantUriPermission("photocollage.photoeditor.photocollageeditor", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    LogUtils.debug("ImageGalleryPresenter", (new StringBuilder("Take photo filePath=")).append(uri).toString());
                    photoUri = ListUtils.pathToUri(CameraUtils.moveUriToPhotoFile(activity, uri).getAbsolutePath());
                } catch (Exception exception) {
                    exception.printStackTrace();
                    FileUtils.deleteFile(ListUtils.uriToPath(uri));
                }
        return photoUri;
    }

    /**
     * Returns the uri of the file the camera will write, or null when the fragment or its activity
     * is missing, the activity is not an AppCompatActivity, takePhoto gives no file, or the limit
     * is reached. Unless unlimited is set, i must be below 18: with i of 17 the camera starts,
     * with 18 a limit toast shows instead.
     */
    public final Uri processStartUpCamera(Fragment fragment, int i)
    {
        Uri uri = null;
        if (fragment == null || fragment.getActivity() == null)
        {
            LogUtils.debug("ImageGalleryPresenter", "processStartUpCamera failed: fragment == null || fragment.getActivity() == null");
        } else
        {
            if (!(fragment.getActivity() instanceof AppCompatActivity))
            {
                LogUtils.debug("ImageGalleryPresenter", "processStartUpCamera failed: activity not a AppCompatActivity instance");
                return null;
            }
            BaseActivity baseactivity = (BaseActivity)fragment.getActivity();
            if (unlimited || i < 18)
            {
                File file = CameraUtils.takePhoto(fragment);
                if (file != null)
                    return ListUtils.pathToUri(file.getAbsolutePath());
            } else
            {
                // The hint is filled with the limit 18, and duration 0 equals Toast.LENGTH_SHORT.
                ShareUtils.showToast(baseactivity.getString(R.string.collage_select_photo_limit_hint, new Object[] {
                    String.valueOf(18)
                }), 0);
            }
        }
        return uri;
    }

    /**
     * Lays the photos out in the collage again, in the grid of their count, on a canvas of the
     * template ratio within the region.
     */
    public final void loadImages(ArrayList<String> paths, Rect region, PointF[][] points, ISCropFilter cropFilter)
    {
        // A single photo (or none) selects a different template ratio than several; the canvas is
        // that ratio fitted into region with no margin.
        Rect canvas = ViewUtils.fitRect(region, ItemUtils.getTemplateRatio(context, paths.size() <= 1), 0);
        PhotoGridManager manager = PhotoGridManager.getInstance(context);
        // Sizes are only pushed when fitRect gives a non-empty rect; otherwise the manager and
        // view keep their previous size.
        if (canvas != null && !canvas.isEmpty())
        {
            manager.applyImageSize(canvas.width(), canvas.height());
            view.setEditLayoutSize(canvas.width(), canvas.height());
        }
        manager.setCropFilter(cropFilter);
        // The view gets load callbacks only if it implements GridLoadListener; otherwise null is
        // passed.
        manager.loadPhotoGrid(paths, points, false,
                view instanceof PhotoGridManager.GridLoadListener ? (PhotoGridManager.GridLoadListener) view : null);
    }

    /**
     * Returns false without replacing when the current grid item is not an image item; otherwise
     * returns whatever the helper reports.
     */
    public final boolean replaceItem(String path)
    {
        boolean flag = false;
        GridImageItem gridimageitem = ItemUtils.getCurrentGridImage();
        if (!ItemUtils.isImageItem(gridimageitem))
            LogUtils.debug("ImageGalleryPresenter", "processReplaceItem failed: selectedItem not a ImageItem");
        else
            flag = replacer.replaceItem(gridimageitem, path);
        return flag;
    }

    @Override
    public final void onReplaceStart()
    {
        // Start and finish bracket the helper's work: the view is locked while replacing, unlocked
        // after, and left in state 1 both times.
        view.lock();
        view.setState(1);
    }

    @Override
    public final void onReplaceFinished()
    {
        view.unlock();
        view.setState(1);
    }
}
