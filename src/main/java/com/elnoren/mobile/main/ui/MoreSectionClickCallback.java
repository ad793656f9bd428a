/*
 * Sends a tap on a search section's "more" separator to the full search screen for that section,
 * passing the fragment's current keyword. The separator's code is compared with SeparatorId
 * ordinals, so separator codes must follow that enum's order. A code that matches no branch does
 * nothing. Each target reads the keyword in its own way, so the extras differ by branch.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.common.CodeNamePair;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ui.ContactPersonSearchActivity;
import com.elnoren.mobile.group.branch.GroupSearchActivity;
import com.elnoren.mobile.note.ui.NoteSearchActivity;
import com.elnoren.mobile.resource.MyCourseSearchActivity;

class MoreSectionClickCallback implements MineSearchAdapter.ItemClickListener {
    final MineSearchFragment fragment;

    MoreSectionClickCallback(MineSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onSeparatorClick(CodeNamePair separator) {
        // Resource and course searches get the keyword inside a Bundle stored under "args", with
        // the key "key".
        if (separator.getCode() == MineSearchFragment.SeparatorId.MORE_RESOURCE.ordinal()) {
            Intent intent = new Intent(fragment.getActivity(), MySubDataSearchActivity.class);
            Bundle args = new Bundle();
            args.putString("key", fragment.keyword);
            intent.putExtra("args", args);
            fragment.getActivity().startActivity(intent);
        } else if (separator.getCode() == MineSearchFragment.SeparatorId.MORE_COURSE.ordinal()) {
            Intent intent = new Intent(fragment.getActivity(), MyCourseSearchActivity.class);
            Bundle args = new Bundle();
            args.putString("key", fragment.keyword);
            intent.putExtra("args", args);
            fragment.getActivity().startActivity(intent);
        } else if (separator.getCode() == MineSearchFragment.SeparatorId.MORE_GROUP.ordinal()) {
            // Group search gets the keyword flat in the intent extras under "keyword", not nested
            // under "args".
            Intent intent = new Intent(fragment.getActivity(), GroupSearchActivity.class);
            Bundle args = new Bundle();
            args.putString("keyword", fragment.keyword);
            intent.putExtras(args);
            fragment.getActivity().startActivity(intent);
        } else if (separator.getCode() == MineSearchFragment.SeparatorId.MORE_NOTE.ordinal()) {
            // Note search gets the same Bundle both nested under "args" and copied flat into the
            // extras, with KEY_FROM set to FROM_SEARCH, so the target can read either form.
            Intent intent = new Intent(fragment.getActivity(), NoteSearchActivity.class);
            Bundle args = new Bundle();
            args.putString("key", fragment.keyword);
            args.putInt(CommonConstants.KEY_FROM, CommonConstants.FROM_SEARCH);
            intent.putExtra("args", args);
            intent.putExtras(args);
            fragment.getActivity().startActivity(intent);
        } else if (separator.getCode() == MineSearchFragment.SeparatorId.MORE_CONTACT.ordinal()) {
            // Contact search, like note search, gets "key" both nested under "args" and flat in
            // the extras.
            Intent intent = new Intent(fragment.getActivity(), ContactPersonSearchActivity.class);
            Bundle args = new Bundle();
            args.putString("key", fragment.keyword);
            intent.putExtra("args", args);
            intent.putExtras(args);
            fragment.getActivity().startActivity(intent);
        }
    }
}
