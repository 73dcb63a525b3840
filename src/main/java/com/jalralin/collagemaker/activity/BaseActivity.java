package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalralin.baseutils.utils.LogUtils;

/**
 * Base of the app's activities: each names its log tag.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected abstract String getLogTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(getLogTag(), "onCreate savedInstanceState=" + savedInstanceState);
    }
}
