/*
 * Runs on the loader's background thread after a load finishes and parses the result by loader id:
 * 3843 as a SharedData list, 3844 as TalentData, and 3845 through parseList4 as
 * SubscribePublicCnt.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.attention.model.SharedData;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

class MineDataCompleteListener implements DataLoader.OnCompleteListener {
    final MineFragment fragment;

    MineDataCompleteListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.fanzhou.loader.support.DataLoader.OnCompleteListener
    public void onCompleteInBackground(int id, Result result) {
        // Any other id leaves the result unparsed.
        if (id == 3843) {
            DataParser.parseList(this.fragment.getActivity(), result, SharedData.class);
        } else if (id == 3844) {
            DataParser.parseList(this.fragment.getActivity(), result, TalentData.class);
        } else if (id == 3845) {
            DataParser.parseList4(this.fragment.getActivity(), result, SubscribePublicCnt.class);
        }
    }
}
