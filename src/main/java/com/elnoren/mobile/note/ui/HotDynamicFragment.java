/*
 * A search fragment that uses the search_dynamic layout. A tap on its hot-dynamic text opens the
 * shared-dynamics list through HotDynamicClickListener.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.SearchBaseFragment;

public class HotDynamicFragment extends SearchBaseFragment {

    private TextView hotDynamicView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId. If tvHotDynamic is missing from
        // search_dynamic, setOnClickListener below throws.
        View viewRoot = super.onCreateView(inflater, container, savedInstanceState);
        hotDynamicView = (TextView) viewRoot.findViewById(R.id.tvHotDynamic);
        hotDynamicView.setOnClickListener(new HotDynamicClickListener(this));
        return viewRoot;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_dynamic;
    }
}
