/*
 * Hosts a ResourceSelectorFragment in flContent, passes every edit of the search box to it, and
 * keeps the confirm button in step through a ConfirmButtonUpdater registered as the fragment's
 * selection listener. Confirm is handed to the fragment, while back ends the screen with
 * RESULT_CANCELED.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * Searches one's shelf while picking resources: the picker opened on the selection so far (its
 * extras are the fragment's arguments), filtered by name as the keyword is typed; confirm returns
 * the selection to the picker.
 */
public class ResourceSelectSearcherActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG_CONTENT = "selectSearcher";

    ResourceSelectorFragment contentFragment;
    Button confirmButton;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_select_searcher);
        findViewById(R.id.btnBack).setOnClickListener(new SearcherBackClickListener(this));
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.etSearch);

        // After recreation the fragment manager already holds the fragment under TAG_CONTENT;
        // reusing it keeps its state instead of building a new picker.
        contentFragment = (ResourceSelectorFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
        if (contentFragment == null) {
            Bundle args = getIntent().getExtras();
            // Missing extras become an empty Bundle, so the fragment always receives arguments.
            contentFragment = ResourceSelectorFragment.newInstance(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContent, contentFragment, TAG_CONTENT).commitNow();
        }
        ConfirmButtonUpdater updater = new ConfirmButtonUpdater(this);
        // Set on every create, including after recreation, so the fragment reports to this
        // activity's button.
        contentFragment.setSelectionListener(updater);
        // Called once by hand so the button reflects the current selection before any change
        // happens.
        updater.onSelectionChanged(contentFragment.selectedResources);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including clearing the box, which passes an empty string.
                contentFragment.onSearchTextChanged(s.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            contentFragment.confirmSelection();
        }
    }

    @Override
    public void onBackPressed() {
        // An explicit cancel result lets the caller tell back apart from a confirmed selection.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
