/*
 * Builds a popup list of the contact sort labels from ContactIconIds.COMPACT_ICON_IDS, with the
 * label at index selected drawn in blue. Callers may set either listener before or after
 * createPopupWindow. A tap closes the popup and then hands the tapped index to every listener that
 * is set; the sort listener receives it as its id.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactIconIds;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

/**
 * The drop-down of the contact list's sort modes (the labels of {@link ContactIconIds#COMPACT_ICON_IDS},
 * the chosen one marked); picking one tells the listeners its index and closes the menu.
 */
public class ChatMenu {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    /**
     * Index of the current sort mode; it is fixed for this menu, so marking another mode needs a
     * new ChatMenu.
     */
    private final int selected;
    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener sortSelectedListener;

    public ChatMenu(int selected) {
        this.selected = selected;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSortSelectedListener(OnItemSelectedListener listener) {
        this.sortSelectedListener = listener;
    }

    /**
     * Each call inflates a new popup, 140dp wide and as tall as its list.
     */
    public PopupWindow createPopupWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
        final PopupWindow popup = new PopupWindow(view, DensityUtils.dipToPx(context, 140.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Dismissed first, so the menu is already gone before either listener runs, even
                // if a listener throws or opens another screen.
                popup.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                if (sortSelectedListener != null) {
                    sortSelectedListener.onItemSelected(position);
                }
            }
        });
        // The background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key close it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        return popup;
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ContactIconIds.COMPACT_ICON_IDS.length;
        }

        @Override
        public Object getItem(int position) {
            return ContactIconIds.COMPACT_ICON_IDS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused by the list; the text and colour are set again on
            // each bind, so a reused row never keeps an old label.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_popupwindow_item, null);
            }
            TextView item = (TextView) convertView.findViewById(com.elnoren.reader.R.id.tv_item);
            item.setText(ContactIconIds.COMPACT_ICON_IDS[position]);
            // Blue for the selected mode, dark grey for the rest.
            item.setTextColor(position == selected ? 0xFF0099FF : 0xFF333333);
            return convertView;
        }
    }
}
