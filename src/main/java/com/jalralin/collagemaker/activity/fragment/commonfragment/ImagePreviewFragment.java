/*
 * Shows a zoomable preview of an image file whose path comes in the "Key.Image.Preview.Path"
 * argument. The preview opens and closes with FragmentAnimationUtils animations anchored at half
 * the screen width and a 49dp bottom inset. If the file does not exist, the fragment closes itself
 * after 300 ms. Otherwise Glide loads the image shrunk by a sample factor chosen from the device's
 * stored maximum texture size, and a progress bar is visible while the load runs. Tapping the
 * image closes the preview.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jalralin.baseutils.image.ImageSize;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.FragmentAnimationUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.github.chrisbanes.photoview.PhotoView;

import photocollage.photoeditor.photocollageeditor.R;

public class ImagePreviewFragment extends Fragment {
    private final String fragmentTag = "ImagePreviewFragment";
    /**
     * Makes openPreview act only once per instance.
     */
    private boolean isPreviewOpened;
    /**
     * Together with bottomInset, this is the anchor point for both the reveal and close
     * animations, so they match.
     */
    private int halfScreenWidth;
    private int bottomInset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview_layout, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        PhotoView photoView = (PhotoView) v.findViewById(R.id.photo_view);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_Bar);
        halfScreenWidth = DimensionUtils.getScreenWidth(getContext()) / 2;
        bottomInset = DimensionUtils.dpToPx(getContext(), 49.0F);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentAnimationUtils.closeFragment((AppCompatActivity) getActivity(), ImagePreviewFragment.class,
                        halfScreenWidth, bottomInset);
            }
        });

        String path = null;
        if (getArguments() != null) {
            path = getArguments().getString("Key.Image.Preview.Path");
        }
        // Closing is posted with a delay rather than done at once, so it does not happen from
        // inside view creation.
        if (!FileUtils.exists(path)) {
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentAnimationUtils.closeFragment((AppCompatActivity) getActivity(),
                            ImagePreviewFragment.class,
                            halfScreenWidth, bottomInset);
                }
            }, 300L);
        } else {
            // If the image size cannot be read, nothing is loaded, but the reveal animation still
            // runs.
            ImageSize bounds = BitmapUtils.getImageSize(path);
            int maxTextureSize = AppPreferences.getMaxTextureSize(getContext());
            if (bounds != null) {
                int imageWidth;
                // Limits above 1024 use the stored limit as the target size. Otherwise the target
                // is 1024 and the view is switched to a software layer. The returned value is a
                // divisor: with a factor of 2, a 4000x3000 image is requested at 2000x1500.
                if (maxTextureSize > 1024) {
                    imageWidth = BitmapUtils.calculateInSampleSize(maxTextureSize, maxTextureSize, bounds.getWidth(), bounds.getHeight());
                } else {
                    imageWidth = BitmapUtils.calculateInSampleSize(1024, 1024, bounds.getWidth(), bounds.getHeight());
                    ViewCompat.setLayerType(photoView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
                }
                // dontAnimate shows the decoded image without a fade. ImageLoadTarget toggles the
                // progress bar as the load proceeds.
                Glide.with(this)
                        .load(path)
                        .dontAnimate()
                        .override(bounds.getWidth() / imageWidth, bounds.getHeight() / imageWidth)
                        .into(new ImageLoadTarget(photoView, progressBar));
            }

            FragmentAnimationUtils.startRevealAnimation(v, halfScreenWidth, bottomInset);
        }
    }

    /**
     * Runs the close animation at most once, guarded by isPreviewOpened.
     */
    public final void openPreview() {
        if (!isPreviewOpened) {
            isPreviewOpened = true;
            FragmentAnimationUtils.closeFragment((AppCompatActivity) getActivity(), ImagePreviewFragment.class,
                    halfScreenWidth, bottomInset);
        }
    }

    /**
     * Shows loadingView when a load starts and hides it on either success or failure.
     */
    private final class ImageLoadTarget extends GlideDrawableImageViewTarget implements View.OnClickListener {
        private View loadingView;

        ImageLoadTarget(ImageView imageView, View loadingView) {
            super(imageView);
            this.loadingView = loadingView;
        }

        @Override
        public final void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onResourceReady(GlideDrawable resource,
                                          GlideAnimation<? super GlideDrawable> glideAnimation) {
            super.onResourceReady(resource, glideAnimation);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        /**
         * Starts the request again if one exists and is not running, e.g. after a failed load.
         */
        @Override
        public final void onClick(View view) {
            if (getRequest() != null && !getRequest().isRunning()) {
                getRequest().begin();
            }
        }
    }
}
