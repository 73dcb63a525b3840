package com.jalralin.collagemaker.activity;

import b.u;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.integration.okhttp3.b_2;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.c.d;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Both overrides are named a and are told apart only by their parameter type.
 */
public class CollageGlideModule extends OkHttpGlideModule {

    @Override
    public final void a(f_2 glideBuilder) {
        // 设置全局默认的DecodeFormat为ARGB8888
        glideBuilder.a(a_2.PREFER_ARGB_8888);
    }

    /**
     * One client built from this builder serves every InputStream load registered below.
     */
    @Override
    public final void a(e_2 registry) {
        u.a_2 builder = new u.a_2();
        // 设置各种超时时间
        builder.b(TimeUnit.SECONDS);
        builder.c(TimeUnit.SECONDS);
        builder.a(TimeUnit.SECONDS);
        // 注册Glide使用OkHttp
        registry.a(d.class, InputStream.class, new b_2.a_2(builder.a()));
    }
}
