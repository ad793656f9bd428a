/*
 * Forwards an item's extra-action click, with its key, extra data and cataid, to the fragment's
 * related-market opener.
 */
package com.elnoren.mobile.resource.ui;

class ItemActionListener implements ResourceListAdapter.OnCataActionListener {
    final MyAndFriendsSubDataFragment fragment;

    ItemActionListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExtraClick(String key, Object extra, String cataid) {
        fragment.openRelativeMarket(key, extra, cataid);
    }
};
