/*
 * Shows one avatar image full screen on black by hosting the topic image viewer fragment as a
 * single-page gallery. When the launch bundle has no usable URL, the activity closes at once.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.mobile.jiaxingshilib.R;

/** Shows a user's avatar full screen: the "imageUrl" of the "args" bundle. */
public class UserAvatarViewerActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        String imageUrl = args == null ? null : args.getString("imageUrl");
        // A null or empty URL ends the activity before any view is set.
        if (imageUrl == null || imageUrl.length() == 0) {
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        // The fixed id lets the fragment manager find the container again when it restores the
        // fragment after recreation.
        container.setId(R.id.flContainer);
        container.setBackgroundColor(0xff000000);
        setContentView(container);
        // After recreation the fragment manager restores the viewer itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Bundle page = new Bundle();
            page.putString("url", imageUrl);
            // Page 0 of a total of 1 makes the viewer show just this image.
            page.putInt("offset", 0);
            page.putInt("totalCount", 1);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, TopicImageViewerFragment.newInstance(page)).commit();
        }
    }
}
