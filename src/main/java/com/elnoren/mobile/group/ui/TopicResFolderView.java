/*
 * Vertical layout with a single header that lists a topic's resource folders as rows. The header
 * starts at zero height; bindFolders either collapses it or fills it with rows and lets it wrap
 * them. Each row shows the folder name, and depending on the group's modify and delete rights it
 * also shows update and delete buttons and can slide. Taps on a row or its buttons go to the
 * listener set through setOnTopicResFolderListener.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils2;

import java.util.ArrayList;
import java.util.List;

// 帖子里的文件夹
public class TopicResFolderView extends LinearLayout {

    private View divider;
    private RelativeLayout folderGroup;
    private LinearLayout header;
    /**
     * Rows are added to this container inside the header, not directly to this view.
     */
    private LinearLayout itemContainer;
    private LayoutInflater inflater;
    private Context context;

    private static ArrayList<TopicFolderListItem> folderItems = new ArrayList<>();
    /**
     * Reassigned on every loop pass, so after binding it points to the last row. The click
     * handlers use a per-row local copy, so they pass the tapped row.
     */
    TopicFolderListItem currentItem;
    TopicResFolderListener listener;

    public TopicResFolderView(Context context) {
        super(context);
        initView(context);
    }

    public TopicResFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(this.context);
        // The header is inflated with no parent, so its layout params come from the addView call
        // below.
        header = (LinearLayout) inflater.inflate(R.layout.header_group_res_folder, null);
        itemContainer = (LinearLayout) header.findViewById(R.id.ll_items);
        //添加header
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addView(header, params);
    }

    public void bindFolders(List<Resource> folders, GroupAuth groupAuth) {
        // Rows from an earlier bind are removed first, so each call replaces the whole list.
        itemContainer.removeAllViews();
        LayoutParams params = null;
        // With no folders the header collapses to zero height; binding three folders and then an
        // empty list hides it again.
        if(folders == null || folders.isEmpty()) {
            params = (LayoutParams) header.getLayoutParams();
            params.height = 0;
            header.setLayoutParams(params);
        } else{
            if(groupAuth == null) {//如果auth为空，不显示组内目录
                // Returning here skips the header resize, so its height stays as the previous bind
                // left it even though its rows are already cleared.
                return;
            }
            for (int i = 0; i < folders.size(); i++) {
                final Resource resource = folders.get(i);
                currentItem = (TopicFolderListItem) inflater.inflate(R.layout.item_topiclist_folder, null);
                View line = currentItem.findViewById(R.id.line);
                // Only the first row hides its separator line, so three folders show two
                // separators.
                if (i == 0) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
                TextView tvFolderName = (TextView) currentItem.findViewById(R.id.tv_name);
                ImageView ivFolderIcon = (ImageView) currentItem.findViewById(R.id.ivFolder);
                ivFolderIcon.setImageResource(R.drawable.group_res_collection);

                TextView tvDelete = (TextView) currentItem.findViewById(R.id.tv_topicfolder_delete);
                TextView tvUpdata = (TextView) currentItem.findViewById(R.id.tv_topicfolder_updata);
                // Both buttons start hidden, and the rights check below shows the ones allowed.
                tvDelete.setVisibility(View.GONE);
                tvUpdata.setVisibility(View.GONE);

                ImageView ivRedTag = (ImageView) currentItem.findViewById(R.id.ivRedTag);
                // The red tag is never shown by this view.
                ivRedTag.setVisibility(View.GONE);

                View mainView = currentItem.findViewById(R.id.mainview);
                tvFolderName.setText(ResourceUtils2.getFolderInfo(resource).getFolderName());
                // A right counts only when it equals 1. With modify at 1 and delete at 0, the row
                // shows only the update button and can still slide.
                if (groupAuth.getModifyDataFolder() == 1 || groupAuth.getDelDataFolder() == 1) {
                    if (groupAuth.getModifyDataFolder() == 1) {
                        tvUpdata.setVisibility(View.VISIBLE);
                    }
                    if (groupAuth.getDelDataFolder() == 1) {
                        tvDelete.setVisibility(View.VISIBLE);
                    }
                    currentItem.setCanSlide(true);
                } else {
                    currentItem.setCanSlide(false);
                }

                final TopicFolderListItem item = currentItem;
                mainView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at tap time, so one set after binding still
                        // receives taps; if none is set, taps do nothing.
                        if (listener != null) {
                            listener.onFolderClick(resource, item);
                        }
                    }
                });

                tvDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFolderDelete(resource, item);
                        }
                    }
                });
                tvUpdata.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFolderUpdate(resource, item);
                        }
                    }
                });
                itemContainer.addView(currentItem);
            }

            // Wrap-content height shows the header sized to fit the rows just added.
            params = (LinearLayout.LayoutParams) header.getLayoutParams();
            params.height = LayoutParams.WRAP_CONTENT;
            header.setLayoutParams(params);
        }
    }

    public void setOnTopicResFolderListener(TopicResFolderListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the folder resource and the row that holds the tapped control.
     */
    public interface TopicResFolderListener {
        void onFolderClick(Resource folder, TopicFolderListItem v);
        void onFolderDelete(Resource res, TopicFolderListItem v);
        void onFolderUpdate(Resource res, TopicFolderListItem v);
    }
}
