/*
 * Builds a full-screen popup with three rows: record, pick a voice file, and cancel. Record and
 * file taps go to the VoicePopupCallback, which is read at tap time, so setCallback may follow
 * createPopupWindow. Cancel only dismisses the window. All three rows are looked up inside the
 * container view, so the layout must place them there.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.jiaxingshilib.R;

public class VoicePopup {
	private Context context;
	private View container;

	VoicePopupCallback callback;

	public PopupWindow createPopupWindow(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.show_voice_popwindow_view, null);

		container = view.findViewById(com.fanzhou.bookstore.R.id.container);

		TextView tvRecordVoice = (TextView) ViewUtils.findView(container, R.id.tvRecordVoice);
		TextView tvVoiceFile = (TextView) ViewUtils.findView(container, R.id.tvVoiceFile);
		TextView tvCancel = (TextView) ViewUtils.findView(container, R.id.tvCancel);

		tvRecordVoice.setOnClickListener(new RecordVoiceClickListener(this));
		tvVoiceFile.setOnClickListener(new VoiceFileClickListener(this));

		// The window is created without content. The cancel listener needs only the window
		// reference, so it is attached before the inflated view is set as content.
		final PopupWindow window = new PopupWindow(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		tvCancel.setOnClickListener(new VoiceCancelClickListener(this, window));

		window.setContentView(view);
		// A background drawable together with outside-touchable and focusable lets outside taps
		// and the back key dismiss the window.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		onPopupShown();

		return window;
	}

	public void onPopupShown() {
		
	}

	public void setCallback(VoicePopupCallback callback) {
		this.callback = callback;
	}

	public interface VoicePopupCallback {
		void onRecordVoice();

		void onSelectVoiceFile();
	}
}
