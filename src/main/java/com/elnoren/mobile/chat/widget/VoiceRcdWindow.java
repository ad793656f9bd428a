/*
 * Voice-recording overlay that shows an amplitude icon for the current level and a hint line.
 * setVoiceLevel clamps the level to the seven icons. setCancelRecord switches the hint between
 * release-to-cancel in red and move-up-to-cancel in white. showRecordTime replaces the hint with a
 * can_record_time text and locks it against cancel updates until the visibility is set again.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.jiaxingshilib.R;

public class VoiceRcdWindow extends LinearLayout {

    private ImageView hintAnimImage;
    private TextView wordingText;
    private boolean cancelRecord = false;
    private int voiceLevel = 1;
    private static final int[] ampIcons;

    static {
        ampIcons = new int[] {
                R.drawable.amp1,
                R.drawable.amp2,
                R.drawable.amp3,
                R.drawable.amp4,
                R.drawable.amp5,
                R.drawable.amp6,
                R.drawable.amp7
        };
    }

    public VoiceRcdWindow(Context context) {
        super(context);
    }

    public VoiceRcdWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are found only here, so setVoiceLevel, setCancelRecord and
        // showRecordTime need inflation to have finished.
        hintAnimImage = (ImageView) ViewUtils.findView(this, R.id.voice_rcd_hint_anim);
        wordingText = (TextView) ViewUtils.findView(this, R.id.voice_rcd_normal_wording);
    }

    public void setVoiceLevel(int level) {
        // Out-of-range levels are clamped; for example, -3 becomes 0 and 9 becomes 6, the last
        // index of the seven icons.
        if (level < 0)
            level = 0;
        else if (level >= ampIcons.length)
            level = ampIcons.length - 1;
        this.voiceLevel = level;
        hintAnimImage.setImageResource(ampIcons[level]);
    }

    private boolean timeShowing = false;

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any visibility change, showing or hiding, clears the time lock so cancel hints update
        // again.
        timeShowing = false;
    }

    public boolean isCancelRecord() {
        return cancelRecord;
    }

    public void setCancelRecord(boolean cancelRecord) {
        // While the time text is showing, cancel changes are dropped entirely, including the
        // cancelRecord flag, so isCancelRecord keeps its earlier value.
        if (timeShowing) {
            return;
        }
        this.cancelRecord = cancelRecord;
        wordingText.setText(cancelRecord ? R.string.release_to_cancel : R.string.move_up_to_cancel);
        wordingText.setTextColor(cancelRecord ? Color.RED : Color.WHITE);
    }

    public void showRecordTime(int seconds) {
        timeShowing = true;
        // The seconds value fills the placeholder in the can_record_time string, and the color is
        // reset to white in case a red cancel hint was showing.
        wordingText.setText(getResources().getString(R.string.can_record_time, seconds));
        wordingText.setTextColor(Color.WHITE);
    }
}
