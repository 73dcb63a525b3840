package inshot.photoeditor.turbojpeg;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for the native libjpeg-turbo writer: writes the JPEG through Bitmap.compress. */
public final class TurboJpegEngine {
    private TurboJpegEngine() {
    }

    /** False when the file can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
