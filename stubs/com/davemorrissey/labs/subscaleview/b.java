// Hands on to Subsampling Scale Image View (served as an AAR): ImageSource under the short
// name of an obfuscated build; a(uri) is ImageSource.uri(uri).
package com.davemorrissey.labs.subscaleview;

import android.net.Uri;

public final class b {
    private b() {
    }

    public static ImageSource a(Uri uri) {
        return ImageSource.uri(uri);
    }
}
