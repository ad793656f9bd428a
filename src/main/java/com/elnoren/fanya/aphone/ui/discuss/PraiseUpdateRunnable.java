/*
 * Applies a praise result on the UI thread. A failed request changes nothing; a successful one
 * raises the count and refreshes the header button.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import com.elnoren.fanya.aphone.R;

class PraiseUpdateRunnable implements Runnable {
    final PraiseThread thread;
    final boolean supported;

    PraiseUpdateRunnable(PraiseThread thread, boolean supported) {
        this.thread = thread;
        this.supported = supported;
    }

    @Override
    public void run() {
        if (supported) {
            thread.activity.discuss.praisecount++;
            // The highlight icon and colour are set only the first time the current user praises.
            // Later successes still raise the count, e.g. 4 becomes 5.
            if (thread.activity.discuss.getCurUserPraise() == 0) {
                thread.activity.discuss.setCurUserPraise(1);
                thread.activity.header.supportButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.support1, 0, 0, 0);
                thread.activity.header.supportButton.setTextColor(thread.activity.getResources().getColor(R.color.green_num));
            }
            thread.activity.header.supportButton.setText("" + thread.activity.discuss.praisecount);
        }
    }
}
