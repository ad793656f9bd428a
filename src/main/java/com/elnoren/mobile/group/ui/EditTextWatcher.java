/*
 * After every edit, shows the report activity's text length against
 * GroupReportActivity.MAX_TEXT_LENGTH, for example "37/" followed by the limit. Only
 * afterTextChanged does any work, because the count needs the finished text.
 */
package com.elnoren.mobile.group.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Counts the report text against its limit. */
class EditTextWatcher implements TextWatcher {
    final GroupReportActivity activity;

    EditTextWatcher(GroupReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.tvTextCount.setText(s.length() + "/" + GroupReportActivity.MAX_TEXT_LENGTH);
    }
}
