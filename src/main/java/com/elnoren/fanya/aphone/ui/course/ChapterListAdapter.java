/*
 * Backs a drag-sortable list of knowledge nodes. Layer-1 nodes are drawn as part headers and every
 * other layer as a chapter row with a job-progress percentage and a status icon. Rows inflated as
 * ViewSwipeListItem also get four menu buttons whose clicks go through small listener classes to
 * the MenuActionListener. Status and publish clicks go to the KnowledgeActionListener. The
 * optionsVisible and sortable flags are read only while binding, so rows change only when redrawn.
 * selectChapter stores a row index that callers read back through getSelectedIndex.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanzhou.util.DensityUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;
import com.fanzhou.widget.ViewSwipeListItem;
import com.mobeta.android.dslv.DragSortAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ChapterListAdapter extends DragSortAdapter {

    private Context context;
    private ArrayList<Knowledge> knowledgeList;
    /**
     * When true, bindMenu shows the four menu buttons. When false it hides them before
     * resetSwipeOffset measures the panel, so the measured width follows this flag.
     */
    private boolean optionsVisible;
    /**
     * Only toggles the drag-handle icon; which rows can actually be dragged is decided by
     * isItemDraggable.
     */
    private boolean sortable;
    /**
     * Row chosen by selectChapter; -1 before any call, and when no chapter qualifies.
     */
    private int selectedIndex = -1;

    /**
     * Package-visible so StatusClickListener and PublishClickListener can read it at click time;
     * while it is null their clicks do nothing.
     */
    KnowledgeActionListener actionListener;
    /**
     * The four menu click listeners call this without a null check, so bindMenu attaches them only
     * while it is non-null.
     */
    MenuActionListener menuListener;

    public interface KnowledgeActionListener {

        void onStatusClick(Knowledge knowledge);

        void onPublishClick(Knowledge knowledge);
    }

    public interface MenuActionListener {

        void onDelete(Knowledge knowledge);

        void onInsert(Knowledge knowledge);

        void onSetting(Knowledge knowledge);

        void onEdit(Knowledge knowledge);
    }

    public ChapterListAdapter(Context context, ArrayList<Knowledge> knowledgeList) {
        this.context = context;
        this.knowledgeList = knowledgeList;
    }

    @Override
    public int getCount() {
        return knowledgeList != null ? knowledgeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getKnowledge(position);
    }

    public Knowledge getKnowledge(int position) {
        // With a null list this returns null, and callers such as isItemDraggable and getView then fail on the
        // field access.
        return knowledgeList != null ? knowledgeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows must be told apart by position.
        return 0;
    }

    @Override
    public boolean isItemDraggable(int position) {
        // Only layer-2 nodes can be dragged; part headers and any deeper layer stay in place.
        return getKnowledge(position).layer == 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder viewHolder;
        // Child views are looked up only for a new row and cached in the tag. Recycled rows reuse
        // them, so each visibility and text below is set in every branch to clear the previous
        // row's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_chapter,
                    null);
            viewHolder = new ChapterViewHolder();
            viewHolder.itemContainer = convertView.findViewById(R.id.itemContainer);
            viewHolder.subNode = (ViewGroup) convertView.findViewById(R.id.sub_node);
            viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.partNode = (ViewGroup) convertView.findViewById(R.id.part_node);
            viewHolder.tvPartIndex = (TextView) convertView.findViewById(R.id.tv_part_index);
            viewHolder.tvPartTitle = (TextView) convertView.findViewById(R.id.tv_part_title);
            viewHolder.jobProgress = (RelativeLayout) convertView.findViewById(R.id.job_progress);
            viewHolder.tvJobProgress = (TextView) convertView.findViewById(R.id.tv_job_progress);
            viewHolder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
            viewHolder.btnPublish = (Button) convertView.findViewById(R.id.btn_course_publish);
            viewHolder.options = convertView.findViewById(R.id.options);
            viewHolder.tvInsert = (TextView) convertView.findViewById(R.id.tv_option);
            viewHolder.tvSetting = (TextView) convertView.findViewById(R.id.tv_option2);
            viewHolder.tvEdit = (TextView) convertView.findViewById(R.id.tv_option3);
            viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_option4);
            viewHolder.ivSort = (ImageView) convertView.findViewById(R.id.iv_sort);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
        }
        Knowledge knowledge = getKnowledge(position);
        // Layer 1 is a part header; any other layer, including values above 2, is drawn as a
        // chapter.
        if (knowledge.layer == 1) {
            // part
            viewHolder.subNode.setVisibility(View.GONE);
            viewHolder.partNode.setVisibility(View.VISIBLE);
            viewHolder.tvPartTitle.setText(knowledge.name);
            viewHolder.tvPartIndex.setText(knowledge.label);

            viewHolder.btnPublish.setVisibility(View.GONE);
        } else {
            // chapter
            viewHolder.partNode.setVisibility(View.GONE);
            viewHolder.subNode.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setPadding(0, 0, DensityUtils.dp2px(context, 100.0F), 0);
            viewHolder.tvTitle.setText(knowledge.name);

            int finishcount = knowledge.jobfinishcount;
            int jobCount = 0;
            // Expected jobs are jobs per chapter times the class's student count. With no current
            // class this stays 0 and the row shows 0%.
            if (AppConfig.currentClazz != null) {
                jobCount = AppConfig.currentClazz.studentcount * knowledge.jobcount;
            }
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMinimumFractionDigits(0);
            if (finishcount == 0 || jobCount == 0) {
                viewHolder.tvJobProgress.setText(percentFormat.format(0L));
            } else {
                // Rounds up to a whole percent before formatting. Example: 7 finished of 30
                // expected (10 students × 3 jobs) gives 23.33, which ceil makes 24, then 0.24,
                // shown as 24%. Any nonzero progress therefore shows at least 1%.
                double percent = Math.ceil(finishcount * 100d / jobCount) / 100;
                viewHolder.tvJobProgress.setText(percentFormat.format(percent));
            }
            // The progress text is filled in before its container is hidden, so showing it again
            // needs only this visibility.
            viewHolder.jobProgress.setVisibility(View.GONE);

            viewHolder.tvIndex.setText(knowledge.label);
            // Comparing against the literals means a null status does not throw. Null, or anything
            // other than open, task or time, gets the closed icon.
            if ("open".equals(knowledge.status)) {
                viewHolder.ivStatus.setImageResource(R.drawable.knowledge_open);
            } else if ("task".equals(knowledge.status)) {
                viewHolder.ivStatus.setImageResource(R.drawable.knowledge_task);
            } else if ("time".equals(knowledge.status)) {
                viewHolder.ivStatus.setImageResource(R.drawable.knowledge_time);
            } else {
                viewHolder.ivStatus.setImageResource(R.drawable.knowledge_close);
            }
            // New listeners on each bind make a recycled row report the node it now shows, not the
            // one it was built for.
            viewHolder.ivStatus.setOnClickListener(new StatusClickListener(this, knowledge));
            viewHolder.ivStatus.setVisibility(View.GONE);
            viewHolder.btnPublish.setOnClickListener(new PublishClickListener(this, knowledge));
            viewHolder.btnPublish.setVisibility(View.GONE);
        }
        if (sortable) {
            viewHolder.ivSort.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSort.setVisibility(View.GONE);
        }
        // Only rows whose root is a ViewSwipeListItem are made slideable and get the menu bound.
        if (convertView instanceof ViewSwipeListItem) {
            ((ViewSwipeListItem) convertView).setSlideable(true);
            bindMenu(viewHolder, knowledge);
        }
        return convertView;
    }

    /**
     * Labels and colors the four menu buttons, with two of the labels chosen by layer. It attaches
     * their click listeners only when a menu listener exists and applies optionsVisible. Last, it
     * resizes the container offset to the panel's new width.
     */
    private void bindMenu(ChapterViewHolder viewHolder, Knowledge knowledge) {
        viewHolder.tvDelete.setText("删除");
        viewHolder.tvDelete.setBackgroundResource(R.color.common_delete);
        if (knowledge.layer == 1) {
            viewHolder.tvInsert.setText("新增");
        } else {
            viewHolder.tvInsert.setText("插入");
        }
        viewHolder.tvInsert.setBackgroundResource(R.color.common_stick);
        viewHolder.tvSetting.setText("设置");
        viewHolder.tvSetting.setBackgroundResource(R.color.common_setting);
        if (knowledge.layer == 1) {
            viewHolder.tvEdit.setText("修改");
        } else {
            viewHolder.tvEdit.setText("编辑");
        }
        viewHolder.tvEdit.setBackgroundResource(R.color.common_edit);

        if (menuListener != null) {
            viewHolder.tvDelete.setOnClickListener(new DeleteClickListener(this, knowledge));
            viewHolder.tvInsert.setOnClickListener(new InsertClickListener(this, knowledge));
            viewHolder.tvSetting.setOnClickListener(new SettingClickListener(this, knowledge));
            viewHolder.tvEdit.setOnClickListener(new EditClickListener(this, knowledge));
        }

        if (optionsVisible) {
            viewHolder.tvDelete.setVisibility(View.VISIBLE);
            viewHolder.tvInsert.setVisibility(View.VISIBLE);
            viewHolder.tvSetting.setVisibility(View.VISIBLE);
            viewHolder.tvEdit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDelete.setVisibility(View.GONE);
            viewHolder.tvInsert.setVisibility(View.GONE);
            viewHolder.tvSetting.setVisibility(View.GONE);
            viewHolder.tvEdit.setVisibility(View.GONE);
        }

        resetSwipeOffset(viewHolder);
    }

    /**
     * Measures the options panel with unconstrained specs to get its natural width, then sets the
     * row container's right margin to minus that width; a 240px panel gives -240. It must run
     * after button visibility is set, because hidden buttons change that width.
     */
    private void resetSwipeOffset(ChapterViewHolder viewHolder) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewHolder.options.measure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = viewHolder.options.getMeasuredWidth();

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.itemContainer.getLayoutParams();
        lp.rightMargin = -measuredWidth;
        viewHolder.itemContainer.setLayoutParams(lp);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views; both the part and the chapter views exist in every row and are
     * switched by visibility.
     */
    static class ChapterViewHolder {

        View itemContainer;
        ViewGroup subNode;
        ViewGroup partNode;
        TextView tvTitle;
        TextView tvIndex;
        TextView tvJobProgress;
        TextView tvPartIndex;
        TextView tvPartTitle;
        ImageView ivStatus;
        Button btnPublish;
        View options;
        TextView tvDelete;
        TextView tvInsert; // insert
        TextView tvSetting; // setting
        TextView tvEdit; // edit
        RelativeLayout jobProgress;
        ImageView ivSort;
    }

    /**
     * Picks a row in two passes. The first pass finds the given id and keeps it only if it is a
     * chapter (layer above 1), even a locked one. A part match, no match or an empty id falls
     * through. The second pass takes the first chapter that is not LOCK, else the index stays -1.
     * Example: for [part, locked chapter, open chapter] and a part's id, the result is 2.
     */
    public void selectChapter(String selectedKnowledgeId) {
        selectedIndex = -1;
        if (!TextUtils.isEmpty(selectedKnowledgeId)) {
            for (int i = 0; i < knowledgeList.size(); i++) {
                Knowledge knowledge = knowledgeList.get(i);
                if (selectedKnowledgeId.equals(knowledge.id)) {
                    if (knowledge.layer > 1) {
                        selectedIndex = i;
                        return;
                    } else {
                        // The first id match ends the search, so later nodes with the same id are
                        // never checked.
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < knowledgeList.size(); i++) {
            Knowledge knowledge = knowledgeList.get(i);
            // 跳过part节点
            if (knowledge.layer > 1 && knowledge.getShowStatus() != KnowledgeShowStatus.LOCK) {
                selectedIndex = i;
                break;
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setActionListener(KnowledgeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setMenuListener(MenuActionListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setOptionsVisible(boolean optionsVisible) {
        this.optionsVisible = optionsVisible;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }
}
