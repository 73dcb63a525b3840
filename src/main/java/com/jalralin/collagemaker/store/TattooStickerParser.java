/*
 * Loads a tattoo pack description from a JSON asset without blocking the UI. RxJava reads and
 * parses the asset on the io scheduler and delivers the TattooStickerBean on the Android main
 * thread. The callback supplies the asset path first and receives the parsed bean last. Empty
 * content, read errors and JSON errors reach only the error consumer, which logs them, so onParsed
 * is not called on failure.
 */
package com.jalralin.collagemaker.store;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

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

public final class TattooStickerParser {
    private static final String TAG = "TattooStickerParser";

    public interface TattooParseCallback {
        @NonNull
        String getAssetPath();
        void onParsed(@NonNull TattooStickerBean storeBean);
    }

    public static void parse(@Nullable final Context context, @Nullable final TattooParseCallback callback) {
        // Only a null context stops the call here. Nothing is subscribed in that case.
        if (context == null) {
            LogUtils.log(TAG, "parserTattooSticker failed: context == null || callback == null");
            return;
        }
        io.reactivex.Observable.create(new ObservableOnSubscribe<TattooStickerBean>() {
            @Override
            public final void subscribe(@NonNull ObservableEmitter<TattooStickerBean> emitter) throws IOException, JSONException {
                // The whole asset is read as one UTF-8 string. IOException or JSONException thrown
                // inside subscribe is passed by RxJava's create to the error consumer.
                String jsonStr = FileUtils2.readString(context.getAssets().open(callback.getAssetPath()), "utf-8");
                if (TextUtils.isEmpty(jsonStr)) {
                    // Empty content is reported as an error rather than parsed.
                    emitter.onError(new NullPointerException("parserTattooSticker failed: jsonstr is empty"));
                    emitter.onComplete();
                    return;
                }
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getInt throws when "type" is missing, so the asset must contain "type", even
                // though TattooStickerBean.fromJson reads it with optInt.
                LogUtils.log(TAG, "parserTattooSticker type:" + jsonObject.getInt("type"));
                emitter.onNext(TattooStickerBean.fromJson(jsonObject));
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public final void accept(Object parsed) {
                TattooStickerBean tattooStickerBean = (TattooStickerBean) parsed;
                LogUtils.log(TAG, "parserTattooSticker success");
                // onParsed runs on the main thread, so the callback may touch views.
                if (callback != null && tattooStickerBean != null) {
                    callback.onParsed(tattooStickerBean);
                }
            }
        }, new io.reactivex.functions.Consumer() {
            @Override
            public final void accept(Object error) {
                Throwable throwable = (Throwable) error;
                LogUtils.error(TAG, "parserTattooSticker failed:", throwable);
            }
        }, new io.reactivex.functions.Action() {
            @Override
            public final void run() {
            }
        });
    }

}
