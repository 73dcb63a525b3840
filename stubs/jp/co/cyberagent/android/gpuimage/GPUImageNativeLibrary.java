package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Stand-in for the GPU image library fork's native library, which reads the app's hidden LUT files
 * and assets. It decodes nothing: every read returns no data (null).
 */
public final class GPUImageNativeLibrary {
    private GPUImageNativeLibrary() {
    }

    public static byte[] a(String filePath, String key) {
        return null;
    }

    public static byte[] aesDecrypt(Context context, AssetManager assets, String assetName) {
        return null;
    }
}
