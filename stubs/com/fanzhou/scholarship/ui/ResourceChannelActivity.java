// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fanzhou.ui.PlainScreen;

/** A stand-in for the 资源频道 screen of the maker's other product: shows what it was opened with. */
public class ResourceChannelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainScreen.show(this, "资源频道");
    }
}
