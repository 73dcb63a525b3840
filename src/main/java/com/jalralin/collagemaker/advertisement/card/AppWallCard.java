/*
 * A card view that inflates an app-wall entrance, plays an animated icon and shows a "new" badge
 * until the entrance is clicked within the current time period. Clicking logs an event, opens
 * FunnyAdActivity, stores the click period so the badge stays hidden, and then forwards the click
 * to any listener set through setOnClickListener. Attach state and visibility changes decide when
 * the icon animation is restarted.
 */
package com.jalralin.collagemaker.advertisement.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.FunnyAdActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;

import photocollage.photoeditor.photocollageeditor.R;

public class AppWallCard extends LinearLayout {
    private TextView button;
    private ImageView icon;
    /**
     * Outer listener, called only after the card's own click handling.
     */
    private OnClickListener clickListener;
    /**
     * Tracked so visibility changes only restart the animation while the card is attached.
     */
    private boolean attachedToWindow;

    public AppWallCard(final Context context) {
        super(context);
        initView(context);
    }

    public AppWallCard(final Context context, final AttributeSet attrs,
                       final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AppWallCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.app_wall_entrance_card, this);
        button = (TextView) findViewById(R.id.app_wall_btn);
        icon = (ImageView) findViewById(R.id.app_wall_icon);

        System.currentTimeMillis();
        AppPreferences.getAppWallClickedTime(context);
        // The badge is hidden when the current millis divided by 84600000 equals the stored
        // period; for example, 169200000 ms gives period 2, and a stored 2 hides it.
        if (System.currentTimeMillis() / 84600000L == AppPreferences.getAppWallClickedTime(context)) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sign_newmob, 0);
        }

        // Posting defers loading the animated drawable until the icon's message queue runs it. The
        // cast assumes the resource inflates to an AnimationDrawable.
        icon.post(new Runnable() {
            @Override
            public void run() {
                try {
                    icon.setImageResource(R.drawable.shoppingbag);
                    ((AnimationDrawable) icon.getDrawable()).start();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // On OutOfMemoryError, a static image replaces the animation.
                    icon.setImageResource(R.drawable.shoppingbag01);
                }
            }
        });

        // Clicks are handled on the inner entrance view rather than on the card itself.
        findViewById(R.id.app_wall_entrance).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(context, "Click_Result", "AppWallCard");
                try {
                    Intent intent = new Intent(context, FunnyAdActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //点击AppWall之后，按钮上的new标记消失
                long newSort = System.currentTimeMillis() / 84600000L;
                // Storing the same period index that initView compares against keeps the badge
                // hidden on later inflations within that period.
                AppPreferences.getPreferences(context).edit().putLong("appWallClickedTime", newSort)
                               .apply();
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                // The listener is optional, so a card without one still opens the activity.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        LogUtils.log("AppWallCard", "Visibility changed:" + visibility);
        // The null check matters because this callback can arrive before initView has assigned the
        // icon.
        if (icon != null && attachedToWindow) {
            if (visibility == View.VISIBLE) {
                LogUtils.log("AppWallCard", "startAnimation");
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            icon.setImageResource(R.drawable.shoppingbag);
                            ((AnimationDrawable) icon.getDrawable()).start();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            System.gc();
                            icon.setImageResource(R.drawable.shoppingbag03);
                        }
                    }
                });
            } else {
                // Any visibility other than VISIBLE (INVISIBLE or GONE) takes this branch.
                LogUtils.log("AppWallCard", "stopAnimation");
                icon.clearAnimation();
            }
        }
    }
}
