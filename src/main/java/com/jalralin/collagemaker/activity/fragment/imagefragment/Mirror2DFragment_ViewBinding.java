/*
 * Wires a Mirror2DFragment to the views of an inflated layout through ButterKnife. The constructor
 * looks up twenty-one clickable ImageBorderView items (ids iv_2d_m0 to iv_2d_m20), twenty-one
 * matching TextViews, a new-mark image and a horizontal scroll view, and writes each into a field
 * of the fragment. Each clickable item gets a debouncing listener whose only action is to pass the
 * tapped view to the fragment's onClickView, so one handler serves every item. The binding keeps
 * its own references to the fragment and to each clickable view, and unbind uses them to null the
 * fragment's fields and detach the listeners. The constructor must run on a fully inflated layout
 * before the fragment reads those fields, and unbind may be called only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.ImageBorderView;

import photocollage.photoeditor.photocollageeditor.R;

public class Mirror2DFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It stays non-null from construction until unbind, and unbind uses
     * it as the marker of whether bindings are still live.
     */
    private Mirror2DFragment target;
    /**
     * Holds the same view as target.mBtn2D_M0, and the fields below do the same for items 1 to 20.
     * unbind needs these copies because it nulls the fragment's fields first and must still reach
     * each view to remove its listener.
     */
    private View btn2DM0View;
    private View btn2DM1View;
    private View btn2DM2View;
    private View btn2DM3View;
    private View btn2DM4View;
    private View btn2DM5View;
    private View btn2DM6View;
    private View btn2DM7View;
    private View btn2DM8View;
    private View btn2DM9View;
    private View btn2DM10View;
    private View btn2DM11View;
    private View btn2DM12View;
    private View btn2DM13View;
    private View btn2DM14View;
    private View btn2DM15View;
    private View btn2DM16View;
    private View btn2DM17View;
    private View btn2DM18View;
    private View btn2DM19View;
    private View btn2DM20View;

    /**
     * source is the root of the inflated layout, and every id is searched under it. A lookup that
     * finds nothing, or finds a view of the wrong class, throws IllegalStateException with the
     * quoted field description in its message. So a layout missing, say, iv_2d_m7 fails here
     * rather than later with a null field. Fields assigned before the failing lookup stay set on
     * the fragment, because nothing rolls them back.
     */
    public Mirror2DFragment_ViewBinding(final Mirror2DFragment target, View source) {
        this.target = target;

        // view is reused for each clickable item in turn. Every block below runs the same four
        // steps for items 0 through 20: find, cast into the fragment field, remember, attach the
        // listener.
        View view;
        // findRequiredView returns a plain View. The description string is used only to build the
        // error message when the id is absent.
        view = Utils.findRequiredView(source, R.id.iv_2d_m0, "field 'mBtn2D_M0' and method 'onClickView'");
        // castView checks that the found view is an ImageBorderView before it assigns the fragment
        // field. The id and description are passed again only for the error message.
        target.mBtn2D_M0 = Utils.castView(view, R.id.iv_2d_m0, "field 'mBtn2D_M0'", ImageBorderView.class);
        // Kept as a plain View because unbind only calls setOnClickListener on it.
        btn2DM0View = view;
        // The anonymous listener captures target, so while it stays attached the view keeps the
        // fragment reachable, which is why unbind detaches it. DebouncingOnClickListener drops a
        // tap that arrives before the main thread re-enables clicks, so a fast double tap reaches
        // onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                // The handler receives only the tapped view, not an index, so the only way to tell
                // the items apart is that view's id or identity.
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m1, "field 'mBtn2D_M1' and method 'onClickView'");
        target.mBtn2D_M1 = Utils.castView(view, R.id.iv_2d_m1, "field 'mBtn2D_M1'", ImageBorderView.class);
        btn2DM1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m2, "field 'mBtn2D_M2' and method 'onClickView'");
        target.mBtn2D_M2 = Utils.castView(view, R.id.iv_2d_m2, "field 'mBtn2D_M2'", ImageBorderView.class);
        btn2DM2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m3, "field 'mBtn2D_M3' and method 'onClickView'");
        target.mBtn2D_M3 = Utils.castView(view, R.id.iv_2d_m3, "field 'mBtn2D_M3'", ImageBorderView.class);
        btn2DM3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m4, "field 'mBtn2D_M4' and method 'onClickView'");
        target.mBtn2D_M4 = Utils.castView(view, R.id.iv_2d_m4, "field 'mBtn2D_M4'", ImageBorderView.class);
        btn2DM4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m5, "field 'mBtn2D_M5' and method 'onClickView'");
        target.mBtn2D_M5 = Utils.castView(view, R.id.iv_2d_m5, "field 'mBtn2D_M5'", ImageBorderView.class);
        btn2DM5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m6, "field 'mBtn2D_M6' and method 'onClickView'");
        target.mBtn2D_M6 = Utils.castView(view, R.id.iv_2d_m6, "field 'mBtn2D_M6'", ImageBorderView.class);
        btn2DM6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m7, "field 'mBtn2D_M7' and method 'onClickView'");
        target.mBtn2D_M7 = Utils.castView(view, R.id.iv_2d_m7, "field 'mBtn2D_M7'", ImageBorderView.class);
        btn2DM7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m8, "field 'mBtn2D_M8' and method 'onClickView'");
        target.mBtn2D_M8 = Utils.castView(view, R.id.iv_2d_m8, "field 'mBtn2D_M8'", ImageBorderView.class);
        btn2DM8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m9, "field 'mBtn2D_M9' and method 'onClickView'");
        target.mBtn2D_M9 = Utils.castView(view, R.id.iv_2d_m9, "field 'mBtn2D_M9'", ImageBorderView.class);
        btn2DM9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m10, "field 'mBtn2D_M10' and method 'onClickView'");
        target.mBtn2D_M10 = Utils.castView(view, R.id.iv_2d_m10, "field 'mBtn2D_M10'", ImageBorderView.class);
        btn2DM10View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m11, "field 'mBtn2D_M11' and method 'onClickView'");
        target.mBtn2D_M11 = Utils.castView(view, R.id.iv_2d_m11, "field 'mBtn2D_M11'", ImageBorderView.class);
        btn2DM11View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m12, "field 'mBtn2D_M12' and method 'onClickView'");
        target.mBtn2D_M12 = Utils.castView(view, R.id.iv_2d_m12, "field 'mBtn2D_M12'", ImageBorderView.class);
        btn2DM12View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m13, "field 'mBtn2D_M13' and method 'onClickView'");
        target.mBtn2D_M13 = Utils.castView(view, R.id.iv_2d_m13, "field 'mBtn2D_M13'", ImageBorderView.class);
        btn2DM13View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m14, "field 'mBtn2D_M14' and method 'onClickView'");
        target.mBtn2D_M14 = Utils.castView(view, R.id.iv_2d_m14, "field 'mBtn2D_M14'", ImageBorderView.class);
        btn2DM14View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m15, "field 'mBtn2D_M15' and method 'onClickView'");
        target.mBtn2D_M15 = Utils.castView(view, R.id.iv_2d_m15, "field 'mBtn2D_M15'", ImageBorderView.class);
        btn2DM15View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m16, "field 'mBtn2D_M16' and method 'onClickView'");
        target.mBtn2D_M16 = Utils.castView(view, R.id.iv_2d_m16, "field 'mBtn2D_M16'", ImageBorderView.class);
        btn2DM16View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m17, "field 'mBtn2D_M17' and method 'onClickView'");
        target.mBtn2D_M17 = Utils.castView(view, R.id.iv_2d_m17, "field 'mBtn2D_M17'", ImageBorderView.class);
        btn2DM17View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m18, "field 'mBtn2D_M18' and method 'onClickView'");
        target.mBtn2D_M18 = Utils.castView(view, R.id.iv_2d_m18, "field 'mBtn2D_M18'", ImageBorderView.class);
        btn2DM18View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2d_m19, "field 'mBtn2D_M19' and method 'onClickView'");
        target.mBtn2D_M19 = Utils.castView(view, R.id.iv_2d_m19, "field 'mBtn2D_M19'", ImageBorderView.class);
        btn2DM19View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        // Last clickable item. Adding an item needs a new stored field, a block like this one, and
        // a matching nulling and listener-removal pair in unbind.
        view = Utils.findRequiredView(source, R.id.iv_2d_m20, "field 'mBtn2D_M20' and method 'onClickView'");
        target.mBtn2D_M20 = Utils.castView(view, R.id.iv_2d_m20, "field 'mBtn2D_M20'", ImageBorderView.class);
        btn2DM20View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        // Labels are found and type-checked in one call and get no listener. They are bound after
        // all clickable items, so a missing label id is reported only after all twenty-one items
        // already have listeners.
        target.mTv2D_M0 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m0, "field 'mTv2D_M0'", TextView.class);
        target.mTv2D_M1 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m1, "field 'mTv2D_M1'", TextView.class);
        target.mTv2D_M2 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m2, "field 'mTv2D_M2'", TextView.class);
        target.mTv2D_M3 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m3, "field 'mTv2D_M3'", TextView.class);
        target.mTv2D_M4 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m4, "field 'mTv2D_M4'", TextView.class);
        target.mTv2D_M5 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m5, "field 'mTv2D_M5'", TextView.class);
        target.mTv2D_M6 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m6, "field 'mTv2D_M6'", TextView.class);
        target.mTv2D_M7 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m7, "field 'mTv2D_M7'", TextView.class);
        target.mTv2D_M8 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m8, "field 'mTv2D_M8'", TextView.class);
        target.mTv2D_M9 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m9, "field 'mTv2D_M9'", TextView.class);
        target.mTv2D_M10 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m10, "field 'mTv2D_M10'", TextView.class);
        target.mTv2D_M11 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m11, "field 'mTv2D_M11'", TextView.class);
        target.mTv2D_M12 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m12, "field 'mTv2D_M12'", TextView.class);
        target.mTv2D_M13 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m13, "field 'mTv2D_M13'", TextView.class);
        target.mTv2D_M14 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m14, "field 'mTv2D_M14'", TextView.class);
        target.mTv2D_M15 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m15, "field 'mTv2D_M15'", TextView.class);
        target.mTv2D_M16 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m16, "field 'mTv2D_M16'", TextView.class);
        target.mTv2D_M17 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m17, "field 'mTv2D_M17'", TextView.class);
        target.mTv2D_M18 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m18, "field 'mTv2D_M18'", TextView.class);
        target.mTv2D_M19 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m19, "field 'mTv2D_M19'", TextView.class);
        target.mTv2D_M20 = Utils.findRequiredViewAsType(source, R.id.tv_2d_m20, "field 'mTv2D_M20'", TextView.class);
        // A single image with id new_mark, bound as AppCompatImageView. Like the labels, it gets
        // no listener and no stored copy.
        target.mNewIcon = Utils.findRequiredViewAsType(source, R.id.new_mark, "field 'mNewIcon'", AppCompatImageView.class);
        // Bound last, so a missing horizontal_scroll_view id throws only after every other
        // fragment field above has been set.
        target.mScrollList = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll_view, "field 'mScrollList'", HorizontalScrollView.class);
    }

    /**
     * Reverses the constructor. It clears the fragment's view fields, then removes every listener
     * and drops the stored views, so neither this binding nor the views keep the fragment
     * reachable.
     */
    @Override
    public final void unbind() {
        Mirror2DFragment target = this.target;
        // A second call finds target already null and throws here, so callers must unbind exactly
        // once, and only after construction succeeded.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest of the work, so the binding counts as unbound at once. Even if a
        // later step threw, a retry would still stop at the check above.
        this.target = null;
        // Nulling the fragment's fields stops it from holding views of a layout that is going
        // away. Any fragment code that reads mBtn2D_M0 or the other bound fields after this point
        // gets null.
        target.mBtn2D_M0 = null;
        target.mBtn2D_M1 = null;
        target.mBtn2D_M2 = null;
        target.mBtn2D_M3 = null;
        target.mBtn2D_M4 = null;
        target.mBtn2D_M5 = null;
        target.mBtn2D_M6 = null;
        target.mBtn2D_M7 = null;
        target.mBtn2D_M8 = null;
        target.mBtn2D_M9 = null;
        target.mBtn2D_M10 = null;
        target.mBtn2D_M11 = null;
        target.mBtn2D_M12 = null;
        target.mBtn2D_M13 = null;
        target.mBtn2D_M14 = null;
        target.mBtn2D_M15 = null;
        target.mBtn2D_M16 = null;
        target.mBtn2D_M17 = null;
        target.mBtn2D_M18 = null;
        target.mBtn2D_M19 = null;
        target.mBtn2D_M20 = null;
        // The labels need only their fragment field cleared, because no listener was attached to
        // them and this binding keeps no copy of them.
        target.mTv2D_M0 = null;
        target.mTv2D_M1 = null;
        target.mTv2D_M2 = null;
        target.mTv2D_M3 = null;
        target.mTv2D_M4 = null;
        target.mTv2D_M5 = null;
        target.mTv2D_M6 = null;
        target.mTv2D_M7 = null;
        target.mTv2D_M8 = null;
        target.mTv2D_M9 = null;
        target.mTv2D_M10 = null;
        target.mTv2D_M11 = null;
        target.mTv2D_M12 = null;
        target.mTv2D_M13 = null;
        target.mTv2D_M14 = null;
        target.mTv2D_M15 = null;
        target.mTv2D_M16 = null;
        target.mTv2D_M17 = null;
        target.mTv2D_M18 = null;
        target.mTv2D_M19 = null;
        target.mTv2D_M20 = null;
        target.mNewIcon = null;
        target.mScrollList = null;

        // This still works after target.mBtn2D_M0 was nulled above, because btn2DM0View is this
        // binding's own reference. Removing the listener releases the fragment it captured.
        btn2DM0View.setOnClickListener(null);
        btn2DM0View = null;
        btn2DM1View.setOnClickListener(null);
        btn2DM1View = null;
        btn2DM2View.setOnClickListener(null);
        btn2DM2View = null;
        btn2DM3View.setOnClickListener(null);
        btn2DM3View = null;
        btn2DM4View.setOnClickListener(null);
        btn2DM4View = null;
        btn2DM5View.setOnClickListener(null);
        btn2DM5View = null;
        btn2DM6View.setOnClickListener(null);
        btn2DM6View = null;
        btn2DM7View.setOnClickListener(null);
        btn2DM7View = null;
        btn2DM8View.setOnClickListener(null);
        btn2DM8View = null;
        btn2DM9View.setOnClickListener(null);
        btn2DM9View = null;
        btn2DM10View.setOnClickListener(null);
        btn2DM10View = null;
        btn2DM11View.setOnClickListener(null);
        btn2DM11View = null;
        btn2DM12View.setOnClickListener(null);
        btn2DM12View = null;
        btn2DM13View.setOnClickListener(null);
        btn2DM13View = null;
        btn2DM14View.setOnClickListener(null);
        btn2DM14View = null;
        btn2DM15View.setOnClickListener(null);
        btn2DM15View = null;
        btn2DM16View.setOnClickListener(null);
        btn2DM16View = null;
        btn2DM17View.setOnClickListener(null);
        btn2DM17View = null;
        btn2DM18View.setOnClickListener(null);
        btn2DM18View = null;
        btn2DM19View.setOnClickListener(null);
        btn2DM19View = null;
        // Last pair. Items 0 to 20 are each handled the same way, so the stored fields, the
        // constructor blocks and these pairs must be kept in step when items change.
        btn2DM20View.setOnClickListener(null);
        btn2DM20View = null;
    }
}
