/*
 * Configures the inherited search-group screen from its arguments. Before the parent builds the
 * view, it copies the category's ispublic value into "isPublic". It then sets the title and top
 * bar, plus a search button that opens SearchGroupActivity with the same isPublic.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.group.GroupCate;

/**
 * The groups of a category ("cate" argument: its name is the title; "ispublic" 1 keeps to public
 * groups). The title bar shows when "isShowTopBar" is set; its search button searches the same
 * category.
 */
public class GroupCategoryFragment extends SearchGroupFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments a new bundle is used, so the top bar shows and no title is set.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final GroupCate cate = (GroupCate) args.getSerializable("cate");
        if (cate != null) {
            // Written before super.onCreateView runs, so the parent sees the category's value in
            // the same bundle.
            args.putInt("isPublic", cate.getIspublic());
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The bar shows unless isShowTopBar is given as false.
        topView.setVisibility(args.getBoolean("isShowTopBar", true) ? View.VISIBLE : View.GONE);
        if (cate != null) {
            titleView.setText(cate.getCateName());
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchGroupActivity.class);
                intent.putExtra("isPublic", isPublic);
                startActivity(intent);
            }
        });
        return view;
    }
}
