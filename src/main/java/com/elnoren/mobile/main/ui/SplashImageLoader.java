/*
 * Walks every image URL of every ad. A URL whose cache file already exists is skipped; for the
 * others, the parent directories are created and the image is downloaded into that file.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.main.Model.SplashAdvertisement;
import com.fanzhou.file.FileNameUtils;
import com.fanzhou.util.HttpRequestUtils;

import java.io.File;
import java.util.List;

/**
 * Downloads the images of the splash advertisements into the image cache, where the splash
 * screen finds them next time; images already there are kept.
 */
class SplashImageLoader implements Runnable {
    final Logo logo;
    final List<SplashAdvertisement> ads;

    SplashImageLoader(Logo logo, List<SplashAdvertisement> ads) {
        this.logo = logo;
        this.ads = ads;
    }

    @Override
    public void run() {
        for (SplashAdvertisement ad : ads) {
            for (String img : ad.getImgs()) {
                // This is the same getCachePath that SplashActivity decodes from, so both sides
                // resolve a URL to the same file.
                File file = new File(FileNameUtils.getCachePath(img));
                // Only existence is checked, so a file already in the cache is never downloaded
                // again.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    HttpRequestUtils.download(img, file);
                }
            }
        }
    }
}
