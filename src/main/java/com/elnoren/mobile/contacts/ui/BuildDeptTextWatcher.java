/*
 * Keeps the department-edit screen's clear and save buttons in step with the name field. After
 * each edit, the trimmed text decides whether the clear button shows. It also decides whether save
 * is grey and unclickable or highlighted and clickable.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fanzhou.core.R;
import com.fanzhou.util.TextUtil;

class BuildDeptTextWatcher implements TextWatcher {

      final BuildDeptActivity activity;
      BuildDeptTextWatcher(BuildDeptActivity builddeptactivity) {
        this.activity = builddeptactivity;
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void afterTextChanged(Editable editable) {
          // Trimming means text made only of spaces counts as empty, so "   " disables save
          // exactly like "".
          String name = editable.toString().trim();
          if (TextUtil.isEmpty(name)) {
              activity.clearButton.setVisibility(View.GONE);
              activity.saveButton.setTextColor(activity.getResources().getColor(R.color.account_gray));
              activity.saveButton.setClickable(false);
              return;
          }
          // Shows the clear button once text appears; the check skips the call when the button is
          // already visible.
          if (activity.clearButton.getVisibility() == View.GONE) {
              activity.clearButton.setVisibility(View.VISIBLE);
          }
          // With no existing department any non-empty text enables the save button.
          if (activity.department != null) {
              // The comparison uses the trimmed text. So editing an existing "Sales" to "Sales "
              // leaves save disabled, because the name would not change.
              if (activity.department.getName().equals(name)) {
                  activity.saveButton.setTextColor(activity.getResources().getColor(R.color.account_gray));
                  activity.saveButton.setClickable(false);
              } else {
                  activity.saveButton.setTextColor(activity.getResources().getColor(R.color.user_change_btn));
                  activity.saveButton.setClickable(true);
              }
          } else {
              activity.saveButton.setTextColor(activity.getResources().getColor(R.color.user_change_btn));
              activity.saveButton.setClickable(true);
          }
      }
  }
