/*
 * Lets the user tick chapters of the current course and returns their ids as a result. Ticks are
 * kept in checkedItems, keyed by list position. On entry, the ids passed in are mapped to
 * positions through the course's chapter map; on confirm, positions are mapped back to ids through
 * the chapter list. The adapter reads checkedItems when binding each row, and item clicks toggle
 * an entry and redraw the list.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.BaseActivity;
import com.android.common.utils.DensityUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.model.Knowledge;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectKnowledgeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private ChapterAdapter adapter;

    public static final String EXTRA_SELECTED_IDS = "selectedIds";

    /**
     * Keys are positions in chapterList. An entry set to false stays in the array, so confirm
     * checks each value, not just the key.
     */
    SparseBooleanArray checkedItems = new SparseBooleanArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_chapter_activity);
        findViewById(R.id.confirm).setOnClickListener(this);
        // The whole screen depends on the shared current course, so without one it closes right
        // away.
        if (AppConfig.currentCourse == null) {
            finish();
            return;
        }

        ArrayList<String> selectedIds = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_SELECTED_IDS);
        if (selectedIds != null && !selectedIds.isEmpty()) {
            HashMap<String, Knowledge> chapterMap = AppConfig.currentCourse.chapterMap;
            // Each preset id is looked up in chapterMap, and its listPosition becomes the ticked
            // key; e.g. an id whose chapter sits at position 3 ticks row 3.
            for (String id : selectedIds) {
                checkedItems.put(chapterMap.get(id).listPosition, true);
            }
        }

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        adapter = new ChapterAdapter(AppConfig.currentCourse.chapterList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            Intent data = new Intent();
            ArrayList<String> list = new ArrayList<>();

            ArrayList<Knowledge> chapters = AppConfig.currentCourse.chapterList;

            // Walks every stored entry and keeps only the true ones; e.g. {2: true, 5: false}
            // gives just chapter 2's id. Keys are kept sorted, so the ids come out in list order.
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.valueAt(i)) {
                    list.add(chapters.get(checkedItems.keyAt(i)).id);
                }
            }

            data.putExtra(EXTRA_SELECTED_IDS, list);

            // DiscussNewActivity's onActivityResult reads this result under request code 0.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Shows chapterList rows indented by layer; a null list shows as empty.
     */
    class ChapterAdapter extends BaseAdapter {

        private ArrayList<Knowledge> chapters;

        public ChapterAdapter(ArrayList<Knowledge> chapters) {
            super();
            this.chapters = chapters;
        }

        @Override
        public int getCount() {
            return chapters != null ? chapters.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return chapters != null ? chapters.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks use the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChapterViewHolder vh;

            if (convertView == null) {
                convertView = LayoutInflater.from(SelectKnowledgeActivity.this).inflate(R.layout.select_chapter_item, null);
                vh = new ChapterViewHolder();
                vh.titleView = (TextView) convertView.findViewById(R.id.title);
                vh.indexView = (TextView) convertView.findViewById(R.id.index);
                vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(vh);
            } else {
                vh = (ChapterViewHolder) convertView.getTag();
            }

            Knowledge knowledge = chapters.get(position);
            // Layer-1 rows show the label in their own index view. Deeper rows hide that view and
            // put the label in front of the name.
            if (knowledge.layer == 1) {
                vh.indexView.setVisibility(View.VISIBLE);
                vh.indexView.setText(knowledge.label);
                vh.titleView.setText(knowledge.name);
            } else {
                vh.indexView.setVisibility(View.GONE);
                vh.titleView.setText(knowledge.label + " " + knowledge.name);
            }

            // Left padding grows by 20dp for each layer below the first: layer 1 gets 0, and layer
            // 3 gets 40dp converted to pixels.
            vh.titleView.setPadding(DensityUtils.dp2px(SelectKnowledgeActivity.this, 20.0F) * (knowledge.layer - 1), 0, 0, 0);
            // The check state is taken from checkedItems on each bind, so a reused row doesn't
            // keep a stale tick.
            vh.checkBox.setChecked(checkedItems.get(position, false));
            return convertView;
        }

        class ChapterViewHolder {
            TextView titleView;
            TextView indexView;
            CheckBox checkBox;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped position, then redraws so that row's checkbox shows the new state.
        if (checkedItems.get(position, false)) {
            checkedItems.put(position, false);
        } else {
            checkedItems.put(position, true);
        }
        adapter.notifyDataSetChanged();
    }
}
