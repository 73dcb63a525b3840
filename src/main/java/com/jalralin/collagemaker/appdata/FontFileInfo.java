package com.jalralin.collagemaker.appdata;

/**
 * One entry of the font-import file browser: a folder or a font file.
 */
public class FontFileInfo {
    public String name;
    public String path;
    public boolean isDirectory;
    public boolean isFontFile;
    public boolean isEmpty;
    public int fontFileCount;
    public int subFolderCount;
}
