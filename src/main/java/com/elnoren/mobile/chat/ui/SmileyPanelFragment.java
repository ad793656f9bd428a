/*
 * Grid of smileys from SmileUtils with the delete key appended as the last cell. A tap sends the
 * tapped expression, delete included, to whichever input listener applies at that moment.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The smiley panel under an input: the smileys and the delete key. A pick goes to the listener
 * set on it, else to its activity when that listens for input.
 */
public class SmileyPanelFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {
    private ChatInputListener2 listener;
    private ExpressionAdapter adapter;

    public void setOnSmileSelectListener(ChatInputListener2 listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_smiley_panel, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gv_smiley);
        // Copied, so appending the delete key does not change the list SmileUtils returned.
        List<SmileUtils.Expression> items = new ArrayList<SmileUtils.Expression>(SmileUtils.getExpressions());
        items.add(SmileUtils.getDeleteExpression());
        adapter = new ExpressionAdapter(inflater.getContext(), R.layout.row_expression, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A listener set through setOnSmileSelectListener wins, and the activity is checked at
        // each tap; with neither, the tap is ignored.
        ChatInputListener2 target = listener;
        if (target == null && getActivity() instanceof ChatInputListener2) {
            target = (ChatInputListener2) getActivity();
        }
        if (target != null) {
            // The delete key comes through this same call, as the item at the last position.
            target.onSmileSelected(adapter.getItem(position));
        }
    }
}
