/*
 * Parses the sale page part of a store item. It reads the head image URL and size, the sample
 * images paired with their sizes, the title colour, package size, description and per-language
 * texts. Each size string goes through parseSize, which falls back to -1 by -1 when no "w,h" pair
 * is found. fromJson returns null for a null object, and otherwise a page whose textMap is never
 * null.
 */
package com.jalralin.collagemaker.store.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.jalralin.baseutils.image.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SalePage {
    public String headImageUrl;
    public String titleColor;

    public String description;
    public Map<String, SaleText> textMap;
    public ImageSize headImageSize;

    public List<Pair<String, ImageSize>> sampleImages;
    public String packageSize;
    @Nullable
    public static SalePage fromJson(@Nullable JSONObject jsonObject) {
        SalePage storeSalePage = null;
        if (jsonObject != null) {
            storeSalePage = new SalePage();
            storeSalePage.headImageUrl = jsonObject.optString("headImageURL");
            // A null fallback makes a missing size key produce the -1 by -1 size.
            storeSalePage.headImageSize = parseSize(jsonObject.optString("headImageSize", null));
            JSONArray imgUrlArray = jsonObject.optJSONArray("sampleImages");
            JSONArray imgSizeArray = jsonObject.optJSONArray("sampleImageSizes");
            if (imgUrlArray != null && imgSizeArray != null) {
                // Example: 3 image URLs and 2 sizes give 2 pairs, and the third URL is dropped. If
                // either array is missing, sampleImages stays null.
                int size = Math.min(imgUrlArray.length(), imgSizeArray.length());
                storeSalePage.sampleImages = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    storeSalePage.sampleImages.add(new Pair(imgUrlArray.optString(i), parseSize(imgSizeArray.optString(i))));
                }
            }

            storeSalePage.titleColor = jsonObject.optString("titleColor");
            storeSalePage.packageSize = jsonObject.optString("packageSize");
            storeSalePage.description = jsonObject.optString("description");
            // Created even without a "textMap" key, so callers get an empty map rather than null.
            storeSalePage.textMap = new HashMap<>();
            JSONObject subJsonObject = jsonObject.optJSONObject("textMap");
            if (subJsonObject != null) {
                for (Iterator<String> ite = subJsonObject.keys(); ite.hasNext(); ) {
                    String lang = ite.next();
                    JSONObject object = subJsonObject.optJSONObject(lang);
                    SaleText saleText;
                    // A language key whose value is not an object maps to null, so values in
                    // textMap may be null.
                    if (object == null) {
                        saleText = null;
                    } else {
                        saleText = new SaleText();
                        saleText.title = object.optString("title");
                        saleText.description = object.optString("description");
                        saleText.buttonTitle = object.optString("buttonTitle");
                    }
                    storeSalePage.textMap.put(lang, saleText);
                }
            }
        }

        return storeSalePage;
    }

    @NonNull
    private static ImageSize parseSize(@Nullable String s) {
        if (s != null) {
            // Takes the first two comma-separated integers anywhere in the string. Example:
            // "640,480" gives 640 by 480, "640x480" gives -1 by -1, and "10,20,30" gives 10 by 20.
            // A number too large for int makes parseInt throw.
            Pattern pattern = Pattern.compile("(\\d+),(\\d+)");
            Matcher matcher = pattern.matcher(s);
            if (matcher.find() && matcher.groupCount() >= 2) {
                return new ImageSize(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
            }
        }
        return new ImageSize(-1, -1);
    }
}
