/*
 * Inflates a shared title bar layout into this LinearLayout and binds its left button, title and
 * two right buttons to public fields. The left button gets a BackClickListener built with this
 * view. titleText and titleView refer to the same TextView.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanzhou.core.R;

public class TitleBarView extends LinearLayout{

	public Button leftButton;
	public TextView titleText;
	/** The title text, under the other name some screens use. */
	public TextView titleView;
	private LinearLayout rightLayout;
	public Button rightButton2;
	public Button rightButton;

	private void initViews() {
		leftButton= (Button) findViewById(R.id.btnLeft);
		// The ids come from several R classes, and each has to exist in the inflated layout, or
		// the field is left null.
		titleText= (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
		titleView = titleText;
		rightLayout= (LinearLayout) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.llRight);
		rightButton2= (Button) findViewById(R.id.btnRight2);
		rightButton= (Button) findViewById(R.id.btnRight);
	}

	public TitleBarView(Context context) {
		super(context);
		init();
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init(){
		LayoutInflater.from(getContext()).inflate(com.elnoren.mobile.jiaxingshilib.R.layout.common_title_bar_4, this);
		initViews();
		// This requires btnLeft in the layout, because the call is made on leftButton directly.
		leftButton.setOnClickListener(new BackClickListener(this));
	}

}
