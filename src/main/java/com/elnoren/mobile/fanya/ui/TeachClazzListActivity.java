/*
 * Reads the class list from the intent, shows each class name in a plain list, and opens the
 * tapped class through AphoneSession. The left title button closes the screen.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.ArrayList;

/** All classes of a course (from the "args" bundle's "clazzList"); a tap opens the class chat. */
public class TeachClazzListActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_clazz_list);
        Bundle args = getIntent().getBundleExtra("args");
        // A missing bundle or a missing list both give an empty list, so the screen opens with no
        // rows.
        ArrayList<Clazz> list = args == null ? null : args.<Clazz>getParcelableArrayList("clazzList");
        final ArrayList<Clazz> clazzList = list == null ? new ArrayList<Clazz>() : list;
        ArrayList<String> names = new ArrayList<String>();
        // The names are added in the same order as the classes, so a tapped position indexes
        // clazzList directly.
        for (Clazz clazz : clazzList) {
            names.add(clazz.name);
        }
        ListView listView = (ListView) findViewById(R.id.lv_clazz);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // clazzList is final so this listener can use it; the tap opens the class chat.
                AphoneSession.getInstance().openClassChat(TeachClazzListActivity.this, clazzList.get(position));
            }
        });
        findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
