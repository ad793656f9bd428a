/*
 * Routes a tap on a list row by the item's type: resource logs and most shared data open their
 * resource through the resource manager, shared data with one type string opens as a shared book,
 * and talent entries open a talent page.
 */
package com.elnoren.mobile.resource;

import android.view.View;
import android.widget.AdapterView;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.fanzhou.util.StringUtils;

class MineItemClickListener implements AdapterView.OnItemClickListener {
    final MineFragment fragment;

    MineItemClickListener(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that isFastClick reports within its 400 ms window are ignored.
        if (!ClickUtils.isFastClick(400L)) {
            Object itemObj = parent.getItemAtPosition(position);
            // Items of no listed type, and null, fall through and are ignored.
            if (itemObj instanceof ResourceLog) {
                this.fragment.resourceManager.openResource(((ResourceLog) itemObj).getResource());
            } else if (itemObj instanceof SharedData) {
                SharedData data = (SharedData) itemObj;
                // The type is compared as a string, so the numeric type is turned into text before
                // matching.
                if (StringUtils.isEqual("" + data.getType(), "100000004")) {
                    this.fragment.openSharedBook(data);
                } else {
                    this.fragment.resourceManager.openResource(((SharedData) itemObj).getResource());
                }
            } else if (itemObj instanceof TalentData) {
                this.fragment.openTalentPage((TalentData) itemObj);
            }
        }
    }
}
