package com.jalralin.collagemaker.store;

/**
 * One file of a store download: where it comes from, where it goes, the name its progress is
 * reported under, and whether it is a zip to unpack into its folder once fetched.
 */
final class DownloadRequest {
    final String url;
    final String filePath;
    final String key;
    final boolean verifyFile;

    DownloadRequest(String url, String filePath, String key, boolean verifyFile) {
        this.url = url;
        this.filePath = filePath;
        this.key = key;
        this.verifyFile = verifyFile;
    }
}
