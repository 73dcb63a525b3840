package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.View;

/**
 * The first-start GPU probe. Its GL work (an off-screen EGL context whose renderer string names the
 * GPU) is a renderer stand-in: it runs on its own thread, any failure of the GL layer (as under
 * Robolectric, where no GL driver exists) gives an empty model, and the result always arrives as
 * message 8 with this view as its object, so the start is neither blocked nor broken.
 */
public class GpuTestView extends View {
    private volatile String gpuModel = "";

    public GpuTestView(Context context) {
        super(context);
    }

    public String getGpuModel() {
        return gpuModel;
    }

    public void setHandler(final Handler handler) {
        GpuUtils.countAttempt(getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                gpuModel = probeRenderer();
                handler.sendMessage(handler.obtainMessage(8, GpuTestView.this));
            }
        }, "GpuTest").start();
    }

    private static String probeRenderer() {
        EGLDisplay display = null;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return "";
            }
            int[] configAttribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return "";
            }
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            String renderer = null;
            if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                renderer = GLES20.glGetString(GLES20.GL_RENDERER);
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            return renderer != null ? renderer : "";
        } catch (Throwable e) {
            return "";
        } finally {
            try {
                if (display != null) {
                    EGL14.eglTerminate(display);
                }
            } catch (Throwable ignored) {
                // no GL layer to release
            }
        }
    }
}
