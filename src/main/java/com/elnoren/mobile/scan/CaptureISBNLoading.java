/*
 * Shows a line of text with the scanned code, decides what to do with it in onCreate, and finishes
 * at once in every case.
 */
package com.elnoren.mobile.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.web.UrlOpener;

import java.net.URLEncoder;

/**
 * Acts on a scanned code (the "CaptureIsbn" extra): an ISBN opens the book search for it; any
 * other code goes back to the caller as RESULT_OK with the code under "CaptureIsbn".
 */
public class CaptureISBNLoading extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("CaptureIsbn");
        TextView view = new TextView(this);
        view.setText(code == null ? "" : "正在查询 " + code);
        setContentView(view);
        // Hyphens are removed before matching. Ten characters (nine digits, then a digit or X) or
        // thirteen digits count as an ISBN. Example: 978-7-111-12345-6 becomes thirteen digits and
        // opens the search, while a URL fails the match and goes back.
        if (code != null && code.replace("-", "").matches("\\d{9}[\\dXx]|\\d{13}")) {
            try {
                String isbn = code.replace("-", "");
                // The cleaned ISBN is URL-encoded into the first placeholder of SEARCH_URL and the
                // second placeholder gets an empty string. The plain ISBN is also passed to
                // openUrl.
                UrlOpener.openUrl(this, isbn, String.format(UrlConstants.SEARCH_URL, URLEncoder.encode(isbn, "UTF-8"), ""));
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Intent data = new Intent();
            data.putExtra("CaptureIsbn", code);
            // The original code goes back with its hyphens kept. A null code also takes this
            // branch and is returned as null under the key.
            setResult(RESULT_OK, data);
        }
        // Runs in both branches, so this screen never stays on the back stack.
        finish();
    }
}
