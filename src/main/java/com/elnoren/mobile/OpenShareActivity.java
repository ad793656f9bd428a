/*
 * Receives a shared link as its intent data, finishes at once when there is none, and otherwise
 * starts ShareLinkThread with this activity and the link. decodeId and openShare both post their
 * UI work through runOnUiThread, so either can be called from that background thread.
 */
package com.elnoren.mobile;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.elnoren.mobile.web.UrlOpener;

import java.nio.charset.Charset;

/**
 * Opens a shared link: the link's "id" parameter (URL-safe Base64 of the share id) is read on a
 * worker thread, and the shared item opens in the web viewer; a link that can't be read tells the
 * user so.
 */
public class OpenShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // Without data there is nothing to open, so the activity closes without showing anything.
        if (uri == null) {
            finish();
            return;
        }
        new ShareLinkThread(this, uri).start();
    }

    /** The share id carried by the link's id, or null (after telling the user) when unreadable. */
    String decodeId(String encoded) {
        try {
            // URL_SAFE reads '-' and '_' where standard Base64 has '+' and '/'; the decoded bytes
            // are turned into text as UTF-8.
            return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on malformed input; the toast task is
            // posted to the UI thread and null is returned.
            runOnUiThread(new ParseErrorToastTask(this));
            return null;
        }
    }

    void openShare(final Uri uri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The link's full text, not the decoded id, is handed to UrlOpener.
                UrlOpener.open(OpenShareActivity.this, uri.toString());
            }
        });
    }
}
