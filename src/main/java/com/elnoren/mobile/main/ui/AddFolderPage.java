/*
 * onCreateView wires the search box's text watcher and the cancel button. onActivityCreated then
 * finds or adds the ResourceSearchFragment2 child in R.id.fl_folder_search. Every edit of the box
 * afterwards pushes the keyword into that child and runs its search.
 */
package com.elnoren.mobile.main.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ui.ResourceSearchFragment2;

/**
 * The resource home's search page: a keyword box over the search of the user's resources and
 * folders, filtered as the keyword is typed.
 */
public class AddFolderPage extends BaseFragment implements TextWatcher, View.OnClickListener {
    private ResourceSearchFragment2 resultFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_folder_page, container, false);
        ((EditText) view.findViewById(R.id.et_folder_search)).addTextChangedListener(this);
        view.findViewById(R.id.tv_folder_search_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looking the child up first reuses the one the child fragment manager restored after
        // recreation, instead of adding a duplicate.
        resultFragment = (ResourceSearchFragment2) getChildFragmentManager().findFragmentById(R.id.fl_folder_search);
        if (resultFragment == null) {
            resultFragment = (ResourceSearchFragment2) ResourceSearchFragment2.newInstance(new Bundle());
            getChildFragmentManager().beginTransaction().add(R.id.fl_folder_search, resultFragment).commit();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Relies on resultFragment having been set in onActivityCreated. The keyword is trimmed,
        // so typing only spaces searches with an empty keyword. Every keystroke starts a new
        // search.
        resultFragment.setKeyword(s.toString().trim());
        resultFragment.performSearch();
    }

    @Override
    public void onClick(View v) {
        // Cancel behaves like the back key.
        getActivity().onBackPressed();
    }
}
