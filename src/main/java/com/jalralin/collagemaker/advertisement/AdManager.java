/*
 * Builds the candidate ad list for each placement (interstitial, funny, card, banner, video). Each
 * builder appends entries only for the types AppPreferences reports as enabled for "Admob" or
 * "Fan", then passes the list to AdOrderHelper, which keeps and orders the entries by a configured
 * token array. Callers must use the returned list, because the ordering step may clear and refill
 * it.
 */
package com.jalralin.collagemaker.advertisement;

import android.content.Context;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.obrobex.baseadlib.a.a_2;
import com.obrobex.baseadlib.a.c_2;
import com.obrobex.baseadlib.a.d;

import photocollage.photoeditor.photocollageeditor.R;

public final class AdManager {

    /**
     * Created on first use by getInstance and reused for each later ordering step.
     */
    private static AdOrderHelper adRouter;

    private static AdOrderHelper getInstance() {
        if(adRouter == null) {
           adRouter = new AdOrderHelper();
        }
        return  adRouter;
    }

    /**
     * With isUnlock, a single "Admob" entry tagged "r" is added, which matches the unlock default
     * ["a-i-r"]. Otherwise, with both types enabled, the entries fan "h", admob "h", admob "r"
     * come out of the default result order as admob "h", fan "h", admob "r".
     */
    public static d loadInterstitialAds(Context context, d list, boolean isUnlock) {
        if(isUnlock) {
            if(AppPreferences.isAdTypeEnabled(context,"Admob")) {
                list.add(new c_2(com.obrobex.admob.a_2.d,"r",new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "I_UNLOCK_ADMOB", "YOUR_ADMOB_I_UNLOCK_ID"))));
            }

        } else {
            if(AppPreferences.isAdTypeEnabled(context,"Fan")) {
                list.add(new c_2(com.obrobex.fan.a_2.d,"h",new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "I_RESULT_FAN_H", "YOUR_FAN_I_RESULT_H_ID"))));
            }
            if(AppPreferences.isAdTypeEnabled(context,"Admob")) {
                list.add(new c_2(com.obrobex.admob.a_2.d,"h",new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "I_RESULT_ADMOB_H", "YOUR_ADMOB_I_RESULT_H_ID"))));
                list.add(new c_2(com.obrobex.admob.a_2.d,"r",new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "I_RESULT_ADMOB_R", "YOUR_ADMOB_I_RESULT_R_ID"))));
            }
        }
        list = getInstance().applyInterstitialOrder(context,list, isUnlock);
        return list;
    }
    static d addFunnyAds(Context context, d list) {
        if(AppPreferences.isAdTypeEnabled(context,"Fan")) {
            a_2 item = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "F_FAN_H", "YOUR_FAN_F_H_ID"));
            item.b().putFloat("cover_width",(com.obrobex.funnyad.effects.b_2.a(context) - com.obrobex.funnyad.effects.b_2.a(context,16f)));
            list.add(new c_2(com.obrobex.fan.a_2.c,"h",item));
        }
        if(AppPreferences.isAdTypeEnabled(context,"Admob")) {
            a_2 item = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "F_ADMOB_H", "YOUR_ADMOB_F_H_ID"));

            list.add(new c_2(com.obrobex.admob.a_2.c,"h",item));

            a_2 item2 = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "F_ADMOB_L", "YOUR_ADMOB_F_L_ID"));

            list.add(new c_2(com.obrobex.admob.a_2.c,"n",item2));
        }

        // With both types enabled, the default funny order ["a-n-h","f-n-h","a-n-l"] gives admob
        // "h", then fan "h", then the admob entry tagged "n".
        list = getInstance().applyFunnyOrder(context,list);
        return list;
    }

    public static d addAdsForPosition(Context context, d list, int position) {
        // Computed for every position but read only by the fan entry at position 4. Twice
        // dpToPx(16f) is subtracted, so if that call returns 32 px, 64 px are removed.
        float coverWidth = (com.obrobex.funnyad.effects.b_2.a(context) - DimensionUtils.dpToPx(context,16f)*2);
        // Only position 4 adds network entries and selects the result order. Any position other
        // than 1 and 4 adds nothing here and reorders the caller's list with the home order.
        switch (position) {
            case 4:
                if(AppPreferences.isAdTypeEnabled(context,"Admob")) {
                    a_2 item1 = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "C_RESULT_ADMOB_H", "YOUR_ADMOB_C_RESULT_H_ID"));

                    list.add(new c_2(com.obrobex.admob.a_2.c,"h",item1));
                    a_2 item2 = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "C_RESULT_ADMOB_R", "YOUR_ADMOB_C_RESULT_R_ID"));

                    list.add(new c_2(com.obrobex.admob.a_2.c,"r",item2));
                }

                if(AppPreferences.isAdTypeEnabled(context,"Fan")) {
                    a_2 itemFan = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "C_RESULT_FAN", "YOUR_FAN_C_RESULT_ID"));
                    itemFan.b().putFloat("cover_width",coverWidth);
                    list.add(new c_2(com.obrobex.fan.a_2.c,"h",itemFan));
                }
                break;
            case 1:
                // the own card is returned without applying the remote order
                list.add(new c_2(com.obrobex.zjad.a_2.b,"n",new a_2("")));
                return list;
        }
        list = getInstance().applyCardOrder(context,list, position == 4);
        return list;
    }

    static d addBannerAds(Context context, d list) {
        a_2 otherItem = new a_2("");
        // This entry is added whatever types are enabled, so the "s" token in the banner order
        // always has it to match. Its layout id is stored through b().
        otherItem.b().putInt("layout_id", R.layout.native_admob_banner_custom);
        list.add(new c_2(com.obrobex.zjad.a_2.a, "n",otherItem));

        if (AppPreferences.isAdTypeEnabled(context, "Admob")) {
            a_2 googleItem1 = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "B_EDITING_ADMOB_N", "YOUR_ADMOB_B_EDITING_N_ID"));
            googleItem1.b().putInt("layout_id", R.layout.native_admob_banner_custom);
            list.add(new c_2(com.obrobex.admob.a_2.b, "h", googleItem1));

            a_2 googleItem2 = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "B_EDITING_ADMOB_R", "YOUR_ADMOB_B_EDITING_R_ID"));
            list.add(new c_2(com.obrobex.admob.a_2.a, "r", googleItem2));

            a_2 googleItem = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "B_EDITING_ADMOB_H", "YOUR_ADMOB_B_EDITING_H_ID"));
            list.add(new c_2(com.obrobex.admob.a_2.a, "h", googleItem));
        }

        if (AppPreferences.isAdTypeEnabled(context, "Fan")) {
            a_2 fanNativeAd = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "B_EDITING_FAN_N_H", "YOUR_FAN_B_EDITING_N_H_ID"));
            fanNativeAd.b().putInt("layout_id", R.layout.native_banner_with_cta_for_facebook);
            list.add(new c_2(com.obrobex.fan.a_2.b, "h", fanNativeAd));

            a_2 fanBannerAd = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "B_EDITING_FAN_H", "YOUR_FAN_B_EDITING_H_ID"));
            list.add(new c_2(com.obrobex.fan.a_2.a, "h", fanBannerAd));
        }

        // With both types enabled, each of the six entries added above is named by one token of
        // the default banner order, so none is dropped unless the configured order leaves it out.
        list = getInstance().applyBannerOrder(context,list);
        return list;
    }

    static d addVideoAds(Context context,d list) {
        if(AppPreferences.isAdTypeEnabled(context,"Admob")) {
            a_2 admobItem = new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "RV_ADMOB", "YOUR_ADMOB_RV_ID"));
            list.add(new c_2(com.obrobex.admob.a_2.e,"h",admobItem));

        }
        if(AppPreferences.isAdTypeEnabled(context,"Fan")) {
            list.add(new c_2(com.obrobex.fan.a_2.e,"r",new a_2(com.obrobex.baseadlib.b.a_2.a(context, null, "RV_FAN", "YOUR_FAN_RV_ID"))));
        }


            // The default video order ["a-v-h","f-v-r"] matches insertion order, so both entries
            // keep their places. With one type disabled, its token finds nothing and is skipped.
            list = getInstance().applyVideoOrder(context,list);

        return list;
    }
}
