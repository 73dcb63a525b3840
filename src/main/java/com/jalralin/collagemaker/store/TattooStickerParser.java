package com.jalralin.collagemaker.store;

import a.b.d_2;
import a.b.e_2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.FileUtils2;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.store.bean.TattooStickerBean;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a tattoo pack description from an app asset and hands the parsed TattooStickerBean to the
 * callback.
 */
public final class TattooStickerParser {
    private static final String TAG = "TattooStickerParser";

    public interface TattooParseCallback {
        @NonNull
        String getAssetPath();
        void onParsed(@NonNull TattooStickerBean storeBean);
    }

    public static void parse(@Nullable final Context context, @Nullable final TattooParseCallback callback) {
        // A null context logs and returns without starting any work. The callback is not checked
        // here.
        if (context == null) {
            LogUtils.log(TAG, "parserTattooSticker failed: context == null || callback == null");
            return;
        }
        a.b.c_2.a(new e_2<TattooStickerBean>() {
            @Override
            public final void a(@NonNull d_2<TattooStickerBean> emitter) throws IOException, JSONException {
                // The asset is read as UTF-8. Read errors and malformed JSON are thrown out of
                // this block rather than handled in it.
                String jsonStr = FileUtils2.readString(context.getAssets().open(callback.getAssetPath()), "utf-8");
                // An empty asset is reported as a NullPointerException carrying a message, and it
                // is not parsed.
                if (TextUtils.isEmpty(jsonStr)) {
                    emitter.a(new NullPointerException("parserTattooSticker failed: jsonstr is empty"));
                    emitter.s_();
                    return;
                }
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getInt throws if "type" is missing or not numeric, so such a file fails here
                // even though fromJson would default type to 0.
                LogUtils.log(TAG, "parserTattooSticker type:" + jsonObject.getInt("type"));
                emitter.a(TattooStickerBean.fromJson(jsonObject));
                emitter.s_();
            }
        }).b(a.b.g.a_2.b()).a(a.b.a.b.a_2.a()).a(new a.b.d.d() {
            @Override
            public final void a(Object obj) {
                TattooStickerBean tattooStickerBean = (TattooStickerBean) obj;
                LogUtils.log(TAG, "parserTattooSticker success");
                // onParsed runs only when both the callback and the bean are non-null.
                if (callback != null && tattooStickerBean != null) {
                    callback.onParsed(tattooStickerBean);
                }
            }
        }, new a.b.d.d() {
            @Override
            public final void a(Object obj) {
                Throwable th = (Throwable) obj;
                // Failures are only logged. The callback is never told about them.
                LogUtils.logError(TAG, "parserTattooSticker failed:", th);
            }
        }, new a.b.d.a_2() {
        });
    }

}
