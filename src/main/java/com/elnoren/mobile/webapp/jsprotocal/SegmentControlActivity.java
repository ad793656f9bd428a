/*
 * Extends the web viewer by attaching a ViewerCallbackRelay to fragment once the base onCreate has
 * run. JsBridge.handleCallback forwards data to the page through fragment.sendEventToJs, using uid
 * as the event name.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.os.Bundle;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * A web viewer whose page drives a segment control: what the viewer fragment reports to its
 * listener goes back to the page through the bridge, as the event named by the uid.
 */
public class SegmentControlActivity extends WebAppViewerActivity {

    final JsBridge jsBridge = new JsBridge();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment.setListener(new ViewerCallbackRelay(this));
    }

    class JsBridge {
        void handleCallback(String data, String uid) {
            // Note the argument order: uid comes first and data second, the reverse of
            // handleCallback's own parameters.
            fragment.sendEventToJs(uid, data);
        }
    }
}
