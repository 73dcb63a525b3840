/*
 * Decodes a bitmap from a path in two passes: a bounds-only decode, then a full decode that may
 * reuse the memory of a bitmap kept from an earlier call. Paths containing a file separator are
 * read as files, using bytes from GPUImageNativeLibrary.a when encrypted and a URI otherwise.
 * Other paths are treated as asset names whose bytes come from aesDecrypt. A decoded bitmap is
 * held in a soft reference, which findReusableBitmap offers as inBitmap for later decodes until
 * release recycles it.
 */
package jp.co.cyberagent.android.gpuimage.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.jalralin.baseutils.compat.SdkUtils;
import com.jalralin.baseutils.utils.BitmapUtils;
import com.jalralin.baseutils.utils.ListUtils;

import java.io.File;
import java.lang.ref.SoftReference;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;
import jp.co.cyberagent.android.gpuimage.BitmapCheck;

public final class BitmapLoader {
  /**
   * Holds at most one bitmap, and loadBitmap replaces it only after the previous one has been
   * cleared.
   */
  private SoftReference<Bitmap> cachedBitmap;
  
  public final Bitmap loadBitmap(Context context, String path, boolean encrypted, String key) {
    Bitmap bitmap;
    if (TextUtils.isEmpty(path)) {
      Log.e(getClass().getSimpleName(), "getBitmap failed: uri == null");
      return null;
    } 
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    // The first decode only fills outWidth and outHeight, which findReusableBitmap needs to check
    // whether the cached bitmap is large enough.
    options.inJustDecodeBounds = true;
    byte[] bytes = null;
    if (path.contains(File.separator)) {
      if (encrypted) {
        bytes = GPUImageNativeLibrary.a(path, key);
        BitmapUtils.decodeBitmap(bytes, options);
        if (SdkUtils.supportsInBitmap())
          applyReusableBitmap(options); 
        // Cleared so that the second decode of the same source returns pixels instead of only
        // bounds.
        options.inJustDecodeBounds = false;
        bitmap = BitmapUtils.decodeBitmap(bytes, options);
      } else {
        BitmapUtils.decodeUri(context, ListUtils.pathToUri(path), options);
        if (SdkUtils.supportsInBitmap())
          applyReusableBitmap(options); 
        options.inJustDecodeBounds = false;
        bitmap = BitmapUtils.decodeUri(context, ListUtils.pathToUri(path), options);
      } 
    } else {
      // Asset names are looked up without the ".png" extension
      if (path.endsWith(".png"))
        path = path.substring(0, path.lastIndexOf(".")); 
      bytes = GPUImageNativeLibrary.aesDecrypt(context, context.getAssets(), path);
      BitmapUtils.decodeBitmap(bytes, options);
      if (SdkUtils.supportsInBitmap())
        applyReusableBitmap(options); 
      options.inJustDecodeBounds = false;
      bitmap = BitmapUtils.decodeBitmap(bytes, options);
    } 
    // A new bitmap is cached only when no live bitmap is already held.
    if (bitmap != null && (this.cachedBitmap == null || this.cachedBitmap.get() == null))
      this.cachedBitmap = new SoftReference<Bitmap>(bitmap); 
    return bitmap;
  }
  
  public final void release() {
    // Only a bitmap that BitmapCheck.isValid accepts is recycled; otherwise the reference is left
    // as it is.
    if (this.cachedBitmap != null && BitmapCheck.isValid(this.cachedBitmap.get())) {
      BitmapUtils.recycle(this.cachedBitmap.get());
      this.cachedBitmap = null;
    } 
  }
  
  // Returns the cached bitmap if its memory can be reused for decoding an image with the given bounds
  private Bitmap findReusableBitmap(BitmapFactory.Options options) {
    if (this.cachedBitmap != null && this.cachedBitmap.get() != null)
      synchronized (this.cachedBitmap) {
        if (this.cachedBitmap.get() != null && this.cachedBitmap.get().isMutable()) {
          boolean canReuse;
          Bitmap bitmap = this.cachedBitmap.get();
          // Before KitKat, reuse needs matching dimensions and no subsampling; from KitKat on, a
          // large enough allocation is sufficient.
          if (!SdkUtils.isKitKatOrLater()) {
            canReuse = bitmap.getWidth() == options.outWidth && bitmap.getHeight() == options.outHeight
                && options.inSampleSize == 1;
          } else {
            // Example: a 1000x800 image at inSampleSize 2 gives 500*400 = 200000 pixels, so an
            // ARGB_8888 candidate needs at least 800000 bytes.
            int pixelCount = options.outWidth / options.inSampleSize * (options.outHeight / options.inSampleSize);
            int bytesPerPixel;
            Bitmap.Config config = bitmap.getConfig();
            if (config == Bitmap.Config.ARGB_8888) {
              bytesPerPixel = 4;
            } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
              bytesPerPixel = 2;
            } else {
              // Any other config counts as one byte per pixel.
              bytesPerPixel = 1;
            } 
            canReuse = bytesPerPixel * pixelCount <= bitmap.getAllocationByteCount();
          } 
          return canReuse ? this.cachedBitmap.get() : null;
        } 
        return null;
      }  
    return null;
  }
  
  private void applyReusableBitmap(BitmapFactory.Options options) {
    // inMutable is set even when there is no candidate, so the decoded bitmap is mutable and can
    // itself be reused on a later call.
    options.inMutable = true;
    Bitmap bitmap = findReusableBitmap(options);
    if (bitmap != null)
      options.inBitmap = bitmap; 
  }
}
