/*
 * Hosts a FolderShelfFragment in a FrameLayout built in code. The fragment is given the folder
 * info of the Resource parcelled in the "data" bundle, or null when that bundle or resource is
 * absent.
 */
package com.elnoren.mobile.main.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.ui.FolderShelfFragment;

/**
 * Shows one resource folder (the "resource" of the "data" extra) on its own screen, as a search
 * result opens it.
 */
public class FolderShelfParentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs this id so the transaction below can add the fragment into it.
        container.setId(R.id.fl_main_fragment);
        setContentView(container);
        // After recreation the fragment manager restores the fragment on its own, so adding it
        // here again would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle data = getIntent().getBundleExtra("data");
            Resource resource = data == null ? null : (Resource) data.getParcelable("resource");
            FolderShelfFragment fragment = FolderShelfFragment.newInstance(
                    resource == null ? null : ResourceUtils.getFolderInfo(resource), null, null);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_fragment, fragment).commit();
        }
    }
}
