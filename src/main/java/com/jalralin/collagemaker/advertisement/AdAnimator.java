/*
 * Runs two view animations: a horizontal flip that repeats because each of two ScaleAnimations
 * starts the other when it ends, and an AnimationDrawable started on an ImageView after a post.
 * The flip loop goes on only while the view is visible and still holds the animation it started,
 * and stopAnimation clears the view's animation.
 */
package com.jalralin.collagemaker.advertisement;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public final class AdAnimator {
    /**
     * One cycle scales x from 1 to -1 about the centre over 1000 ms, which mirrors the view, then
     * from -1 back to 1. fillAfter holds each end pose until the next half begins, and a null view
     * is ignored.
     */
    public static void startFlipAnimation(View imageView) {
        if (imageView != null) {
            Animation flipAnimation = new ScaleAnimation(
                    1.0f, -1.0f,
                    1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            flipAnimation.setDuration(1000);
            flipAnimation.setFillAfter(true);
            final Animation flipAnimation2 = new ScaleAnimation(
                    -1.0f, 1.0f,
                    1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            flipAnimation2.setDuration(1000);
            flipAnimation2.setFillAfter(true);
            flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Chaining stops once the view is hidden or given another animation, since
                    // either one fails this check.
                    if (imageView.getVisibility() == View.VISIBLE
                            && imageView.getAnimation() == animation) {
                        flipAnimation2.reset();
                        imageView.startAnimation(flipAnimation2);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            flipAnimation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (imageView.getVisibility() == View.VISIBLE
                            && imageView.getAnimation() == animation) {
                        // reset() lets the ended animation run again. The 1000 ms offset set here
                        // applies from the second cycle on, so later flips wait one second while
                        // the first one starts at once.
                        flipAnimation.reset();
                        flipAnimation.setStartOffset(1000);
                        imageView.startAnimation(flipAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageView.startAnimation(flipAnimation);
        }
    }

    public static void stopAnimation(View imageView) {
        if (imageView != null) {
            imageView.clearAnimation();
        }
    }

    public static void startFrameAnimation(final ImageView imageView) {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // The instanceof test also rejects a null drawable, and posting defers start() to
                // the view's message queue.
                if (imageView.getDrawable() != null && imageView.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) imageView.getDrawable()).start();
                }
            }
        });
    }
}
