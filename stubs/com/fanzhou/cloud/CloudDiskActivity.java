// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.cloud;

import android.app.Activity;
import android.os.Bundle;

import com.fanzhou.ui.PlainScreen;

/** A stand-in for the 云盘 screen of the maker's other product: shows what it was opened with. */
public class CloudDiskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainScreen.show(this, "云盘");
    }
}
