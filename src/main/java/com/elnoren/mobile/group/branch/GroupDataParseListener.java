/*
 * Turns a raw loader result into typed data: a Group for the group loader and a Resource list for
 * the folder loader, matched by loader id.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

class GroupDataParseListener implements DataLoader.OnCompleteListener {
    final GroupDetailFragment owner;

    GroupDataParseListener(GroupDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        // The literal ids must equal GROUP_LOADER_ID and FOLDER_LOADER_ID; any other id leaves the
        // result unparsed.
        switch (id) {
            case 12177:
                DataParser.parseObject(owner.getActivity(), result, Group.class);
                break;
            case 12178:
                DataParser.parseList3(owner.getActivity(), result, Resource.class);
                break;
        }
    }
}
