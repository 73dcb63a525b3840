/*
 * Reorders and filters a placement's ad list by a JSON array of short tokens. Each public ordering
 * method fetches the array string through an external call given a key and a default array. The
 * matching config method maps every token to a pair of values and takes the first list entry that
 * fits. The list is then cleared and refilled with the chosen entries in token order, so entries
 * no token names are dropped. The interstitial order is instead read out of a JSON object, with a
 * fallback key.
 */
package com.jalralin.collagemaker.advertisement;

import android.content.Context;
import android.text.TextUtils;

import com.obrobex.baseadlib.a.c_2;
import com.obrobex.baseadlib.a.d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdOrderHelper {
    static d applyBannerOrder(Context context, d list) {
        // With every banner entry present, the default yields admob a_2.b "h", admob a_2.a "h",
        // fan a_2.a "h", fan a_2.b "h", admob a_2.a "r", then zjad a_2.a "n". Tokens such as
        // "a-b-l" are handled below but are not in the default.
        String s = com.obrobex.baseadlib.b.a_2.c(context, "order_banner", "[\"a-n-h\",\"a-b-h\",\"f-b-h\",\"f-n-h\",\"a-b-r\",\"s\"]");
        return applyBannerConfig(s, list);
    }

    private static d applyBannerConfig(String s, d list) {
        // A null or empty string leaves the list untouched and in its incoming order.
        if (s == null || s.equals(""))
            return list;
        try {
            JSONArray array = new JSONArray(s);
            List<c_2> items1 = new ArrayList<>();
            String item;
            // Tokens resolve in array order. A token not named in the switch, or whose entry is
            // absent from list, adds nothing. A repeated token adds the same entry again, because
            // findAdEntry returns the first match each time.
            for (int i = 0; i < array.length(); i++) {
                item = array.getString(i);
                c_2 item1 = null;
                switch (item) {
                    case "a-b-h":
                        item1 = findAdEntry(com.obrobex.admob.a_2.a, "h", list);
                        break;
                    case "a-b-r":
                        item1 = findAdEntry(com.obrobex.admob.a_2.a, "r", list);
                        break;
                    case "a-b-l":
                        item1 = findAdEntry(com.obrobex.admob.a_2.a, "n", list);
                        break;
                    case "a-n-h":
                        item1 = findAdEntry(com.obrobex.admob.a_2.b, "h", list);
                        break;
                    case "a-n-r":
                        item1 = findAdEntry(com.obrobex.admob.a_2.b, "r", list);
                        break;
                    case "f-b-h":
                        item1 = findAdEntry(com.obrobex.fan.a_2.a, "h", list);
                        break;
                    case "f-b-r":
                        item1 = findAdEntry(com.obrobex.fan.a_2.a, "r", list);
                        break;
                    case "f-n-h":
                        item1 = findAdEntry(com.obrobex.fan.a_2.b, "h", list);
                        break;
                    case "f-n-r":
                        item1 = findAdEntry(com.obrobex.fan.a_2.b, "r", list);
                        break;
                    case "s":
                        item1 = findAdEntry(com.obrobex.zjad.a_2.a, "n", list);
                        break;
                }
                if (item1 != null)
                    items1.add(item1);
            }

            // Clearing waits until the whole array has been walked, so invalid JSON or a failure
            // inside the loop is caught with the list unchanged. Entries that no token names are
            // dropped here.
            list.clear();
            list.addAll(items1);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
        return list;
    }

    static d applyFunnyOrder(Context context, d list) {
        String s = com.obrobex.baseadlib.b.a_2.d(context, "order_funny", "[\"a-n-h\",\"f-n-h\",\"a-n-l\"]");
        return applyFunnyConfig(s, list);
    }

    private static d applyFunnyConfig(String s, d list) {
        if (s == null || s.equals(""))
            return list;
        try {
            JSONArray array = new JSONArray(s);
            List<c_2> items1 = new ArrayList<>();
            String item;
            for (int i = 0; i < array.length(); i++) {
                item = array.getString(i);
                c_2 item1 = null;
                switch (item) {
                    case "a-n-h":
                        item1 = findAdEntry(com.obrobex.admob.a_2.c, "h", list);
                        break;
                    case "a-n-r":
                        item1 = findAdEntry(com.obrobex.admob.a_2.c, "r", list);
                        break;
                    // The "l" token looks up the tag "n", which is the tag AdManager.addFunnyAds
                    // gives its second admob entry.
                    case "a-n-l":
                        item1 = findAdEntry(com.obrobex.admob.a_2.c, "n", list);
                        break;
                    case "f-n-h":
                        item1 = findAdEntry(com.obrobex.fan.a_2.c, "h", list);
                        break;
                    case "f-n-r":
                        item1 = findAdEntry(com.obrobex.fan.a_2.c, "r", list);
                        break;
                    case "s":
                        item1 = findAdEntry(com.obrobex.zjad.a_2.b, "n", list);
                        break;
                }
                if (item1 != null)
                    items1.add(item1);
            }

            list.clear();
            list.addAll(items1);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
        return list;
    }

    static d applyCardOrder(Context context, d list, boolean isResult) {
        // On the position 4 list (admob "h", admob "r", fan "h"), the result default yields admob
        // "h", fan "h", admob "r". The home default's "vk" has no case below, so only its first
        // two tokens can match.
        String s = com.obrobex.baseadlib.b.a_2.d(context, isResult ? "order_card_result" : "order_card_home", isResult ? "[\"a-n-h\",\"f-n-h\",\"a-n-r\"]" : "[\"a-n-h\",\"f-n-h\",\"vk\"]");
        return applyCardConfig(s, list);
    }

    private static d applyCardConfig(String s, d list) {
        if (s == null || s.equals(""))
            return list;
        try {
            JSONArray array = new JSONArray(s);
            List<c_2> items1 = new ArrayList<>();
            String item;
            for (int i = 0; i < array.length(); i++) {
                item = array.getString(i);
                c_2 item1 = null;
                switch (item) {
                    case "a-n-h":
                        item1 = findAdEntry(com.obrobex.admob.a_2.c, "h", list);
                        break;
                    case "a-n-r":
                        item1 = findAdEntry(com.obrobex.admob.a_2.c, "r", list);
                        break;
                    case "f-n-h":
                        item1 = findAdEntry(com.obrobex.fan.a_2.c, "h", list);
                        break;
                    case "f-n-r":
                        item1 = findAdEntry(com.obrobex.fan.a_2.c, "r", list);
                        break;
                    case "s":
                        item1 = findAdEntry(com.obrobex.zjad.a_2.b, "n", list);
                        break;
                }
                if (item1 != null)
                    items1.add(item1);
            }

            list.clear();
            list.addAll(items1);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
        return list;
    }

    static d applyInterstitialOrder(Context context, d list, boolean isUnlock) {
        String s = getInterstitialConfig(context, isUnlock);
        return applyInterstitialConfig(s, list);
    }

    /**
     * The default is chosen first and kept unless the string from the external call parses as a
     * JSON object holding the placement key or "AD_INTERSTITIAL". Parse errors fall back to the
     * default.
     */
    private static String getInterstitialConfig(Context context, boolean isUnlock) {
        String s = com.obrobex.baseadlib.b.a_2.e(context);
        String defaultValue = isUnlock ? "[\"a-i-r\"]" : "[\"a-i-h\",\"f-i-h\",\"a-i-r\"]";
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject object = new JSONObject(s);
                String key = isUnlock ? "order_interstitial_unlock" : "order_interstitial_result";
                // Example: for a result request on {"AD_INTERSTITIAL":"[\"f-i-h\"]"}, the result
                // key is missing, so the fallback key supplies ["f-i-h"] and only the fan "h"
                // entry survives ordering.
                if (!object.has(key)) {
                    key = "AD_INTERSTITIAL";
                }
                // The value is taken as text and parsed as an array only in
                // applyInterstitialConfig. A value that is not an array string fails there, and
                // the list is kept as given.
                if (object.has(key))
                    defaultValue = object.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    private static d applyInterstitialConfig(String s, d list) {
        if (s == null || s.equals(""))
            return list;
        try {
            JSONArray array = new JSONArray(s);
            List<c_2> items1 = new ArrayList<>();
            String item;
            for (int i = 0; i < array.length(); i++) {
                item = array.getString(i);
                c_2 item1 = null;
                switch (item) {
                    case "a-i-h":
                        item1 = findAdEntry(com.obrobex.admob.a_2.d, "h", list);
                        break;
                    case "a-i-r":
                        item1 = findAdEntry(com.obrobex.admob.a_2.d, "r", list);
                        break;
                    // "a-i-l" and "f-i-l" look up the tag "n". loadInterstitialAds adds no entry
                    // with that tag, so these tokens match nothing from its additions.
                    case "a-i-l":
                        item1 = findAdEntry(com.obrobex.admob.a_2.d, "n", list);
                        break;
                    case "f-i-h":
                        item1 = findAdEntry(com.obrobex.fan.a_2.d, "h", list);
                        break;
                    case "f-i-r":
                        item1 = findAdEntry(com.obrobex.fan.a_2.d, "r", list);
                        break;
                    case "f-i-l":
                        item1 = findAdEntry(com.obrobex.fan.a_2.d, "n", list);
                        break;
                }
                if (item1 != null)
                    items1.add(item1);
            }

            list.clear();
            list.addAll(items1);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
        return list;
    }

    static d applyVideoOrder(Context context, d list) {
        // "a-v-r" is handled below, but addVideoAds tags its admob entry "h", so that token
        // matches nothing from its additions.
        String s = com.obrobex.baseadlib.b.a_2.e(context, "order_video", "[\"a-v-h\", \"f-v-r\"]");
        return applyVideoConfig(s, list);
    }

    private static d applyVideoConfig(String s, d list) {
        if (s == null || s.equals(""))
            return list;
        try {
            JSONArray array = new JSONArray(s);
            List<c_2> items1 = new ArrayList<>();
            String item;
            for (int i = 0; i < array.length(); i++) {
                item = array.getString(i);
                c_2 item1 = null;
                switch (item) {
                    case "a-v-h":
                        item1 = findAdEntry(com.obrobex.admob.a_2.e, "h", list);
                        break;
                    case "a-v-r":
                        item1 = findAdEntry(com.obrobex.admob.a_2.e, "r", list);
                        break;
                    case "f-v-r":
                        item1 = findAdEntry(com.obrobex.fan.a_2.e, "r", list);
                        break;
                }
                if (item1 != null)
                    items1.add(item1);
            }

            list.clear();
            list.addAll(items1);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
        return list;
    }

    /**
     * Linear scan that returns the first entry whose a() equals s and whose c() matches s1, or
     * null when none does. The list is only read here, never changed.
     */
    private static c_2 findAdEntry(String s, String s1, d list) {
        c_2 item1 = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            c_2 item;
            item = (c_2) iterator.next();
            if (item.a().equals(s)) {
                // An empty or null s1 matches only entries whose c() is also empty or null, so ""
                // and null count alike. Every caller here passes a non-empty tag, so for them this
                // branch never matches.
                if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(item.c())) {
                    item1 = item;
                    break;
                }

                // Otherwise both must be non-empty and equal. For example, s1 "r" skips an entry
                // whose c() is "h" and the scan goes on.
                if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(item.c()) && s1.equals(item.c())) {
                    item1 = item;
                    break;
                }
            }
        }

        return item1;
    }
}
