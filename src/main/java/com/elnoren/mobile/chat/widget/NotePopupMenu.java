/*
 * Builds a small popup list of course menu labels and reports taps to a MenuActions listener.
 * createPopupWindow picks one of three label arrays by menu type and stores it in
 * currentMenuItems. It then wires a MenuAdapter that reads that field and a MenuItemClickListener
 * that maps positions back to actions. Because the adapter reads the shared field on each redraw,
 * creating a second popup with another type changes what an earlier popup's list shows.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

public class NotePopupMenu {

    private String[] menuWithManage = new String[]{"课程目录", "作业", "考试", "讨论", "成员", "管理"};
    private String[] menuWithMaterials = new String[]{"课程目录", "作业", "讨论", "资料", "通知", "课程信息"};
    private String[] menuWithExam = new String[]{"课程目录", "作业", "考试", "讨论", "答疑", "成员", "课程信息"};
    /**
     * Shared by every popup this instance creates and replaced on each createPopupWindow call.
     */
    private String[] currentMenuItems;
    /**
     * Package-private so MenuItemClickListener can read it when a tap arrives.
     */
    MenuActions menuListener;

    public interface MenuActions {

        void openCatalog();

        void openDiscussion();

        void openHomework();

        void openExam();

        void openQA();

        void openMembers();

        void openManage();

        void openCourseInfo();

        void openNotice();

        void openMaterials();
    }

    public PopupWindow createPopupWindow(final Context context, final int menuType) {
        // Type 3 selects the exam menu and type 2 the materials menu; any other value, such as 0
        // or 1, selects the manage menu.
        if (menuType == 3) {
            currentMenuItems = menuWithExam;
        } else if (menuType == 2) {
            currentMenuItems = menuWithMaterials;
        } else {
            currentMenuItems = menuWithManage;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.note_popupwindow, null);

        // The width is fixed at 112 dp converted to pixels; the height wraps the list.
        final PopupWindow menuPopWin = new PopupWindow(view, DensityUtils.dipToPx(context, 112.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new MenuItemClickListener(this, menuType, menuPopWin));

        // A background drawable plus the outside-touchable and focusable settings let a touch
        // outside the window dismiss it.
        menuPopWin.setBackgroundDrawable(new BitmapDrawable());
        menuPopWin.setOutsideTouchable(true);
        menuPopWin.setFocusable(true);

        return menuPopWin;
    }

    public void setMenuListener(MenuActions menuListener) {
        this.menuListener = menuListener;
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentMenuItems.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; the click listener works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Item views are recycled: a new one is inflated only when none is passed in, and its
            // text is then set to the label at that position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_popupwindow_item, null);
            }
            TextView tvItem = (TextView) convertView.findViewById(com.elnoren.reader.R.id.tv_item);
            tvItem.setText(currentMenuItems[position]);

            return convertView;
        }
    }
}
