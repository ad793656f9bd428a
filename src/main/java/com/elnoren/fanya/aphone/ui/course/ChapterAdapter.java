/*
 * Backs an expandable list whose groups are the chapter rows and whose children are blank,
 * unselectable views. Each bound row gets a fresh click listener that calls back into
 * onChapterTapped. That method drops taps while the wait view shows, and otherwise routes a tap to
 * the check listener or the click listener, using getCurrentPosition to find the one locked
 * chapter eligible for unlocking.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;
import com.elnoren.fanya.common.model.NewKnowledge;
import com.fanzhou.util.DensityUtils;

import java.util.List;

/**
 * The student's chapter list: one group per chapter (headings at layer 1), showing whether it is
 * locked, has unfinished task points or was read. A tap opens the chapter through the click
 * listener; the locked chapter right after the student's current one goes to the check listener,
 * which can unlock it with a captcha.
 */
public class ChapterAdapter extends BaseExpandableListAdapter {

	public interface OnChapterClickListener {
		void onChapterClick(Knowledge chapter, int position);
	}

	public interface OnChapterCheckListener {
		boolean canOpenChapter(Knowledge chapter, int position);

		void onDataChanged();

		void showVerifyPopup(Knowledge chapter);
	}

	private final Context context;
	/**
	 * Held as passed; after changing it, the owner must call notifyDataSetChanged for the rows to
	 * update.
	 */
	private final List<NewKnowledge> chapters;
	private OnChapterClickListener clickListener;
	private OnChapterCheckListener checkListener;
	private View waitView;

	public ChapterAdapter(Context context, List<NewKnowledge> chapters) {
		this.context = context;
		this.chapters = chapters;
	}

	public void setOnChapterClickListener(OnChapterClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnChapterCheckListener(OnChapterCheckListener listener) {
		this.checkListener = listener;
	}

	/** The view shown while a chapter opens; taps are ignored while it shows. */
	public void setWaitView(View waitView) {
		this.waitView = waitView;
	}

	/**
	 * The student's current chapter: the first chapter (below the headings) that is open but not
	 * done, else the last chapter that can be seen; -1 when there is none.
	 */
	public int getCurrentPosition() {
		// For example, a heading followed by READ, READ, LOCK has no open chapter, so lastSeen
		// ends at 2 and 2 is returned.
		int lastSeen = -1;
		for (int i = 0; i < chapters.size(); i++) {
			Knowledge k = chapters.get(i).getGroup();
			// Headings (layer 1 or less) never count as the current chapter.
			if (k.layer <= 1) {
				continue;
			}
			KnowledgeShowStatus status = k.getShowStatus();
			if (status == KnowledgeShowStatus.JOB_NOT_OVER || status == KnowledgeShowStatus.OPEN) {
				return i;
			}
			if (status == KnowledgeShowStatus.ALREADY_READ) {
				lastSeen = i;
			}
		}
		return lastSeen;
	}

	@Override
	public int getGroupCount() {
		return chapters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null child list counts as having no children.
		return chapters.get(groupPosition).getChildList() == null ? 0
				: chapters.get(groupPosition).getChildList().size();
	}

	@Override
	public Knowledge getGroup(int groupPosition) {
		return chapters.get(groupPosition).getGroup();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return chapters.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ChapterHolder holder;
		// Views are looked up once per inflated row and cached in its tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_student_chapter, null);
			holder = new ChapterHolder();
			holder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ChapterHolder) convertView.getTag();
		}
		final Knowledge chapter = getGroup(groupPosition);
		holder.indexView.setText(chapter.label);
		holder.titleView.setText(chapter.name);
		// 16 dp per level below the headings: layer 1 gets no indent, layer 3 gets 32 dp, and
		// layer 0 or less is clamped to 0.
		int indent = DensityUtils.dp2px(context, 16) * Math.max(0, chapter.layer - 1);
		convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(),
				convertView.getPaddingBottom());
		holder.statusView.setText(statusText(chapter));
		// Replaced on every bind, because a recycled row can show a different chapter and
		// position.
		convertView.setOnClickListener(new ChapterClickListener(this, chapter, groupPosition));
		return convertView;
	}

	/**
	 * LOCK and CAN_NOT_LOOK share one text, and JOB_NOT_OVER shows the unfinished count, such as
	 * "3"; other statuses and headings show nothing.
	 */
	private String statusText(Knowledge chapter) {
		if (chapter.layer <= 1) {
			return "";
		}
		switch (chapter.getShowStatus()) {
		case LOCK:
		case CAN_NOT_LOOK:
			return context.getString(R.string.chapter_status_locked);
		case JOB_NOT_OVER:
			return String.valueOf(chapter.jobUnfinishedCount);
		case ALREADY_READ:
			return context.getString(R.string.chapter_status_read);
		default:
			return "";
		}
	}

	final void onChapterTapped(Knowledge chapter, int position) {
		// While the wait view is visible a chapter is already opening, so further taps are
		// dropped.
		if (waitView != null && waitView.getVisibility() == View.VISIBLE) {
			return;
		}
		// Only a LOCK chapter one past the current one goes to the check listener; with a current
		// position of -1, that is position 0. CAN_NOT_LOOK chapters and any other locked chapter
		// fall through to the click listener.
		if (chapter.getShowStatus() == KnowledgeShowStatus.LOCK && checkListener != null
				&& position == getCurrentPosition() + 1) {
			checkListener.canOpenChapter(chapter, position);
		} else if (clickListener != null) {
			clickListener.onChapterClick(chapter, position);
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Children never show content; one empty View is made and then reused.
		if (convertView == null) {
			convertView = new View(context);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	static class ChapterHolder {
		TextView indexView;
		TextView titleView;
		TextView statusView;
	}

	/**
	 * Captures the chapter and position of its bind, so a tap reports the row as it was drawn.
	 */
	static class ChapterClickListener implements View.OnClickListener {
		final ChapterAdapter adapter;
		final Knowledge chapter;
		final int position;

		ChapterClickListener(ChapterAdapter adapter, Knowledge chapter, int position) {
			this.adapter = adapter;
			this.chapter = chapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			adapter.onChapterTapped(chapter, position);
		}
	}
}
