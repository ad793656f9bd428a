/*
 * Web app viewer whose page is shown in a ChatAttachmentFragment built from the inherited params.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

public class FanYaLessonWebActivity extends WebAppViewerActivity {

    @Override
    protected WebAppViewerFragment createFragment() {
        return ChatAttachmentFragment.newInstance(params);
    }
}
