/*
 * Placeholder fragment that shows the fragment_student_emptyview layout and has no behavior of its
 * own. newInstance only attaches the given Bundle as arguments, which onCreateView does not read.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.jiaxingshilib.R;

public class EmptyViewFragment extends Fragment {
    private Activity activity;

    public static EmptyViewFragment newInstance(Bundle args) {
        EmptyViewFragment fragment = new EmptyViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout parameters are not applied and the
        // container decides the size.
        return inflater.inflate(R.layout.fragment_student_emptyview, null);
    }
}
