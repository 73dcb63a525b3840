package com.jalralin.collagemaker.activity;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Robolectric uses this in place of CollageMakerApplication in tests (its "Test" + name convention).
 * Robolectric's native graphics sets up its java.nio class references on first use; done here on the
 * main thread, the editors' loader and save threads don't race for it, which would abort the JVM.
 */
public class TestCollageMakerApplication extends CollageMakerApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }
}
