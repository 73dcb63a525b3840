/*
 * Full-screen page that shows a single ad from LighthouseAdManager in its container. The ad is
 * created in onCreate and dismissed in onDestroy. Back simply finishes the page.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.advertisement.LighthouseAdManager;
import com.jalralin.collagemaker.camera.ContextUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class FunnyAdActivity extends AppCompatActivity {
    /**
     * Lives from onCreate to onDestroy.
     */
    private LighthouseAdManager adManager;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped through ContextUtils before the activity uses it.
        super.attachBaseContext(ContextUtils.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply portrait orientation only on smart phones.
        boolean isOnTablet = DimensionUtils.isTablet(this);
        // Tablets keep the system's orientation; phones are locked to portrait.
        setRequestedOrientation(isOnTablet
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Applied before setContentView.
        setFullScreen();

        setContentView(R.layout.funny_ad_activity);

        adManager = new LighthouseAdManager(this);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.funny_ad_container);
        adManager.showAd(adContainer);
    }

    private void setFullScreen() {

        // Below API 16 the window flag hides the status bar; from 16 on the system UI flag does.
        if (Build.VERSION.SDK_INT < 16) {
            // hide status bar
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // hide status bar
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume because the system can clear the hidden-status-bar flag while
        // the page is away.
        setFullScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is dismissed before the reference is dropped.
        adManager.dismiss();
        adManager = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // close the page on the Back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the page directly and consumes the key.
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
