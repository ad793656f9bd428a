/*
 * Header view for the collection screen: it inflates a fixed layout and turns seven of its rows
 * into entries with an icon and a label. Construction inflates the layout into the view itself,
 * fills each row's icon and text, attaches a click handler that forwards to the HeaderListener
 * given through setOnItemClickedListener, and then applies skin colors. Handlers read the listener
 * field at click time, so it may be set after construction; until then clicks do nothing.
 * applyTheme can be called again to recolor, and hideContent/showContent toggle the content area.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;

/**
 * 我的收藏界面头布局
 */
public class MyCollectionHeader extends RelativeLayout {

    /**
     * Holds the result of inflating with attachToRoot true, which is the header itself; every view
     * lookup goes through it.
     */
    private View headerView;

    public MyCollectionHeader(Context context) {
        // Both shorter constructors chain to the three-argument one, so every way of creating the
        // header inflates and wires the layout.
        this(context, null);
    }

    public MyCollectionHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyCollectionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the inflated rows become children of this RelativeLayout, and
        // the returned view is this header, not the layout's own root.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_my_collection, this, true);
        // Must come after inflation, since every setup step looks up views inside the inflated
        // layout.
        initItems(headerView);
    }

    private void initItems(View view) {
        // The setup steps only set icons, text and click handlers; colors come from applyTheme at
        // the end.
        setupItem(view);
        setupItem2(view);
        setupItem3(view);
        setupItem4(view);
        setupItem5(view);
        setupItem6(view);
        setupItem7(view);
        applyTheme();
    }

    /**
     * Public so callers can reapply the skin after it changes. Colors and resource ids are fetched
     * from SkinManager on every call, not cached. It touches the content background and labels and
     * dividers one to eight, so the layout must hold all these ids or findViewById returns null
     * and the call fails.
     */
    public void applyTheme() {
        // The content background takes its id and color from the shared resource class, while the
        // labels and dividers use this library's R.
        headerView.findViewById(com.elnoren.share.R.id.content_view).setBackgroundResource(SkinManager
                .getSkinResourceId(getContext(), com.elnoren.share.R.color.background));
        ((TextView) headerView.findViewById(R.id.tv_label))
                .setTextColor(SkinManager.getSkinColor(getContext(), R.color.mineHeaderTextColor));
        ((TextView) headerView.findViewById(R.id.tv_label_2))
                .setTextColor(SkinManager.getSkinColor(getContext(), R.color.mineHeaderTextColor));
        ((TextView) headerView.findViewById(R.id.tv_label_3))
                .setTextColor(SkinManager.getSkinColor(getContext(), R.color.mineHeaderTextColor));
        ((TextView) headerView.findViewById(R.id.tv_label_4))
                .setTextColor(SkinManager.getSkinColor(getContext(), R.color.mineHeaderTextColor));
        ((TextView) headerView.findViewById(R.id.tv_label_5))
                .setTextColor(SkinManager.getSkinColor(getContext(), R.color.mineHeaderTextColor));
        ((TextView) headerView.findViewById(R.id.tv_label_6))
                .setTextColor(SkinManager.getSkinColor(getContext(), R.color.mineHeaderTextColor));
        ((TextView) headerView.findViewById(R.id.tv_label_7))
                .setTextColor(SkinManager.getSkinColor(getContext(), R.color.mineHeaderTextColor));
        ((TextView) headerView.findViewById(R.id.tv_label_8))
                .setTextColor(SkinManager.getSkinColor(getContext(), R.color.mineHeaderTextColor));
        // Dividers get a skin resource id as a background, whereas the labels above get an already
        // resolved color value.
        headerView.findViewById(R.id.view_d1).setBackgroundResource(SkinManager.getSkinResourceId(getContext(), R
                .color.mineHeaderDividerColor));
        headerView.findViewById(R.id.view_d2).setBackgroundResource(SkinManager.getSkinResourceId(getContext(), R
                .color.mineHeaderDividerColor));
        headerView.findViewById(R.id.view_d3).setBackgroundResource(SkinManager.getSkinResourceId(getContext(), R
                .color.mineHeaderDividerColor));
        headerView.findViewById(R.id.view_d4).setBackgroundResource(SkinManager.getSkinResourceId(getContext(), R
                .color.mineHeaderDividerColor));
        headerView.findViewById(R.id.view_d5).setBackgroundResource(SkinManager.getSkinResourceId(getContext(), R
                .color.mineHeaderDividerColor));
        headerView.findViewById(R.id.view_d6).setBackgroundResource(SkinManager.getSkinResourceId(getContext(), R
                .color.mineHeaderDividerColor));
        headerView.findViewById(R.id.view_d7).setBackgroundResource(SkinManager.getSkinResourceId(getContext(), R
                .color.mineHeaderDividerColor));
        headerView.findViewById(R.id.view_d8).setBackgroundResource(SkinManager.getSkinResourceId(getContext(), R
                .color.mineHeaderDividerColor));
    }

    /**
     * GONE removes the content area from layout entirely, so the header shrinks instead of leaving
     * a blank gap; showContent brings it back.
     */
    public void hideContent() {
        headerView.findViewById(com.elnoren.share.R.id.content_view).setVisibility(View.GONE);
    }

    public void showContent() {
        headerView.findViewById(com.elnoren.share.R.id.content_view).setVisibility(View.VISIBLE);
    }

    /**
     * Row one takes its icon view id from the reader resource class, while its row and label ids
     * come from this library's R; a click goes to onCollectionClicked.
     */
    private void setupItem(View v) {
        View item = v.findViewById(R.id.item);
        ImageView ivIcon = (ImageView) v.findViewById(com.elnoren.reader.R.id.iv_icon);
        TextView tvLabel = (TextView) v.findViewById(R.id.tv_label);
        ivIcon.setImageResource(R.drawable.ic_collection_book_shelf);
        tvLabel.setText(getContext().getString(R.string.mine_title_collection));

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each click, because the listener may still be unset or may be set
                // after construction.
                if (listener != null) {
                    listener.onCollectionClicked();
                }
            }
        });
    }

    /**
     * Row two shows the note icon and book-note title and forwards clicks to onNoteClicked.
     */
    private void setupItem2(View v) {
        View item2 = v.findViewById(R.id.item_2);
        ImageView ivIcon2 = (ImageView) v.findViewById(R.id.iv_icon_2);
        TextView tvLabel2 = (TextView) v.findViewById(R.id.tv_label_2);
        ivIcon2.setImageResource(R.drawable.ic_collection_note);
        tvLabel2.setText(getContext().getString(R.string.mine_title_booknote));

        item2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoteClicked();
                }
            }
        });
    }

    /**
     * Row three shows the group icon and label and forwards clicks to onGroupClicked.
     */
    private void setupItem3(View v) {
        View item3 = v.findViewById(R.id.item_3);
        ImageView ivIcon3 = (ImageView) v.findViewById(R.id.iv_icon_3);
        TextView tvLabel3 = (TextView) v.findViewById(R.id.tv_label_3);
        ivIcon3.setImageResource(R.drawable.ic_collection_group);
        tvLabel3.setText(getContext().getString(R.string.mine_header_group));

        item3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClicked();
                }
            }
        });
    }

    /**
     * Row four shows the borrow-info icon and label and forwards clicks to onBorrowInfoClicked.
     */
    private void setupItem4(View v) {
        View item4 = v.findViewById(R.id.item_4);
        ImageView ivIcon4 = (ImageView) v.findViewById(R.id.iv_icon_4);
        TextView tvLabel4 = (TextView) v.findViewById(R.id.tv_label_4);
        ivIcon4.setImageResource(R.drawable.ic_collection_borrowinfo);
        tvLabel4.setText(getContext().getString(R.string.setting_borrow_info));

        item4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBorrowInfoClicked();
                }
            }
        });
    }

    /**
     * Row five shows the contacts icon and label and forwards clicks to onContactClicked.
     */
    private void setupItem5(View v) {
        View item5 = v.findViewById(R.id.item_5);
        ImageView ivIcon5 = (ImageView) v.findViewById(R.id.iv_icon_5);
        TextView tvLabel5 = (TextView) v.findViewById(R.id.tv_label_5);
        ivIcon5.setImageResource(R.drawable.ic_collection_contact);
        tvLabel5.setText(getContext().getString(R.string.mine_header_contacts));

        item5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContactClicked();
                }
            }
        });
    }

    /**
     * Row six shows the download icon and label and forwards clicks to onDownloadClicked.
     */
    private void setupItem6(View v) {
        View item6 = v.findViewById(R.id.item_6);
        ImageView ivIcon6 = (ImageView) v.findViewById(R.id.iv_icon_6);
        TextView tvLabel6 = (TextView) v.findViewById(R.id.tv_label_6);
        ivIcon6.setImageResource(R.drawable.ic_collection_download);
        tvLabel6.setText(getContext().getString(R.string.mine_header_download));

        item6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadClicked();
                }
            }
        });
    }

    /**
     * Row seven shows the cloud icon and label and forwards clicks to onCloudClicked.
     */
    private void setupItem7(View v) {
        View item = v.findViewById(R.id.item_7);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_icon_7);
        TextView tvLabel = (TextView) v.findViewById(R.id.tv_label_7);
        ivIcon.setImageResource(R.drawable.ic_collection_cloud);
        tvLabel.setText(getContext().getString(R.string.mine_header_clond));

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloudClicked();
                }
            }
        });
    }

    /**
     * Sets the wallet icon and label on row eight and sends its clicks to onBorrowInfoClicked, the
     * same callback row four uses.
     */
    private void setupItem8(View v) {
        View item = v.findViewById(R.id.item_8);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_icon_8);
        TextView tvLabel = (TextView) v.findViewById(R.id.tv_label_8);
        ivIcon.setImageResource(R.drawable.ic_collection_wallet);
        tvLabel.setText(getContext().getString(R.string.mine_header_wallet));

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBorrowInfoClicked();
                }
            }
        });
    }


    /**
     * Package-private and read by every row's click handler; while it is null, clicks are ignored.
     */
    HeaderListener listener;

    /**
     * Replaces any earlier listener; passing null stops forwarding clicks.
     */
    public void setOnItemClickedListener(HeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Implementers must supply all ten callbacks, and each row's click handler calls exactly one
     * of them.
     */
    public interface HeaderListener {
        void onCollectionClicked();

        void onNoteClicked();

        void onGroupClicked();

        void onBorrowInfoClicked();

        void onContactClicked();

        void onDownloadClicked();

        void onCloudClicked();

        void onExtraItemClicked();

        void onSpareItemClicked();

        void onReservedItemClicked();
    }
}
