package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The audio files found on the device, each checked when it is among the selected files.
 */
class AudioFileAdapter extends BaseAdapter {
    private final List<File> files;
    private final Context context;
    private List<File> selectedFiles = new ArrayList<File>();

    AudioFileAdapter(List<File> files, Context context) {
        this.files = files;
        this.context = context;
    }

    void setSelectedFiles(List<File> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_multiple_choice, null);
        File file = files.get(position);
        view.setText(file.getName() + "  " + formatSize(file.length()));
        view.setChecked(selectedFiles.contains(file));
        return view;
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            return (bytes / 1024) + "K";
        }
        return String.format("%.1fM", bytes / (1024.0 * 1024.0));
    }
}
