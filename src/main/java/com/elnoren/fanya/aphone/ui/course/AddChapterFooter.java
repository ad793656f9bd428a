/*
 * Footer view that inflates add_chapter_footer into itself and toggles only the inner
 * content_view, so the footer stays in place while its content is hidden or shown.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.fanya.aphone.R;

public class AddChapterFooter extends RelativeLayout {
	private View contentView;
		
	public AddChapterFooter(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.add_chapter_footer, this, true);
		contentView = view.findViewById(R.id.content_view);
	}
	
	public void hideContent() {
		// GONE also frees the space the content took.
		contentView.setVisibility(View.GONE);
	}
	
	public void showContent() {
		contentView.setVisibility(View.VISIBLE);
	}
}
