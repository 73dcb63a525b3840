/*
 * Shows a loading view while Glide fetches an image, swaps to an error view on failure, and hides
 * both once the image is ready. When a load starts for an http URL, it computes the same SHA-256
 * key Glide uses for its disk cache and checks whether the file already exists there. If it does
 * not, it records that a network download is pending and when it began. The error view doubles as
 * a retry button: a click restarts the existing request, but only when the network is available
 * and the optional ready check allows it.
 */
package com.jalralin.collagemaker.store;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.obrobex.baseadlib.utils.ConnectionChecker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import photocollage.photoeditor.photocollageeditor.R;

public final class ImageLoadingTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget
        implements View.OnClickListener {
    /**
     * Created on the first cache probe and shared by every instance, so its key-to-hash memo spans
     * all targets.
     */
    private static CacheKeyHasher keyHasher = null;
    private View contentView, errorView;
    private ReadyCheck retryCheck;
    /**
     * Set together with loadStartTime only when the image was not found in the disk cache.
     */
    private boolean awaitingDownload = false;
    private String imageUrl;
    private long loadStartTime;

    /**
     * Can ask to check for ready state when user wants to retry.
     */
    public interface ReadyCheck {
        boolean isReady();
    }

    public ImageLoadingTarget(final ImageView imageView, View contentView, View errorView,
                              String imageUrl) {
        super(imageView);
        this.contentView = contentView;
        this.errorView = errorView;
        // Makes a click on the error view call onClick below, which retries the load.
        errorView.setOnClickListener(this);
        this.retryCheck = null;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // The cache probe runs only for http-prefixed URLs and only when the current request is a
        // GenericRequest; other loads leave awaitingDownload untouched.
        if (imageUrl != null && this.getRequest() instanceof com.bumptech.glide.request.GenericRequest && imageUrl.startsWith("http")) {
            boolean isCached = false;
            String url = imageUrl;
            if (url != null) {
                File cacheDir = CollageMakerApplication.getContext().getCacheDir();
                if (cacheDir != null) {
                    File cachePath = new File(cacheDir, "image_manager_disk_cache");
                    if (cachePath.isDirectory()) {
                        if (keyHasher == null)
                            keyHasher = new CacheKeyHasher();
                        // Hashes a StringSignature of the URL into a hex string and appends ".0",
                        // giving the entry file name looked for in Glide's disk cache folder.
                        String hk = keyHasher.hashKey(new com.bumptech.glide.signature.StringSignature(url)) + ".0";
                        final File f = new File(cachePath, hk);
                        isCached = f.exists();
                    }
                }
            }
            // If the cache folder or file is missing, the image must come from the network, so the
            // pending flag and start time are recorded.
            if (!isCached) {
                awaitingDownload = true;
                loadStartTime = System.currentTimeMillis();
            }
        }
    }
    /**
     * Show error view if failure occurs.

     */
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);

        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
        super.onResourceReady(resource, transition);
        // Both views are hidden so only the loaded image in the ImageView remains visible.
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(final View v) {
        // Without a connection a retry would just fail again, so a short toast is shown and
        // nothing is restarted.
        if (!ConnectionChecker.isNetworkAvailable(CollageMakerApplication.getContext())) {
            ShareUtils.showToast(CollageMakerApplication.getContext().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            return;
        }
        // With no check set, a retry is always allowed once the network is up.
        if (retryCheck != null && !retryCheck.isReady()) {
            return;
        }
        // Retry load here.
        getRequest().begin();
    }

    /**
     * Memoizes SHA-256 hex hashes per Glide key in an LRU map of up to 1000 entries, so repeated
     * probes for the same URL skip rehashing.
     */
    private static final class CacheKeyHasher {
        private final com.bumptech.glide.util.LruCache<com.bumptech.glide.load.Key, String> memoryCache = new com.bumptech.glide.util.LruCache<>(1000);

        public String hashKey(final com.bumptech.glide.load.Key key) {
            String hash;
            // Only map access is locked; the digest is computed outside the lock, so two threads
            // may hash the same key at once, and both store the same value.
            synchronized (memoryCache) {
                hash = memoryCache.get(key);
            }
            if (hash == null) {
                try {
                    final MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    key.updateDiskCacheKey(digest);
                    hash = com.bumptech.glide.util.Util.sha256BytesToHex(digest.digest());
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (final NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                synchronized (memoryCache) {
                    memoryCache.put(key, hash);
                }
            }
            return hash;
        }
    }

}
