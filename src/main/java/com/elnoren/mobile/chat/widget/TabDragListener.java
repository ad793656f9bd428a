/*
 * Answers drag events on a tab view during a drag started by DragStartTouchListener. A plain-text
 * drag hides the view at the start and a drop on it shows the view again, while the end of the
 * drag notifies the tab view's dragListener. Both drop and end detach this listener. After a drop
 * here, the end event therefore no longer reaches it. Returning false on start declines the drag,
 * so the view receives no further events for it.
 */
package com.elnoren.mobile.chat.widget;

import android.content.ClipDescription;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

class TabDragListener implements View.OnDragListener {
    final TabNumberView tabView;

    TabDragListener(TabNumberView tabView) {
        this.tabView = tabView;
    }

    @Override
    public boolean onDrag(View thisView, DragEvent event) {
        boolean hasIntercepted = true;
        int action = event.getAction();
        // Location events arrive continuously while dragging, so they are left out of the debug
        // log.
        if (action != DragEvent.ACTION_DRAG_LOCATION) {
            Log.d("ConversationAdapter", "action:" + action + "; x=" + event.getX() + ";y=" + event.getY());
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    thisView.setVisibility(View.GONE);
                    break;
                }
                // Drags without plain text are declined here.
                hasIntercepted = false;
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DROP:
                thisView.setVisibility(View.VISIBLE);
                thisView.setOnDragListener((View.OnDragListener) null);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                if (tabView.dragListener != null) {
                    tabView.dragListener.onDrag();
                }
                thisView.setOnDragListener((View.OnDragListener) null);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            default:
                hasIntercepted = false;
                break;
        }
        return hasIntercepted;
    }
}
