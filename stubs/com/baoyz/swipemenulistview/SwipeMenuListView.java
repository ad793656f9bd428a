// Replaces SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide aside when swiped to show a menu of buttons under them (made by
 * the menu creator); a tap on a button tells the menu item listener, and a menu closes when the
 * listener answers false or another row is touched.
 */
public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private final int touchSlop;
    private float downX;
    private float downY;
    private RowLayout touchedRow;
    private RowLayout openRow;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Shows the menu of the row at position, when that row is on screen. */
    public void smoothOpenMenu(int position) {
        // Jumps straight to the open offset with no animation, unlike the library, whose
        // smoothOpenMenu scrolls the row open with a scroller.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof RowLayout) {
            open((RowLayout) child);
        }
    }

    public void smoothCloseMenu() {
        // Closing is instant here too, where the library animates the row back.
        if (openRow != null) {
            openRow.slide(0);
            openRow = null;
        }
    }

    private void open(RowLayout row) {
        if (openRow != null && openRow != row) {
            openRow.slide(0);
        }
        openRow = row;
        row.slide(-direction * row.menuWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            View child = getChildAt(position - getFirstVisiblePosition());
            touchedRow = child instanceof RowLayout ? (RowLayout) child : null;
            if (openRow != null && openRow != touchedRow) {
                smoothCloseMenu();
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null
                && touchedRow.menuWidth() > 0
                && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swiping && touchedRow != null) {
            float dx = ev.getX() - downX;
            int width = touchedRow.menuWidth();
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float start = touchedRow == openRow ? -direction * width : 0;
                float offset = start + dx;
                touchedRow.slide((int) (direction == DIRECTION_LEFT
                        ? Math.max(-width, Math.min(0, offset)) : Math.min(width, Math.max(0, offset))));
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Only distance decides here: past half the menu width the row opens, else it
                // closes; the library also opens the menu on a fast fling shorter than that.
                if (Math.abs(touchedRow.offset()) > width / 2) {
                    open(touchedRow);
                } else {
                    touchedRow.slide(0);
                    if (touchedRow == openRow) {
                        openRow = null;
                    }
                }
                swiping = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the menu under the content, which slides aside to show it. */
    private class RowLayout extends FrameLayout {
        final LinearLayout menuView;
        View content;
        SwipeMenu menu;
        int position;

        RowLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void bind(View newContent, int newPosition, int viewType) {
            position = newPosition;
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                content = newContent;
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            content.setTranslationX(0);
            if (this == openRow) {
                openRow = null;
            }
            menu = new SwipeMenu(getContext());
            menu.setViewType(viewType);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView.removeAllViews();
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(button(menu.getMenuItem(i), i),
                        new LinearLayout.LayoutParams(menu.getMenuItem(i).getWidth(), LayoutParams.MATCH_PARENT));
            }
            ((LayoutParams) menuView.getLayoutParams()).gravity =
                    direction == DIRECTION_LEFT ? Gravity.RIGHT : Gravity.LEFT;
            menuView.setVisibility(INVISIBLE);
        }

        private View button(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setTextSize(item.getTitleSize());
            button.setBackground(item.getBackground());
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        smoothCloseMenu();
                    }
                }
            });
            return button;
        }

        int menuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        float offset() {
            return content == null ? 0 : content.getTranslationX();
        }

        void slide(int offset) {
            if (content != null) {
                content.setTranslationX(offset);
            }
            menuView.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            View content = adapter.getView(position, row.content, row);
            row.bind(content, position, adapter.getItemViewType(position));
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
