/*
 * Builds the note list's popup menus in three forms: a fixed three-entry list, an option-driven
 * list, and a single create-folder entry. Each builder stores its entries as string resource ids
 * in menuItemIds, and the shared adapter uses each id as both row label and row id. The matching
 * click listener then dispatches on that id to the NoteMenuListener. Because menuItemIds is a
 * single field, building another menu from the same instance changes what an earlier window's list
 * shows on its next redraw.
 */
package com.elnoren.mobile.note.widget;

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
    // Note list menu actions
    private final static int ACTION_CREATE_FOLDER = R.string.pcenter_notes_my_createfolder;
    private final static int ACTION_RE_ORDER = R.string.pcenter_notes_my_reorder;
    private final static int ACTION_CREATE_NOTE = R.string.pcenter_notes_my_note;

    public static interface NoteMenuListener {
        abstract void onCreateFolder();

        abstract void onReorder();

        abstract void onCreateNote();

        abstract void onNoteAction();

        abstract void onSortNote();

        abstract void onTransfer();

        // 共享范围
        abstract void onShareRange();
    }

    /**
     * Assigned by every create method before the adapter is attached, so getCount never sees null.
     */
    private int[] menuItemIds;
    /**
     * Package-visible so the click listeners can read it at tap time; null makes them ignore taps.
     */
    NoteMenuListener listener;

    public PopupWindow createMenu(Context context) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
        context.getResources();
        menuItemIds = new int[]{
                ACTION_CREATE_FOLDER,
                ACTION_RE_ORDER,
                ACTION_CREATE_NOTE
        };

        PopupWindow popupWindow = new PopupWindow(popupView, DensityUtils.dp2px(context, 112.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());
        // The listener dispatches on row id, so only rows whose ids match its literals trigger
        // callbacks.
        listView.setOnItemClickListener(new ListMenuItemClickListener(this, popupWindow));
        // A non-null background together with outside-touchable and focusable lets an outside tap
        // or the back key close the menu.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    /**
     * Picks one of four entry lists: note_setting adds the share-range entry and createnotebook
     * adds the create-notebook entry at the top. For example, (true, false) yields reorder,
     * transfer, create folder and share range.
     */
    public PopupWindow createMenuWithOptions(Context context, boolean createnotebook, boolean note_setting) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
        context.getResources();

        if (note_setting) {
            if (createnotebook) {
                menuItemIds = new int[]{
                        ACTION_CREATE_FOLDER, // 新建笔记本
                        ACTION_RE_ORDER,// 笔记本排序
                        R.string.create_folder_subject, // 新建文件夹
                        R.string.pcenter_notes_share_range, // 共享范围设置
                        R.string.menu_group_list_transfer  // 笔记移动

                };
            } else {
                // Without create-notebook, transfer comes before create folder. Because dispatch
                // is by id, the differing row positions still reach the right callbacks.
                menuItemIds = new int[]{
                        ACTION_RE_ORDER,// 笔记本排序
                        R.string.menu_group_list_transfer,  // 笔记移动
                        R.string.create_folder_subject, // 新建文件夹
                        R.string.pcenter_notes_share_range, // 共享范围设置

                };
            }
        } else {
            if (createnotebook) {
                menuItemIds = new int[]{
                        ACTION_CREATE_FOLDER, // 新建笔记本
                        ACTION_RE_ORDER,// 笔记本排序
                        R.string.create_folder_subject, // 新建文件夹
                        R.string.menu_group_list_transfer  // 笔记移动
                };
            } else {
                menuItemIds = new int[]{
                        ACTION_RE_ORDER,// 笔记本排序
                        R.string.menu_group_list_transfer,  // 笔记移动
                        R.string.create_folder_subject, // 新建文件夹

                };
            }
        }


        PopupWindow popupWindow = new PopupWindow(popupView, DensityUtils.dp2px(context, 112.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new ExtendedMenuItemClickListener(this, popupWindow));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }


    /**
     * A one-entry menu whose only row reuses the create-folder string and is handled by
     * FolderMenuItemClickListener.
     */
    public PopupWindow createFolderMenu(Context context) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
        menuItemIds = new int[]{
                ACTION_CREATE_FOLDER
        };

        PopupWindow popupWindow = new PopupWindow(popupView, DensityUtils.dp2px(context, 112.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new FolderMenuItemClickListener(this, popupWindow));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    public void setListener(NoteMenuListener listener) {
        this.listener = listener;
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the current array, so reassigning menuItemIds changes this list on
            // its next refresh.
            return menuItemIds.length;
        }

        @Override
        public Object getItem(int position) {
            return menuItemIds[position];
        }

        @Override
        public long getItemId(int position) {
            // The resource id itself becomes the row id that ListView passes to onItemClick, and
            // the click listeners match on it rather than on position.
            return menuItemIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_popupwindow_item, null);
            }
            TextView tvItem = (TextView) convertView.findViewById(com.elnoren.reader.R.id.tv_item);
            // Passing an int to setText treats it as a string resource id and shows the looked-up
            // text.
            tvItem.setText(menuItemIds[position]);
            return convertView;
        }
    }
}
