/*
 * A long press on a resource row selects that resource and opens the move-to-folder flow, passing
 * 1 for pinned resources and 0 otherwise.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.resource.Resource;

class ResourceLongClickListener2 implements AdapterView.OnItemLongClickListener {
    final MyAndFriendsSubDataFragment fragment;

    ResourceLongClickListener2(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        boolean result = false;
        if (position < fragment.listView.getHeaderViewsCount()) {
            /*
             * 处于Header区域内部的不回应此事件
             */
            return false;
        }
        // Positions include header rows: with 2 headers and 5 resources, positions 7 and beyond
        // fall outside resourceList.
        if (position - fragment.listView.getHeaderViewsCount() >= fragment.resourceList
                .size()) {
            /*
             * 超出资源列表范围的条目不处理，但消费此事件
             */
            return true;
        }
        Object obj = parent.getItemAtPosition(position);
        // Rows that are not Resource objects are still consumed by returning true.
        if (obj instanceof Resource) {
            Resource resource = (Resource) obj;
            fragment.selectedResource = resource;
            fragment.moveToFolder(resource.getTopsign() == 1 ? 1 : 0);
        }
        result = true;
        return result;
    }
};
