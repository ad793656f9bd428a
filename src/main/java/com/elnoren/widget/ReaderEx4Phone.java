/*
 * Shows, in one TextView, the name of the book file given by the intent's data, followed by either
 * its size in bytes or a note that it is not there yet.
 */
package com.elnoren.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

/**
 * Stand-in for the book reader engine, which is not part of this program: shows which book file
 * (the intent's data) would be read, whether it is there and its size.
 */
public class ReaderEx4Phone extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        Uri uri = getIntent().getData();
        // A missing uri, or one with no path part, leads to the no-book message.
        String path = uri == null ? null : uri.getPath();
        File file = path == null ? null : new File(path);
        if (file == null) {
            view.setText("没有要打开的图书");
        } else if (file.isFile()) {
            view.setText(file.getName() + "\n" + file.length() + " bytes");
        } else {
            view.setText(file.getName() + "\n文件尚未下载");
        }
        setContentView(view);
    }
}
