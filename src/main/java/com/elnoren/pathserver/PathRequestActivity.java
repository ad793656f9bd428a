/*
 * Activity that answers a caller's startActivityForResult at once, without showing anything. It
 * parses the "bookProtocal" extra as a URI, copies its query parameters into a PathResponse, and
 * finishes with the result intent.
 */
package com.elnoren.pathserver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the book reader engine's path server: the engine itself is not part of this
 * program. It reads the book protocol it is given (a URL whose query names the book: ssid,
 * bookname, author, publisher, publishdate, pages, pdzurl, mediatype, usestyle) and returns it as
 * a {@link PathResponse}, with "usestyle" and "bookProtocal", as RESULT_OK. A protocol without an
 * ssid is refused with RESULT_CANCELED.
 */
public class PathRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String protocol = getIntent().getStringExtra("bookProtocal");
        Uri uri = protocol == null ? null : Uri.parse(protocol);
        // getQueryParameter works only on hierarchical URIs, so an opaque URI, like a missing
        // extra, ends with no ssid.
        String ssid = uri == null || uri.isOpaque() ? null : uri.getQueryParameter("ssid");
        if (ssid == null || ssid.length() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        PathResponse response = new PathResponse();
        response.setSSId(ssid);
        response.setBookName(uri.getQueryParameter("bookname"));
        response.setAuthor(uri.getQueryParameter("author"));
        response.setPublisher(uri.getQueryParameter("publisher"));
        response.setPublishDate(uri.getQueryParameter("publishdate"));
        response.setPdzUrl(uri.getQueryParameter("pdzurl"));
        response.setMediaType(uri.getQueryParameter("mediatype"));
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so a
            // missing pages value also becomes 0.
            response.setPages(Integer.parseInt(uri.getQueryParameter("pages")));
        } catch (NumberFormatException e) {
            response.setPages(0);
        }
        // -1 stands for a missing or unreadable usestyle.
        int usestyle = -1;
        try {
            usestyle = Integer.parseInt(uri.getQueryParameter("usestyle"));
        } catch (NumberFormatException e) {
            usestyle = -1;
        }
        Intent data = new Intent();
        data.putExtra("response", response);
        data.putExtra("usestyle", usestyle);
        // The protocol string goes back as it came, so the caller can tell which request this
        // answers.
        data.putExtra("bookProtocal", protocol);
        setResult(RESULT_OK, data);
        finish();
    }
}
