/*
 * Header row for a list or table, built from the header_label layout. It shows an optional icon, a
 * label and an optional right arrow, and can show or hide its inner content.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 简单的表格头部
 */
public class HeaderLabelView extends RelativeLayout {

	private View rootView;
	private View iconContainer;
	private ImageView iconView;
	private TextView labelView;
	
	private Context context;
	
	public HeaderLabelView(Context context) {
		this(context, null);
	}

	public HeaderLabelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The shorter constructors chain here, so init runs once for every creation path.
	 */
	public HeaderLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		// Inflated with no parent, so the layout's root loses its own layout params; the next line
		// sets full width and content height instead.
		rootView = LayoutInflater.from(context).inflate(R.layout.header_label, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		iconContainer = rootView.findViewById(R.id.rl_icon);
		iconView = (ImageView) rootView.findViewById(com.elnoren.reader.R.id.iv_icon);
		labelView = (TextView) rootView.findViewById(R.id.tv_label);
	}

	public void setIcon(int icon) {
		iconView.setImageResource(icon);
	}

	/**
	 * GONE on the container collapses the icon's space, so the label moves over.
	 */
	public void hideIcon() {
		iconContainer.setVisibility(GONE);
	}

	public void setLabel(String label) {
		labelView.setText(label);
	}

	/** Marks the row as opening another screen: an arrow after the label. */
	public void showArrow() {
		// The resource ids are start, top, end, bottom; only the end slot is set, which clears any
		// other compound drawables.
		labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
	}

	public void setLabelTextColor(int labelTextColor) {
		labelView.setTextColor(labelTextColor);
	}

	/**
	 * show and hide toggle the inflated content, not this view, so the header stays in its
	 * parent's layout.
	 */
	public void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		rootView.setVisibility(View.GONE);
	}
}
