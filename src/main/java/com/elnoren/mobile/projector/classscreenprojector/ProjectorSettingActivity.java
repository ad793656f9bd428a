/*
 * Shows a titled screen whose only content is a centered message taken from resources. It offers
 * no choice and never calls ProjectorManager.connect, so opening it leaves the connection as it
 * was.
 */
package com.elnoren.mobile.projector.classscreenprojector;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * Where a projector is chosen before a page ("data": {"cmd":"openurl","url":...}) is projected.
 * Stand-in for the device search: none is found here, which the screen says.
 */
public class ProjectorSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.projector_setting_title);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.projector_none_found);
        setContentView(message);
    }
}
