/*
 * Starts the system camera so that it saves a full-size photo into a new temporary .jpg, and moves
 * an image given by Uri into a new image file. Both takePhoto overloads follow the same path: they
 * check that some app handles ACTION_IMAGE_CAPTURE, create the temp file through ShareUtils, pass
 * its location as EXTRA_OUTPUT, and start the camera with request code 4. The caller keeps the
 * returned File and reads it only after the result for request code 4 arrives. moveUriToPhotoFile
 * works on its own and does not depend on a prior takePhoto call.
 */
package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.Tracer;

import java.io.File;
import java.io.IOException;

public final class CameraUtils {

  //拍照
  @Nullable
  public static File takePhoto(Activity activity) {
    // Stays null if no camera app resolves or the file cannot be created, so null covers every
    // failure path.
    File file = null;
    if (activity == null) {
      LogUtils.info("CameraUtils", "takePhoto failed, activity == null");
      return null;
    }

    Tracer.trace("CameraUtils:takePhoto-Activity");

    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // When no app can handle the intent, nothing is created or started.
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      // create the file where the photo should go
      try {
        file = ShareUtils.createCameraTempFile(activity, ".jpg");
      } catch (Exception ex) {
        LogUtils.error("CameraUtils", "take photo create file failed!", ex);
        ex.printStackTrace();
      }

      // continue only if the file was successfully created
      if (file != null) {
        if (Build.VERSION.SDK_INT > 23) {
          Uri photoURI = FileProvider.getUriForFile(activity,
              ShareUtils.getAppPackageName() + ShareUtils.fileProviderSuffix, file);
          LogUtils.info("CameraUtils", "getUriForFile uri=" + photoURI);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        } else {
          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        // The photo is written to the returned file, not delivered in the result Intent, so the
        // caller must keep that File.
        activity.startActivityForResult(intent, 4);
      }
    }
    return file;
  }

  /**
   * Same steps as the Activity version, but the result goes to the fragment's onActivityResult.
   */
  @Nullable
  public static File takePhoto(Fragment fragment) {
    File file = null;
    if (fragment == null || fragment.getActivity() == null) {
      LogUtils.info("CameraUtils",
          "takePhoto failed, fragment == null || fragment.getActivity() == null");
      return null;
    }

    Tracer.trace("CameraUtils:takePhoto-Fragment");

    Activity activity = fragment.getActivity();
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      // create the file where the photo should go
      try {
        file = ShareUtils.createCameraTempFile(activity, ".jpg");
      } catch (Exception ex) {
        LogUtils.error("CameraUtils", "take photo create file failed!", ex);
        ex.printStackTrace();
      }

      // continue only if the file was successfully created
      if (file != null) {
        if (Build.VERSION.SDK_INT > 23) {
          Uri photoURI = FileProvider.getUriForFile(activity,
              ShareUtils.getAppPackageName() + ShareUtils.fileProviderSuffix, file);
          LogUtils.info("CameraUtils", "getUriForFile uri=" + photoURI);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        } else {
          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        fragment.startActivityForResult(intent, 4);
      }
    }
    return file;
  }

  /**
   * Tries a cheap rename first; if that fails, for example across storage volumes, it copies and
   * then deletes the source. A null Uri returns null; a failed copy throws IOException and leaves
   * the source in place.
   */
  public static File moveUriToPhotoFile(Activity activity, Uri photoUri) throws IOException {
    if (photoUri == null) {
      return null;
    }
    String filePath = ListUtils.uriToPath(photoUri);
    File sourceFile = new File(filePath);
    File targetFile = ShareUtils.createNewImageFile(activity, ".jpg");
    if (!sourceFile.renameTo(targetFile)) {
      if (!FileUtils.copyFile(sourceFile, targetFile)) {
        throw new IOException("Cannot move " + filePath);
      }
      // The delete result is ignored, so the source file may remain.
      sourceFile.delete();
    }
    return targetFile;
  }
}
