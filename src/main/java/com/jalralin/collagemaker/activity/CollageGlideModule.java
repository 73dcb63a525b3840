/*
 * Glide calls applyOptions and then registerComponents while it builds its instance, so these
 * settings apply to every image load.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Glide 3 module: decodes to ARGB_8888 and loads URLs through one OkHttp client.
 */
public class CollageGlideModule extends OkHttpGlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder glideBuilder) {
        // 设置全局默认的DecodeFormat为ARGB8888
        glideBuilder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide registry) {
        // One client is built here and shared by every URL load that goes through the registered
        // factory.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置各种超时时间
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        // 注册Glide使用OkHttp
        registry.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(builder.build()));
    }
}
