/*
 * Shows the settings list built by SettingAdapter and reacts to two of its actions: the feedback
 * row starts a feedback e-mail and the buy button opens the Pro subscribe fragment over the
 * screen. It listens to billing preferences from onCreate to onDestroy and reloads the list on any
 * change, so a purchase updates the rows while the page is open. Back first pops any shown
 * fragment and otherwise starts MainActivity before finishing.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalralin.collagemaker.activity.adapter.SettingAdapter;
import com.jalralin.collagemaker.activity.adapter.SettingItem;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Settings: the Pro offer, where photos are saved, and feedback. The home screen finishes when it
 * opens this, so leaving goes back to a new home screen.
 */
public class SettingActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener, SettingAdapter.BuyClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    private SettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mAdapter = new SettingAdapter(this);
        mAdapter.setListener(this);
        ListView list = (ListView) findViewById(R.id.setting_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Registered for the whole life of the activity and ended in onDestroy.
        BillingPrefs.registerPrefsListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingPrefs.unregisterPrefsListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the feedback row reacts to a tap; other rows do nothing here.
        if (mAdapter.getItemKind(position) == SettingItem.KIND_FEEDBACK) {
            ShareUtils.sendFeedbackEmail(this, null, getString(R.string.feedback_subject));
        }
    }

    @Override
    public void onBuyClick() {
        Bundle bundle = new Bundle();
        // Marks the source as Setting for the subscribe fragment.
        bundle.putString("PRO_FROM", "Setting");
        FragmentFactory.showFragment(this, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change reloads all items, not only billing keys.
        mAdapter.reloadItems();
    }

    @Override
    public void onBackPressed() {
        // A shown fragment, such as the Pro page, is closed first instead of leaving the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
