/*
 * Decides what follows a save and handles the share buttons on the result screen. handleResultAds
 * shows at most one of a subscription page, a rate or guide dialog, or an interstitial, based on
 * the saved count, rating and purchase state in preferences. isRunShowFullAd, carried across
 * recreation by the bundle methods, keeps the ad step from running again for the same result.
 * shareImage maps the tapped item type to an event log and a share action, then resets the view.
 */
package com.jalralin.collagemaker.presenter.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.ShareAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.WelcomeSubFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.advertisement.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.advertisement.interstitial.PhotoInterstitialConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.guide.GuideHelper;
import com.jalralin.collagemaker.presenter.base.BasePresenter3;
import com.jalralin.collagemaker.presenter.view.ResultView;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.obrobex.baseadlib.config.AdRemoteConfig;

import photocollage.photoeditor.photocollageeditor.R;

public final class ImageResultPresenter extends BasePresenter3<ResultView>
{
    /**
     * Set true after the first pass through the dialog-or-ad branch; later calls skip the ad step,
     * though the rate check still runs.
     */
    protected boolean isRunShowFullAd = false;

    public ImageResultPresenter()
    {
    }

    public final void onSaveBundleState(Bundle bundle)
    {
        bundle.putBoolean("mIsRunShowFullAd", isRunShowFullAd);
        LogUtils.debug("ImageResultPresenter", (new StringBuilder("onSaveBundleState, mIsRunShowFullAd=")).append(isRunShowFullAd).toString());

    }

    public final void onRestoreBundleState(Bundle bundle)
    {
        isRunShowFullAd = bundle.getBoolean("mIsRunShowFullAd", false);
        LogUtils.debug("ImageResultPresenter", (new StringBuilder("onRestoreBundleState, mIsRunShowFullAd=")).append(isRunShowFullAd).toString());
    }

    @Override
    public final String getName()
    {
        return "ImageResultPresenter";
    }

    public final boolean handleResultAds(boolean needShare, Activity context1) {
        int saveCount = AppPreferences.getSavedCount(context1);
        // The subscription page appears on the first and fourth save when the flag is on (default
        // true) and the user has no subscription; then neither dialog nor ad runs and
        // isRunShowFullAd is left unchanged.
        if (AppPreferences.getPreferences(context1).getBoolean("EnableShowWelcomeSub", true) && (saveCount == 1 || saveCount == 4) && !BillingPrefs.isSubscribed(context1)) {
            Bundle bundle = new Bundle();
            bundle.putString("PRO_FROM", "ResultGuide");
            FragmentFactory.addFragment((AppCompatActivity) context1, WelcomeSubFragment.class, bundle, R.id.full_screen_fragment_container, true);
        } else {
            boolean showGuideDialog = false;
            // The rate prompt is only considered when the caller is not already sharing.
            if(!needShare)
            {
                // With the guide needed, the dialog shows only on saves 3 and 6 for an unrated
                // app; being rated or having 7 or more saves blocks it. Without the guide, it
                // shows when unrated, shown fewer than 2 times, and saved at least 3 times.
                if (GuideHelper.isGuideNeeded(context)) {
                    if (AppPreferences.isRated(context) || AppPreferences.getSavedCount(context) >= 7) {
                        showGuideDialog = false;
                    }
                    else if (AppPreferences.getSavedCount(context) == 3 || AppPreferences.getSavedCount(context) == 6) {
                        showGuideDialog = true;
                    }
                    else {
                        showGuideDialog = false;
                    }
                }
                else {
                    int isRateDialogShowTime = AppPreferences.getRateCount(context);
                    if(!AppPreferences.isRated(context) && isRateDialogShowTime < 2 && AppPreferences.getSavedCount(context) >= 3) {
                        showGuideDialog = true;
                    }
                }

                if (showGuideDialog) {
                    view.showRateDialog(GuideHelper.isGuideNeeded(context));
                    // Showing the dialog makes the method return true.
                    needShare = true;
                }
            }

            if (!showGuideDialog && !isRunShowFullAd) {
                boolean isour_ad_valid = BillingPrefs.isNotPurchased(CollageMakerApplication.getInstance());
                if (isour_ad_valid) {
                    long noAdTime = AppPreferences.getFirstEnterTime(context);
                    boolean isCanShowAd = true;
                    // New users get no interstitial for the configured number of hours: with the
                    // default 8, the window is 8*60*60*1000 = 28,800,000 ms after first entry. A
                    // first-enter time of 0 means no window applies.
                    if (noAdTime != 0 && System.currentTimeMillis() - noAdTime < AdRemoteConfig.getInt(context1, null, "interstitialAD_disable_for_newuser", 8)*60*60*1000) {
                        isCanShowAd = false;
                    }
                    if (isCanShowAd) {
                        // The interstitial runs only if the config allows it, the tag is not 1,
                        // and show(1) succeeds; success sets the tag to 2 and resets the
                        // saves-since-interstitial count to 0, while any other outcome bumps it by
                        // one, e.g. 2 becomes 3.
                        if (PhotoInterstitialConfig.shouldShow(context)
                                && (AppPreferences.getShowFullAdTag(context) != 1)
                                && InterstitialAdManager.show(1)) {
                            AppPreferences.setShowFullAdTag(context, 2);
                            AppPreferences.setFirstPhotoInterstitialFinished(context, true);
                            AppPreferences.setPhotoSaveTimesSinceLastInterstitial(context, 0);
                        } else {
                            int savedPhotoTimes = AppPreferences.getPhotoSaveTimesSinceLastInterstitial(context)+1;
                            AppPreferences.setPhotoSaveTimesSinceLastInterstitial(context, savedPhotoTimes);
                        }
                    }
                }
            }
            isRunShowFullAd = true;
        }
        return needShare;
    }

    public final void shareImage(Activity activity, RecyclerView.ViewHolder viewholder, String imgPath)
    {

        // Types 0 and 7 use generic and direct sharing, 2 uses the Instagram helper, 3 to 6 target
        // fixed app packages, and 1 only shows the save hint; any other type just resets the view.
        switch(((ShareAdapter.ShareViewHolder)viewholder).getItemType())
        {
            case 0: // other
                EventLogger.logEvent(context, "Click_Result", "Other");

                ShareUtils.shareFile(activity, imgPath, "image/*");
                break;

            case 1: // save
                EventLogger.logEvent(context, "Click_Result", "Save");
                // The save case writes nothing here; it only tells the user where the image was
                // saved.
                String savedHint = context.getString(R.string.save_success_hint) + " " + AppPreferences.getSavePath(activity);
                int location[] = new int[2];
                View view_location = ((ShareAdapter.ShareViewHolder)viewholder).getIconView();
                // Without an icon view, location stays {0, 0} and the toast offset ends up
                // negative.
                if (view_location != null) {
                    view_location.getLocationOnScreen(location);
                }
                int bottom_shadow_height = DimensionUtils.dpToPx(context, 25F);
                // The toast sits half the shadow height above the icon's top, e.g. icon top 1500
                // px and 25 dp = 50 px gives y = 1475.
                ShareUtils.showTopToast(activity, savedHint, location[1] - bottom_shadow_height/2);
                break;

            case 7:
                EventLogger.logEvent(context, "Click_Result", "Email");

                ShareUtils.shareFileDirect(activity, imgPath, "image/*");
                break;

            case 3:
                EventLogger.logEvent(context, "Click_Result", "Whatsapp");

                ShareUtils.shareFileToPackage(activity, "com.whatsapp", imgPath, "image/*");
                break;

            case 2:
                EventLogger.logEvent(context, "Click_Result", "Instagram");

                ShareUtils.shareToInstagram(activity, imgPath, "image/*");
                break;

            case 4:
                EventLogger.logEvent(context, "Click_Result", "Facebook");

                ShareUtils.shareFileToPackage(activity, "com.facebook.katana", imgPath, "image/*");
                break;

            case 5:
                EventLogger.logEvent(context, "Click_Result", "Messenger");

                ShareUtils.shareFileToPackage(activity, "com.facebook.orca", imgPath, "image/*");
                break;

            case 6:
                EventLogger.logEvent(context, "Click_Result", "Twitter");

                ShareUtils.shareFileToPackage(activity, "com.twitter.android", imgPath, "image/*");
                break;
        }
        // The view is reset after every tap, including unknown item types.
        view.reset();
    }
}
