package com.jalralin.baseutils.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Panel animations: circular reveals that grow from or shrink to a point, and slides.
 */
public final class ImageCenterUtils {

    private static final long DURATION = 300L;

    private ImageCenterUtils() {
    }

    /**
     * Reveals the view in a circle growing from (cx, cy) until it covers the width given. Before
     * Lollipop the view fades in instead.
     */
    public static void showWithAnimation(final View view, final int cx, final int cy, final int width) {
        view.setVisibility(View.VISIBLE);
        whenAttached(view, new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 21) {
                    float radius = (float) Math.hypot(width, view.getHeight());
                    reveal(view, cx, cy, 0, radius, null);
                } else {
                    view.setAlpha(0f);
                    view.animate().alpha(1f).setDuration(DURATION).setListener(null).start();
                }
            }
        });
    }

    /**
     * Shrinks the fragment's view in a circle towards (cx, cy), then removes the fragment. Without
     * a view on screen, or before Lollipop, it is removed at once.
     */
    public static void removeWithAnimation(final AppCompatActivity activity, final Fragment fragment, int cx, int cy) {
        final View view = fragment.getView();
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
                FragmentManager fm = activity.getSupportFragmentManager();
                // A panel added on the back stack leaves with its entry, so that it can open again.
                if (fragment.isAdded() && (fm.isStateSaved() || fragment.getTag() == null
                        || !fm.popBackStackImmediate(fragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE))) {
                    fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        };
        if (Build.VERSION.SDK_INT < 21 || view == null || !isAttached(view)) {
            remove.run();
            return;
        }
        float radius = (float) Math.hypot(Math.max(cx, view.getWidth() - cx), Math.max(cy, view.getHeight() - cy));
        reveal(view, cx, cy, radius, 0, remove);
    }

    /** Reveals the panel in a circle from its centre (Lollipop and later). */
    public static void showView(Fragment fragment, View view) {
        view.setVisibility(View.VISIBLE);
        if (canAnimate(fragment, view) && Build.VERSION.SDK_INT >= 21) {
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            reveal(view, cx, cy, 0, (float) Math.hypot(cx, cy), null);
        }
    }

    /** Hides the panel in a circle shrinking to its centre (Lollipop and later). */
    public static void hideView(Fragment fragment, final View view) {
        if (!canAnimate(fragment, view) || Build.VERSION.SDK_INT < 21) {
            view.setVisibility(View.GONE);
            return;
        }
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        reveal(view, cx, cy, (float) Math.hypot(cx, cy), 0, new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    /** Slides the panel up into place from its bottom edge. */
    public static void showViewCompat(Fragment fragment, View view) {
        view.setVisibility(View.VISIBLE);
        if (canAnimate(fragment, view)) {
            view.setTranslationY(view.getHeight());
            view.animate().translationY(0).setDuration(DURATION).setListener(null).start();
        }
    }

    /** Slides the panel down out of sight, then hides it. */
    public static void hideViewCompat(Fragment fragment, final View view) {
        if (!canAnimate(fragment, view)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.animate().translationY(view.getHeight()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setTranslationY(0);
            }
        }).start();
    }

    /** Slides from out to the left and to in from the right. */
    public static void switchViews(Fragment fragment, View from, View to) {
        slide(fragment, from, to, 1);
    }

    /** Slides from out to the right and to in from the left. */
    public static void switchViewsBack(Fragment fragment, View from, View to) {
        slide(fragment, from, to, -1);
    }

    private static void slide(Fragment fragment, final View from, View to, int direction) {
        to.setVisibility(View.VISIBLE);
        if (!canAnimate(fragment, from)) {
            from.setVisibility(View.GONE);
            return;
        }
        float width = from.getWidth();
        to.setTranslationX(direction * width);
        to.animate().translationX(0).setDuration(DURATION).setListener(null).start();
        from.animate().translationX(-direction * width).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                from.setVisibility(View.GONE);
                from.setTranslationX(0);
            }
        }).start();
    }

    @TargetApi(21)
    private static void reveal(View view, int cx, int cy, float startRadius, float endRadius, Runnable onEnd) {
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius);
        animator.setDuration(DURATION);
        animator.start();
        // Timed on the view's queue rather than by an end listener: a reveal runs on the render
        // thread, and its end callback may not come back when no frames are drawn.
        if (onEnd != null) {
            view.postDelayed(onEnd, DURATION);
        }
    }

    /** Animations run only for a view on screen in a fragment that is added. */
    private static boolean canAnimate(Fragment fragment, View view) {
        return fragment.isAdded() && isAttached(view);
    }

    private static boolean isAttached(View view) {
        return view.getWindowToken() != null;
    }

    /** Runs the work now for a view on screen, else once the view is attached and laid out. */
    private static void whenAttached(final View view, final Runnable work) {
        if (isAttached(view) && view.getWidth() > 0) {
            work.run();
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (isAttached(view)) {
                        work.run();
                    }
                }
            });
        }
    }
}
