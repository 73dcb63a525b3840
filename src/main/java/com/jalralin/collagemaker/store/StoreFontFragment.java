/*
 * Lists font packs from the cloud store and also imports font files picked from device storage.
 * useItem returns a pack to StoreActivity or selects its font path in the visible text editor's
 * font panel. onImportFontsGranted opens FileSelectorActivity with request code 14, and
 * onActivityResult handles the picked path. It checks the extension, reuses a font already under
 * the app's .font folder or an identical copy in its Custom folder, and otherwise copies the file
 * into the Custom font folder and adds it. Each failure logs an Error_Import_Font event and shows
 * a dialog offering a feedback email.
 */
package com.jalralin.collagemaker.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.FileSelectorActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextFontPanel;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.storage.FileStorage;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreFilterBean;

import java.io.File;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class StoreFontFragment extends BaseStoreFragment
{
    @Override
    protected final String getScreenName()
    {
        return "StoreFontFragment";
    }

    @Override
    protected final List<StoreBean> getItems()
    {
        // Cached font packs; empty until store data has been loaded.
        return CloudStoreManager.getInstance().getFontItems();
    }

    @Override
    protected final StoreDetailBaseFragment getDetailFragment()
    {
        return new StoreFontDetailFragment();
    }

    @Override
    protected final int getItemLayoutRes(int viewType)
    {
        // View type 0 uses the generic banner, and every other type uses the font banner layout.
        return viewType == 0 ? R.layout.item_store_banner : R.layout.item_store_font_banner;
    }

    @Override
    protected final int getHeaderCount()
    {
        return 2;
    }

    @Override
    protected final int getToolbarHeight()
    {
        return DimensionUtils.dpToPx(getContext(), 15.0f);
    }

    @Override
    protected final int getItemTopMargin()
    {
        // Tighter item gap than the other store lists: 10 dp instead of 20.
        return DimensionUtils.dpToPx(getContext(), 10.0f);
    }

    @Override
    protected final void useItem(StoreBean storeBean)
    {
        // In the store activity the pack is returned and this list is not removed.
        if(getActivity() instanceof StoreActivity)
        {
            ((StoreActivity) getActivity()).returnResult(storeBean);
        }
        else if(storeBean instanceof StoreFilterBean)
        {
            ImageTextFragment imageTextFragment = (ImageTextFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageTextFragment.class);
            if(imageTextFragment != null && imageTextFragment.isVisible())
            {
                TextFontPanel textFontPanel = (TextFontPanel) FragmentFactory.findChildFragment(imageTextFragment.getChildFragmentManager(), TextFontPanel.class);
                if(textFontPanel != null)
                {
                    textFontPanel.selectStoreFont(FontUtils.getFontPath((StoreFilterBean)storeBean));
                }
            }
            // Unlike the background and filter lists, removal happens after the font is applied,
            // and only for StoreFilterBean packs.
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFontFragment.class);
        }
    }

    @Override
    protected final void bindCountText(TextView textView, int count)
    {
        // Font lists show no count label.
        ViewUtils.setVisible(textView, false);
    }

    @Override
    protected final void onImportFontsGranted()
    {
        // Request code 14 must match the check in onActivityResult.
        startActivityForResult(new Intent(getActivity(), FileSelectorActivity.class), 14);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        List<StoreBean> list = CloudStoreManager.getInstance().getFontItems();
        if(list.isEmpty())
        {
            CloudStoreManager.getInstance().loadStoreData();
        }
        else
        {
            setItems(list);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        toolbarBackText.setText(R.string.font);
        ViewUtils.applyTypeface(getContext(), toolbarBackText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and missing data are ignored.
        if(requestCode == 14 && resultCode == Activity.RESULT_OK && data != null)
        {
            String fontPath = data.getStringExtra("FONT_PATH");
            LogUtils.log("StoreFontFragment", "select path = " + fontPath);
            // Only all-lowercase or all-uppercase .ttf/.otf endings pass, e.g. "a.Ttf" goes to the
            // failure path, as does a null path.
            if(fontPath == null || !(fontPath.endsWith(".ttf") || fontPath.endsWith(".otf") || fontPath.endsWith(".TTF") || fontPath.endsWith(".OTF")))
            {
                EventLogger.logEvent(getActivity(), "Error_Import_Font", "文件不存在或类型错误");
                // Despite its name, this method shows the import-failure dialog.
                requestStoragePermission();
                return;
            }
            ImageTextFragment imageTextFragment = (ImageTextFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageTextFragment.class);
            // Stays null when the text editor is not visible; the later branches then copy files
            // without selecting anything.
            TextFontPanel textFontPanel = null;
            if(imageTextFragment != null && imageTextFragment.isVisible())
            {
                textFontPanel = (TextFontPanel) FragmentFactory.findChildFragment(imageTextFragment.getChildFragmentManager(), TextFontPanel.class);
            }

            // A path already inside the app's .font folder is a managed font and is selected
            // directly, without copying.
            String fontDir = AppPreferences.getSavePath(getContext()) + "/.font/";
            // With no panel, even a managed path falls through to the duplicate check and copy
            // steps.
            if(fontPath.startsWith(fontDir) && textFontPanel != null)
            {
                textFontPanel.selectFont(fontPath);
                FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFontFragment.class);
                return;
            }

            File originFont = new File(fontPath);
            File customFontDir = new File(fontDir + "Custom");
            // A file counts as already imported when its name and byte length both match, e.g.
            // "x.ttf" of 52,000 bytes in Custom; contents are not compared.
            if(customFontDir.exists())
            {
                for(File file : customFontDir.listFiles())
                {
                    if(file.isFile() && file.getName().equals(originFont.getName()) && file.length() == originFont.length())
                    {
                        if(textFontPanel != null)
                        {
                            textFontPanel.selectFont(file.getAbsolutePath());
                            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFontFragment.class);
                        }
                        // Returns even when no panel was found, so a duplicate is never copied
                        // again.
                        return;
                    }
                }
            }

            if(originFont.exists())
            {
                // The copy keeps the original file name inside the Custom font folder.
                File destFile = new File(FileStorage.getFontDir(getContext(), "Custom"), originFont.getName());
                if(FileUtils.copyFile(originFont, destFile))
                {
                    if(textFontPanel != null)
                    {
                        // A new copy is added to the panel's custom fonts, whereas existing files
                        // are only selected.
                        textFontPanel.addCustomFont(destFile.getAbsolutePath());
                        FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFontFragment.class);
                    }
                }
                else
                {
                    EventLogger.logEvent(getActivity(), "Error_Import_Font", "文件复制失败");
                    requestStoragePermission();
                }
            }
            else
            {
                EventLogger.logEvent(getActivity(), "Error_Import_Font", "文件不存在");
                requestStoragePermission();
            }
        }
    }

    /**
     * Shows the import-failed dialog: the positive button opens a feedback email and the negative
     * one only dismisses it. Any Throwable while building or showing it is printed and swallowed.
     */
    private void requestStoragePermission()
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.font_import_failed);
            builder.setPositiveButton(R.string.setting_feedback_title, new DialogInterface.OnClickListener()
            {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                    ShareUtils.sendFeedbackEmail(getActivity(), null, getResources().getString(R.string.feedback_subject));
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {

                }
            });
            builder.create();
            builder.show();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }
}
