/*
 * Builds a horizontal toolbar of text options in a PopupWindow and shows it centered above an
 * anchor view. Call addOptions first, since showAt uses the popup it creates. Each option click
 * goes to the caller's OptionClickListener.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

public class ToolbarPopup {
	PopupWindow popupWindow;
	public ToolbarPopup addOptions(Context context,List<String> options,OptionClickListener listener){
		LinearLayout layout=new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundResource(R.drawable.bg_view_selection_toolbar);
		// Each call builds a new window and replaces the old one. It is focusable, and its
		// transparent background with outside touch on lets a touch outside close it.
		popupWindow=new PopupWindow(layout,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		LayoutInflater inflater = LayoutInflater.from(context);
		for(int i=0;i<options.size();i++){
			View optionView=inflater.inflate(R.layout.item_popup_toolbar, null);
			// The first option hides its separator line, so lines appear only between options.
			if(i==0){
				optionView.findViewById(com.elnoren.reader.R.id.line).setVisibility(View.GONE);
			}
			TextView tvOption=(TextView)optionView.findViewById(R.id.tv_option);
			String option=options.get(i);
			tvOption.setText(option);
			tvOption.setOnClickListener(new ToolbarOptionClickListener(this,listener,option));
			layout.addView(optionView);
		}
		return this;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
	public void showAt(View anchorView) {
		View container=popupWindow.getContentView();
		// The content is not laid out yet, so it is measured unbounded to get its natural size.
		container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int contentWidth=container.getMeasuredWidth();
		int contentHeight=container.getMeasuredHeight();
		// showAsDropDown places the popup below the anchor, so the offsets center it and lift it
		// above. For an anchor of 200 by 40 and content of 120 by 60, x is 40 and y is -100, which
		// puts the popup's bottom at the anchor's top.
		int xoffset=(anchorView.getWidth()-contentWidth)/2;
		int yoffset=-(contentHeight+anchorView.getHeight());
		popupWindow.showAsDropDown(anchorView,xoffset,yoffset);
	}

	public interface OptionClickListener{
		void onOptionSelected(PopupWindow popupWindow,String option);
	}
	
}
