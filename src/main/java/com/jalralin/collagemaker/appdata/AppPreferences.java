/*
 * Keeps the app's settings in one private SharedPreferences file named "collagemaker" and exposes
 * them as static getters and setters. Nearly every accessor gets the store through getPreferences
 * and reads or writes one key, or a small group of keys, with a fixed default. Each setter writes
 * with apply, so the new value is visible in memory at once and reaches disk later. Some keys are
 * split per single-photo slot by appending AppConfig.getSingleImageIndex(), and template and grid
 * choices are split per photo count, so the same getter can return different values as that index
 * or count changes. upgradePreferences rewrites keys left by older app versions in one batched
 * edit: it converts old background modes and language names and removes keys that are no longer
 * used.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ListSerializer;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.camera.ShareUtils;

import java.util.ArrayList;
import java.util.Iterator;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Has only static members and no fields, so all state lives in the preference file.
 */
public final class AppPreferences {
    /**
     * Returns the store for the given context. If that call throws NullPointerException, for
     * example because the context is null, it retries with the application context. It returns
     * null only when both attempts fail, and logs the context it was given in that case.
     */
    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = context.getSharedPreferences("collagemaker", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            try {
                sharedPreferences = CollageMakerApplication.getContext().getSharedPreferences("collagemaker", Context.MODE_PRIVATE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached only on the fallback path. A null result is returned to the caller
            // unchanged.
            if (sharedPreferences == null) {
                LogUtils.log("PreferenceException", "getSharedPreferences return null," + context);
            }
        }
        return sharedPreferences;
    }

    /**
     * 0 means no version code was stored, so upgradePreferences treats the install as fresh and
     * skips every migration step.
     */
    public static int getCollageVersionCode(Context context) {
        return getPreferences(context).getInt("CollageVersionCode", 0);
    }

    /**
     * Compares the stored version code with the running one and queues every change in one editor,
     * applied at the end. Reads made along the way use the same store, so they still see the
     * values from before the migration.
     */
    public static void upgradePreferences(Context context) {
        int oldVersion = getCollageVersionCode(context);
        int currentVersion = DimensionUtils.getVersionCode(context);
        LogUtils.log("Preferences", "onUpgrade oldVersion = " + oldVersion);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Runs only when the stored version is 1 to 4 and the running version is 5 or later. A
        // stored 3 with a running 7 enters this block; a stored 0 with a running 7 does not.
        if (oldVersion > 0 && oldVersion < 5 && currentVersion >= 5) {
            // Turns the flag that disableMoreNew clears back on.
            editor.putBoolean("EnableMoreNew", true);
            // The old values are read through the application context, but the file name is the
            // same, so they come from the same store the editor writes to.
            Context appContext = CollageMakerApplication.getContext();
            // If the application context is not set yet, the background keys keep their old form
            // while the rest of the migration still runs.
            if (appContext != null) {
                // Convert the old bit-flag background modes to the new mode/id pairs
                Pair<Integer, String> backgroundPair = resolveBackgroundMode(getPreferences(appContext).getInt("BackgroundMode", 2), "Blur", 2);
                editor.putString("BackgroundID", backgroundPair.second);
                editor.putInt("BackgroundMode", backgroundPair.first);
                Pair<Integer, String> singlePair1 = resolveBackgroundMode(getPreferences(appContext).getInt("SingleBackgroundMode1", 2), "Blur", 2);
                editor.putString("SingleBackgroundID1", singlePair1.second);
                editor.putInt("SingleBackgroundMode1", singlePair1.first);
                Pair<Integer, String> singlePair2 = resolveBackgroundMode(getPreferences(appContext).getInt("SingleBackgroundMode2", 2), "Blur", 2);
                editor.putString("SingleBackgroundID2", singlePair2.second);
                editor.putInt("SingleBackgroundMode2", singlePair2.first);
                // The free-layout background defaults to old mode 512, which resolves to mode 16
                // with id H1. That is the same pair the defaults give for an unknown value.
                Pair<Integer, String> freePair = resolveBackgroundMode(getPreferences(appContext).getInt("FreeBgMode", 512), "H1", 16);
                editor.putString("FreeBgID", freePair.second);
                editor.putInt("FreeBgMode", freePair.first);
            }
            // Migrate old language names to the new ones
            switch (getLanguage(CollageMakerApplication.getContext())) {
                // Each case matches one stored name exactly and writes its replacement. Any other
                // value, including the empty default, is left as it is.
                case "Espa\u00f1a":
                    editor.putString("language", "Espa\u00f1ol");
                    break;
                case "\u0939\u093f\u0902\u0926\u0940":
                    editor.putString("language", "\u0939\u093f\u0928\u094d\u0926\u0940");
                    break;
                case "\u0420\u0443\u0441\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u043a":
                    editor.putString("language", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439");
                    break;
                case "slovensk\u00fd jazyk":
                    editor.putString("language", "Sloven\u010dina");
                    break;
                case "Indonesia":
                    editor.putString("language", "Bahasa Indonesia");
                    break;
                case "ti\u1ebfng Vi\u1ec7t":
                    editor.putString("language", "Ti\u1ebfng Vi\u1ec7t");
                    break;
                default:
                    break;
            }
        }
        // Cases fall through so every step after the old version is applied
        switch (oldVersion) {
            // No case handles 0 or 2, so a fresh install or a stored 2 falls to default and
            // changes nothing here. A stored 1 runs every step below, and a stored 4 runs only the
            // last two.
            case 1:
                editor.remove("FreeBgPatternType").remove("FreeBgPatternPos");
            case 3:
                editor.remove("EnabelPatternXmasNew");
            case 4:
                editor.remove("ShowUpdateDlgVersion").remove("enabledShowAnimCircle")
                        .remove("ShowAnimCircleVersion");
            // Copies the collage pattern into both single-photo slots, 1 and 2. An empty value is
            // not copied, and the slots keep their own default.
            case 5:
                String patternUri = getPreferences(context).getString("BGPatternUri", "");
                if (!TextUtils.isEmpty(patternUri)) {
                    editor.putString("SingleBGPatternUri1", patternUri).putString("SingleBGPatternUri2", patternUri);
                }
                break;
            default:
                break;
        }
        // All edits above are queued together in this one apply.
        editor.apply();
    }

    /**
     * Maps an old single-bit background mode to a new (mode, id) pair. Modes 1 and 2 keep their
     * number as Color and Blur, 32 becomes mode 4 with White, and every other listed bit becomes
     * mode 16 with its own id. For example, old 8 gives (16, "B1"). Unlisted values, including
     * combined bits such as 6, return the caller's defaults.
     */
    private static Pair<Integer, String> resolveBackgroundMode(int oldMode, String defaultId, int defaultMode) {
        switch (oldMode) {
            case 1:
                return new Pair(Integer.valueOf(1), "Color");
            case 2:
                return new Pair(Integer.valueOf(2), "Blur");
            case 4:
                return new Pair(Integer.valueOf(16), "A1");
            case 8:
                return new Pair(Integer.valueOf(16), "B1");
            case 16:
                return new Pair(Integer.valueOf(16), "C1");
            case 32:
                return new Pair(Integer.valueOf(4), "White");
            case 64:
                return new Pair(Integer.valueOf(16), "G1");
            case 128:
                return new Pair(Integer.valueOf(16), "E1");
            case 256:
                return new Pair(Integer.valueOf(16), "F1");
            case 512:
                return new Pair(Integer.valueOf(16), "H1");
            case 1024:
                return new Pair(Integer.valueOf(16), "Emoji");
            case 2048:
                return new Pair(Integer.valueOf(16), "Ornaments");
            case 4096:
                return new Pair(Integer.valueOf(16), "Halloween");
            case 8192:
                return new Pair(Integer.valueOf(16), "Thanksgiving");
            case 16384:
                return new Pair(Integer.valueOf(16), "Xmas");
            case 32768:
                return new Pair(Integer.valueOf(16), "Emoji2");
            default:
                return new Pair(Integer.valueOf(defaultMode), defaultId);
        }
    }

    /**
     * 0 when no save count was stored.
     */
    public static int getSavedCount(Context context) {
        return getPreferences(context).getInt("SavedCount", 0);
    }

    public static void setSavedCount(Context context, int count) {
        getPreferences(context).edit().putInt("SavedCount", count).apply();
    }

    /**
     * Once setRated stores true, no method here sets it back to false.
     */
    public static boolean isRated(Context context) {
        return getPreferences(context).getBoolean("isRated", false);
    }

    public static void setRated(Context context) {
        getPreferences(context).edit().putBoolean("isRated", true).apply();
    }

    public static int getRateCount(Context context) {
        return getPreferences(context).getInt("getRateCount", 0);
    }

    /** Counts the rate prompts shown, under the key that getRateCount reads. */
    public static void increaseRateCount(Context context) {
        // An unset count is read as 0, so the first call stores 1.
        getPreferences(context).edit().putInt("getRateCount", getRateCount(context) + 1).apply();
    }

    /**
     * Returns the empty string when no uuid was stored; nothing in this class creates one.
     */
    public static String getUuid(Context context) {
        return getPreferences(context).getString("uuid", "");
    }

    /**
     * -1 means no version was recorded.
     */
    public static int getNewUserVersion(Context context) {
        return getPreferences(context).getInt("NewUserVersion", -1);
    }

    /**
     * Empty when no language was chosen. upgradePreferences matches on this exact stored text.
     */
    public static String getLanguage(Context context) {
        return getPreferences(context).getString("language", "");
    }

    public static void setLanguage(Context context, String language) {
        getPreferences(context).edit().putString("language", language).apply();
    }

    /**
     * Returns the stored folder only when FileUtils.exists accepts it. A missing key, or a path
     * that fails that check, falls back to ShareUtils.getSaveFolderPath. That fallback is returned
     * but not stored.
     */
    public static String getSavePath(Context context) {
        String path;
        if (getPreferences(context).contains("savePath")) {
            path = getPreferences(context).getString("savePath", null);
            if (FileUtils.exists(path)) {
                return path;
            }
        }
        path = ShareUtils.getSaveFolderPath();
        return path;
    }

    public static void setSavePath(Context context, String path) {
        getPreferences(context).edit().putString("savePath", path).apply();
    }

    public static String getGpuModel(Context context) {
        return getPreferences(context).getString("gpuModel", "");
    }

    /**
     * Blur level defaults to 1 when never set.
     */
    public static int getImageBgBlurLevel(Context context) {
        return getPreferences(context).getInt("imageBgBlurLevel", 1);
    }

    public static void setImageBgBlurLevel(Context context, int level) {
        getPreferences(context).edit().putInt("imageBgBlurLevel", level).apply();
    }

    /**
     * In single-photo mode the key gets the current slot index appended, so index 2 reads
     * SingleImageBGColor2. Collage mode uses one shared key. Both return -1 when unset.
     */
    public static int getImageBgColor(Context context, boolean isSingle) {
        return isSingle ? getPreferences(context).getInt("SingleImageBGColor" + AppConfig.getSingleImageIndex(), -1) : getPreferences(context).getInt("ImageBGColor", -1);
    }

    /**
     * Writes the key that getImageBgColor reads, so a value stored under one slot index is only
     * found again while the index is the same.
     */
    public static void setImageBgColor(Context context, int color, boolean isSingle) {
        if (isSingle) {
            getPreferences(context).edit().putInt("SingleImageBGColor" + AppConfig.getSingleImageIndex(), color).apply();
            return;
        }
        getPreferences(context).edit().putInt("ImageBGColor", color).apply();
    }

    /**
     * A null uri is ignored, and the previously stored pattern stays.
     */
    public static void setBgPatternUri(Context context, Uri uri, boolean isSingle) {
        if (uri != null) {
            if (isSingle) {
                getPreferences(context).edit().putString("SingleBGPatternUri" + AppConfig.getSingleImageIndex(), uri.toString()).apply();
            } else {
                getPreferences(context).edit().putString("BGPatternUri", uri.toString()).apply();
            }
        }
    }

    /**
     * Falls back to the built-in pattern_basic_001 drawable when no pattern was stored for the
     * chosen key.
     */
    public static Uri getBgPatternUri(Context context, boolean isSingle) {
        String uriString = "";
        uriString = isSingle ? getPreferences(context).getString("SingleBGPatternUri" + AppConfig.getSingleImageIndex(), uriString) : getPreferences(context).getString("BGPatternUri", uriString);
        Uri defaultUri = DimensionUtils.getResourceUri(context, R.drawable.pattern_basic_001);
        return TextUtils.isEmpty(uriString) ? defaultUri : Uri.parse(uriString);
    }

    /**
     * The id and the mode are separate keys and must be kept in step, as upgradePreferences does
     * by writing both from one resolved pair.
     */
    public static void setBackgroundId(Context context, String id, boolean isSingle) {
        if (isSingle) {
            getPreferences(context).edit().putString("SingleBackgroundID" + AppConfig.getSingleImageIndex(), id).apply();
            return;
        }
        getPreferences(context).edit().putString("BackgroundID", id).apply();
    }

    /**
     * Defaults differ by mode: a single slot starts at Blur and the collage at White. These match
     * the mode defaults 2 and 4 in getBackgroundMode and the Blur and White pairs in
     * resolveBackgroundMode.
     */
    public static String getBackgroundId(Context context, boolean isSingle) {
        return isSingle ? getPreferences(context).getString("SingleBackgroundID" + AppConfig.getSingleImageIndex(), "Blur") : getPreferences(context).getString("BackgroundID", "White");
    }

    public static void setBackgroundMode(Context context, int mode, boolean isSingle) {
        if (isSingle) {
            getPreferences(context).edit().putInt("SingleBackgroundMode" + AppConfig.getSingleImageIndex(), mode).apply();
            return;
        }
        getPreferences(context).edit().putInt("BackgroundMode", mode).apply();
    }

    /**
     * An unset single slot reads mode 2 and an unset collage reads mode 4.
     */
    public static int getBackgroundMode(Context context, boolean isSingle) {
        return isSingle ? getPreferences(context).getInt("SingleBackgroundMode" + AppConfig.getSingleImageIndex(), 2) : getPreferences(context).getInt("BackgroundMode", 4);
    }

    /**
     * Stores mode and color under the BeforeFrame keys in two separate edits. Each getter below
     * returns -1 until this runs.
     */
    public static void setBackgroundBeforeFrame(Context context, int mode, int color) {
        getPreferences(context).edit().putInt("BackgroundModeBeforeFrame", mode).apply();
        getPreferences(context).edit().putInt("BackgroundColorBeforeFrame", color).apply();
    }

    public static int getBackgroundModeBeforeFrame(Context context) {
        return getPreferences(context).getInt("BackgroundModeBeforeFrame", -1);
    }

    public static int getBackgroundColorBeforeFrame(Context context) {
        return getPreferences(context).getInt("BackgroundColorBeforeFrame", -1);
    }

    /**
     * The key always carries the slot index, even in collage mode. isSingle only picks the
     * default: 1 for single and 2 for collage.
     */
    public static int getImagePositionMode(Context context, boolean isSingle) {
        return getPreferences(context).getInt("imagePositionMode" + AppConfig.getSingleImageIndex(), isSingle ? 1 : 2);
    }

    /**
     * Writes the same indexed key that getImagePositionMode reads.
     */
    public static void setImagePositionMode(Context context, int mode) {
        getPreferences(context).edit().putInt("imagePositionMode" + AppConfig.getSingleImageIndex(), mode).apply();
    }

    /**
     * True when the key is unset.
     */
    public static boolean isNewUser(Context context) {
        return getPreferences(context).getBoolean("isNewUser", true);
    }

    /**
     * Splits the stored string on #, so "a#b" gives [a, b], and a null or empty value gives an
     * empty list. String.split drops trailing empty pieces, so "a#" gives [a], while "a##b" keeps
     * an empty entry in the middle. Any exception is printed, and the list built so far is
     * returned.
     */
    public static ArrayList<String> getRecentEmojis(Context context) {
        ArrayList<String> arrayList = new ArrayList();
        try {
            String string = getPreferences(context).getString("recentEmojiArray", null);
            if (!(string == null || string.equals(""))) {
                for (String emoji : string.split("#")) {
                    arrayList.add(emoji);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * The layout percentages default to 0.98, 1.0 and 0.0 when unset.
     */
    public static float getCollagePercentageAbnormity(Context context) {
        return getPreferences(context).getFloat("CollagePercentageAbnormity", 0.98f);
    }

    public static float getCollagePercentageBorder(Context context) {
        return getPreferences(context).getFloat("CollagePercentageBorder", 1.0f);
    }

    public static float getCollagePercentageRadius(Context context) {
        return getPreferences(context).getFloat("CollagePercentageRadius", 0.0f);
    }

    /**
     * Null, not empty, when nothing was stored.
     */
    public static String getRecentPhotoFolder(Context context) {
        return getPreferences(context).getString("RecentPhotoFolder", null);
    }

    public static void setRecentPhotoFolder(Context context, String folder) {
        getPreferences(context).edit().putString("RecentPhotoFolder", folder).apply();
    }

    public static void setFirstPhotoInterstitialFinished(Context context, boolean finished) {
        getPreferences(context).edit().putBoolean("isFirstPhotoInterstitialFinished", finished).apply();
    }

    /**
     * 0 when unset.
     */
    public static int getPhotoSaveTimesSinceLastInterstitial(Context context) {
        return getPreferences(context).getInt("PhotoSaveTimesSinceLastInterstitial", 0);
    }

    public static void setPhotoSaveTimesSinceLastInterstitial(Context context, int times) {
        getPreferences(context).edit().putInt("PhotoSaveTimesSinceLastInterstitial", times).apply();
    }

    /**
     * Deserializes the stored list and filters it. URIs that ListUtils does not treat as file URIs
     * are kept as they are. File URIs are kept only if FileUtils.isUriExists finds them; otherwise
     * their path is passed to FileUtils.deleteFile, so a read can delete files. The stored string
     * is not rewritten, so dropped entries are checked again on every read. An exception stops the
     * scan and returns what was gathered so far.
     */
    public static ArrayList<Uri> getRecentStickers(Context context) {
        ArrayList<Uri> arrayList = new ArrayList();
        String string = getPreferences(context).getString("RecentSticker", "");
        try {
            if (!TextUtils.isEmpty(string)) {
                Iterator<String> it = ListSerializer.deserialize(string).iterator();
                while (it.hasNext()) {
                    Uri parse = Uri.parse(it.next());
                    if (parse == null || !ListUtils.isFileUri(parse.toString())) {
                        arrayList.add(parse);
                    } else if (FileUtils.isUriExists(parse)) {
                        arrayList.add(parse);
                    } else {
                        FileUtils.deleteFile(ListUtils.uriToPath(parse));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static void setSelectFontPosition(Context context, int position) {
        getPreferences(context).edit().putInt("SelectFontPosition", position).apply();
    }

    /**
     * Null or empty font names are ignored, and the previous font stays.
     */
    public static void setTextFont(Context context, String font) {
        if (!TextUtils.isEmpty(font)) {
            getPreferences(context).edit().putString("KEY_TEXT_FONT", font).apply();
        }
    }

    public static long getAppWallClickedTime(Context context) {
        return getPreferences(context).getLong("appWallClickedTime", 0);
    }

    /**
     * One key per photo count, so count 3 writes TemplateDrawableId_3.
     */
    public static void setTemplateDrawableId(Context context, int count, int id) {
        LogUtils.log("Preferences", "setTemplateDrawableId count = " + count + ", id = " + id);
        getPreferences(context).edit().putInt("TemplateDrawableId_" + count, id).apply();
    }

    /**
     * An unset count falls back to BorderHelper.getDefaultTemplateDrawableId for that count, so
     * each count can have its own default.
     */
    public static int getTemplateDrawableId(Context context, int count) {
        return getPreferences(context).getInt("TemplateDrawableId_" + count, BorderHelper.getDefaultTemplateDrawableId(count));
    }

    public static void disableHintDragSwap(Context context) {
        getPreferences(context).edit().putBoolean("enabledHintDragSwap", false).apply();
    }

    public static void setPatternGradientPosition(Context context, int position) {
        getPreferences(context).edit().putInt("PatternGradientPosition", position).apply();
    }

    /**
     * -1 means no gradient position was stored.
     */
    public static int getPatternGradientPosition(Context context) {
        return getPreferences(context).getInt("PatternGradientPosition", -1);
    }

    public static void setFreeRatio(Context context, float ratio) {
        getPreferences(context).edit().putFloat("FreeRatio", ratio).apply();
    }

    /**
     * Border progress defaults to 20.
     */
    public static int getFreeBorderProgress(Context context) {
        return getPreferences(context).getInt("FreeBorderProgress", 20);
    }

    public static void setFreeBgId(Context context, String id) {
        getPreferences(context).edit().putString("FreeBgID", id).apply();
    }

    /**
     * Defaults to H1, the same id upgradePreferences gives the free background when its old mode
     * is unknown.
     */
    public static String getFreeBgId(Context context) {
        return getPreferences(context).getString("FreeBgID", "H1");
    }

    public static void setFreeBgMode(Context context, int mode) {
        getPreferences(context).edit().putInt("FreeBgMode", mode).apply();
    }

    public static void setFreeBgColor(Context context, int color) {
        getPreferences(context).edit().putInt("FreeBgColor", color).apply();
    }

    public static void setFreeBlurLevel(Context context, int level) {
        getPreferences(context).edit().putInt("FreeBlurLevel", level).apply();
    }

    public static void setFreeBgGradientPosition(Context context, int position) {
        getPreferences(context).edit().putInt("FreeBgGradientPosition", position).apply();
    }

    /**
     * Falls back to the pattern_h1_08 drawable when nothing was stored.
     */
    public static Uri getFreeBgPatternUri(Context context) {
        String string = getPreferences(context).getString("FreeBGPatternUri", "");
        Uri defaultUri = DimensionUtils.getResourceUri(context, R.drawable.pattern_h1_08);
        return !TextUtils.isEmpty(string) ? Uri.parse(string) : defaultUri;
    }

    /**
     * Requires a non-null uri, because toString is called on it directly.
     */
    public static void setFreeBgPatternUri(Context context, Uri uri) {
        getPreferences(context).edit().putString("FreeBGPatternUri", uri.toString()).apply();
    }

    /**
     * Scale defaults to 1.0.
     */
    public static float getFreeFullScale(Context context) {
        return getPreferences(context).getFloat("FreeFullScale", 1.0f);
    }

    public static void setTextStyle(Context context, int style) {
        getPreferences(context).edit().putInt("TextStyle", style).apply();
    }

    /**
     * 0 when no first-enter time was stored.
     */
    public static long getFirstEnterTime(Context context) {
        return getPreferences(context).getLong("FirstEnterTime", 0);
    }

    public static void setTargetZoomScale(Context context, float scale) {
        getPreferences(context).edit().putFloat("TargetZoomScale", scale).apply();
    }

    /**
     * Defaults to 0.1 when unset.
     */
    public static float getTargetZoomScale(Context context) {
        return getPreferences(context).getFloat("TargetZoomScale", 0.1f);
    }

    /**
     * Defaults to 1 when unset.
     */
    public static int getPositionModeBeforeTattoo(Context context) {
        return getPreferences(context).getInt("PositionModeBeforeTattoo", 1);
    }

    public static void disableStickerNewMark(Context context) {
        getPreferences(context).edit().putBoolean("EnableStickerNewMark", false).apply();
    }

    /**
     * True until disableStickerNewMark runs; no method here sets it back to true.
     */
    public static boolean isStickerNewMarkEnabled(Context context) {
        return getPreferences(context).getBoolean("EnableStickerNewMark", true);
    }

    public static void disableBgNewMark(Context context) {
        getPreferences(context).edit().putBoolean("EnableBgNewMark", false).apply();
    }

    /**
     * True until disableBgNewMark runs; no method here sets it back to true.
     */
    public static boolean isBgNewMarkEnabled(Context context) {
        return getPreferences(context).getBoolean("EnableBgNewMark", true);
    }

    /**
     * Index 0 and scale 1.0 are the unset defaults.
     */
    public static int getMaskShapeIndex(Context context) {
        return getPreferences(context).getInt("MaskShapeIndex", 0);
    }

    public static float getMaskShapeScale(Context context) {
        return getPreferences(context).getFloat("MaskShapeScale", 1.0f);
    }

    public static void setLocalStickerPackageVersion(Context context, int version) {
        getPreferences(context).edit().putInt("LocalStickerPackageVersion", version).apply();
    }

    public static void setLocalBgPackageVersion(Context context, int version) {
        getPreferences(context).edit().putInt("LocalBgPackageVersion", version).apply();
    }

    public static void setLocalFontPackageVersion(Context context, int version) {
        getPreferences(context).edit().putInt("LocalFontPackageVersion", version).apply();
    }

    public static void setLocalFilterPackageVersion(Context context, int version) {
        getPreferences(context).edit().putInt("LocalFilterPackageVersion", version).apply();
    }

    public static void disableMove2NewFilter(Context context) {
        getPreferences(context).edit().putBoolean("EnableMove2NewFilter", false).apply();
    }

    /**
     * True until disableMove2NewFilter runs; no method here sets it back to true.
     */
    public static boolean isMove2NewFilterEnabled(Context context) {
        return getPreferences(context).getBoolean("EnableMove2NewFilter", true);
    }

    /**
     * Only ever set to true here; no method in this class clears it.
     */
    public static void markStorageAccessDenied(Context context) {
        getPreferences(context).edit().putBoolean("HasDeniedStorageAccess", true).apply();
    }

    public static boolean hasDeniedStorageAccess(Context context) {
        return getPreferences(context).getBoolean("HasDeniedStorageAccess", false);
    }

    /**
     * -1 when no texture size was stored.
     */
    public static int getMaxTextureSize(Context context) {
        return getPreferences(context).getInt("MaxTextureSize", -1);
    }

    public static void disableMoreNew(Context context) {
        getPreferences(context).edit().putBoolean("EnableMoreNew", false).apply();
    }

    public static void setImportFontDirPath(Context context, String path) {
        getPreferences(context).edit().putString("ImportFontDirPath", path).apply();
    }

    public static void disableShowProCelebrate(Context context) {
        getPreferences(context).edit().putBoolean("EnableShowProCelebrate", false).apply();
    }

    public static boolean isShowProCelebrateEnabled(Context context) {
        // True until disableShowProCelebrate runs.
        return getPreferences(context).getBoolean("EnableShowProCelebrate", true);
    }

    /**
     * Keyed by slot index like the single-photo background keys, so each index keeps its own tag.
     */
    public static void setShowFullAdTag(Context context, int tag) {
        getPreferences(context).edit().putInt("ShowFullAdTag" + AppConfig.getSingleImageIndex(), tag).apply();
    }

    public static int getShowFullAdTag(Context context) {
        return getPreferences(context).getInt("ShowFullAdTag" + AppConfig.getSingleImageIndex(), 0);
    }

    public static void setHighResolution(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean("EnableHighResolution", enabled).apply();
    }

    public static boolean isHighResolutionEnabled(Context context) {
        // High resolution is off unless it was stored as enabled.
        return getPreferences(context).getBoolean("EnableHighResolution", false);
    }

    /**
     * The ad type text is appended to the key, so type X reads EnableAdTypeX. Unset types count as
     * enabled.
     */
    public static boolean isAdTypeEnabled(Context context, String adType) {
        return getPreferences(context).getBoolean("EnableAdType" + adType, true);
    }

    /**
     * One flag per layout number, appended to the key.
     */
    public static void setShowLayoutNewMark(Context context, int layout, boolean enabled) {
        getPreferences(context).edit().putBoolean("EnableShowLayoutNewMark" + layout, enabled).apply();
    }

    /**
     * 0 when no open count was stored.
     */
    public static int getOpenTime(Context context) {
        return getPreferences(context).getInt("OpenTime", 0);
    }

    /**
     * -1 when no state was stored.
     */
    public static int getUserFlowState(Context context) {
        return getPreferences(context).getInt("UserFlowState", -1);
    }

    public static void setUserFlowState(Context context, int state) {
        getPreferences(context).edit().putInt("UserFlowState", state).apply();
    }

    /**
     * Both paddings are written in one edit, so they are applied together.
     */
    public static void setPadding(Context context, int paddingX, int paddingY) {
        getPreferences(context).edit().putInt("PaddingX", paddingX).putInt("PaddingY", paddingY).apply();
    }

    /**
     * Stored as an int and widened to float on return; 0 when unset.
     */
    public static float getPaddingX(Context context) {
        return getPreferences(context).getInt("PaddingX", 0);
    }

    public static float getPaddingY(Context context) {
        return getPreferences(context).getInt("PaddingY", 0);
    }

    public static int getPaddingStyle(Context context) {
        return getPreferences(context).getInt("PaddingStyle", 0);
    }

    public static int getBorderStyle(Context context) {
        return getPreferences(context).getInt("BorderStyle", 0);
    }

    public static float getBorderWidth(Context context) {
        // 0.0 when unset.
        return getPreferences(context).getFloat("BorderWidth", 0.0f);
    }

    /**
     * The grid layout last chosen for a photo count, kept per count like the template ids; null
     * when none was chosen.
     */
    public static String getGridLayout(Context context, int count) {
        return getPreferences(context).getString("GridLayout_" + count, null);
    }
}
