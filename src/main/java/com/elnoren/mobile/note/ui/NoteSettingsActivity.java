/*
 * A one-checkbox screen that turns automatic note syncing on or off. Each change is saved under
 * "auto_sync" in the private "note_settings" preferences and passed on to NoteSyncManager at once.
 * isAutoSync reads the same key for this screen and for other classes in the package.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.note.NoteSyncManager;

/**
 * The notes settings: whether notes are synced with the server every few minutes.
 */
public class NoteSettingsActivity extends BaseActivity {
    static final String PREFS = "note_settings";
    static final String KEY_AUTO_SYNC = "auto_sync";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CheckBox autoSync = new CheckBox(this);
        autoSync.setText("自动同步笔记");
        // The box is checked before its listener is attached, so loading the saved value does not
        // write it back or call NoteSyncManager.
        autoSync.setChecked(isAutoSync(this));
        autoSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() writes in the background; the sync manager is told right away, without
                // waiting for the write.
                getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTO_SYNC, isChecked).apply();
                NoteSyncManager.getInstance(NoteSettingsActivity.this).setAutoSync(isChecked);
            }
        });
        root.addView(autoSync);
        setContentView(root);
    }

    static boolean isAutoSync(Context context) {
        // Off unless the user has turned it on.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AUTO_SYNC, false);
    }
}
