/*
 * A click opens the topic body search screen, passing the group, topic and topic body as
 * parcelables in a bundle under the extra "args".
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenBodySearchListener implements View.OnClickListener {

    final TopicBodyFragment outer;

    OpenBodySearchListener(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outer.activity, TopicBodySearchActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("groupInfo", outer.group);
        b.putParcelable("topic", outer.topic);
        b.putParcelable("topicBody", outer.topicBody);
        intent.putExtra("args", b);
        // Started for a result with request code 65448, so the fragment's result handling can
        // match the returned data by that code.
        outer.startActivityForResult(intent, 65448);
    }
}
