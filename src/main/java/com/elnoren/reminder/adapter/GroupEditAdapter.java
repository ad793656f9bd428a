/*
 * Binds reminders to the rows of a batch-edit list. Each row shows a checkbox, the reminder's time
 * and text, an optional attachment card and a date header. The caller supplies the reminder list
 * through the constructor or setReminders, the per-row checked flags through setChecked, and a
 * colour style through setStyle. getView reads all three each time a row is bound, so a change
 * shows only after the list is redrawn. Rows are grouped by calendar day by comparing each
 * reminder with the one before it, so same-day reminders must already be next to each other in the
 * list.
 */
package com.elnoren.reminder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.reminder.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.Constants;
import com.elnoren.reminder.util.DateUtils;
import com.elnoren.reminder.d.ImageLoader2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GroupEditAdapter extends BaseAdapter{
    private Context context;
    /**
     * Holds one flag per row, read by index in getView. It must be set through setChecked and must
     * hold at least as many entries as reminders before any row is bound.
     */
    private List<Boolean> checkedStates;
    private List<RemindBean> reminders;
    /**
     * Selects the colour scheme: 1 picks the grey images and line colour, and any other value,
     * including the default 0, picks the blue ones.
     */
    private int style;

    /**
     * Only the context and the list are set here. checkedStates stays null until setChecked is
     * called, and style stays 0, which means blue.
     */
    public GroupEditAdapter(Context context, List<RemindBean> reminders) {
        this.context = context;
        this.reminders = reminders;

    }

    public void setChecked(List<Boolean> checked) {
        this.checkedStates = checked;
    }

    public void setStyle(int style){
        this.style = style;
    }

    /**
     * Replaces only the list reference, so the rows reflect the new items after the next redraw.
     */
    public void setReminders(List<RemindBean> reminders) {
        this.reminders = reminders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return reminders == null ? 0 : reminders.size();
    }

    @Override
    public Object getItem(int position) {
        return reminders == null ? null : reminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupEditViewHolder remindListViewHolder = null;
        // A row view is inflated only when no recycled view is passed in. Its child views are
        // looked up once and cached in a holder stored as the tag, so a recycled row skips the
        // findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_edit, null);
            remindListViewHolder = new GroupEditViewHolder();
            remindListViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.group_edit_item_cb);
            remindListViewHolder.clockIcon = (ImageView) convertView.findViewById(R.id.item_clock_icon);
            remindListViewHolder.line = convertView.findViewById(R.id.item_remind_line);
            remindListViewHolder.time = (TextView) convertView.findViewById(R.id.item_remind_time);
            remindListViewHolder.content = (TextView) convertView.findViewById(R.id.item_remind_content);
            remindListViewHolder.date = (TextView) convertView.findViewById(R.id.item_remind_date);
            remindListViewHolder.week = (TextView) convertView.findViewById(R.id.item_remind_week);
            remindListViewHolder.header = (LinearLayout) convertView.findViewById(R.id.item_remind_header);
            remindListViewHolder.noteLayout = (RelativeLayout) convertView.findViewById(R.id.note_widget_ll);
            remindListViewHolder.noteTitle = (TextView) convertView.findViewById(R.id.note_title_tv);
            remindListViewHolder.noteContent = (TextView) convertView.findViewById(R.id.note_content_tv);
            remindListViewHolder.noteFrom = (TextView) convertView.findViewById(R.id.note_from_tv);
            remindListViewHolder.attachmentImage = (ImageView) convertView.findViewById(R.id.attachment_img_iv);
            convertView.setTag(remindListViewHolder);
        } else {
            remindListViewHolder = (GroupEditViewHolder) convertView.getTag();
        }

        // A null or empty attachment JSON hides the card. Both branches set the card's visibility,
        // so a recycled row never keeps a card from an earlier reminder.
        if(TextUtils.isEmpty(reminders.get(position).getNoteJsonString())) {
            remindListViewHolder.noteLayout.setVisibility(View.GONE);
        } else {
            // The JSON is parsed on every bind, including each time a row scrolls back into view.
            Attachment attachment = Attachment.getAttachmentFromJson(reminders.get(position).getNoteJsonString());
            remindListViewHolder.noteLayout.setVisibility(View.VISIBLE);
            // 1: topic, 2: note, 8: notice
            if(attachment.getAttachmentType() == 1) {
                String title = attachment.getAtt_topic().getTitle();
                String content = attachment.getAtt_topic().getContent();
                List<String> images =  attachment.getAtt_topic().getImages();
                // The first image URL decides the thumbnail. A null or empty list, or an empty
                // first entry, hides the image view; otherwise the first URL is loaded and any
                // later images are ignored.
                if(images == null || images.size() <= 0 || TextUtils.isEmpty(images.get(0))) {
                    remindListViewHolder.attachmentImage.setVisibility(View.GONE);
                } else {
                    remindListViewHolder.attachmentImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(context, remindListViewHolder.attachmentImage, images.get(0));
                }
                // A blank title falls back to a fixed label for the attachment kind.
                if(TextUtils.isEmpty(title)) {
                    remindListViewHolder.noteTitle.setText("话题");
                } else {
                    remindListViewHolder.noteTitle.setText(title);
                }
                remindListViewHolder.noteContent.setText(content);
                // For a topic, the source line names the topic's group.
                remindListViewHolder.noteFrom.setText("来自-" + attachment.getAtt_topic().getAtt_group().getName()+ "-小组");
            } else if(attachment.getAttachmentType() == 2) {
                String title = attachment.getAtt_note().getTitle();
                String content = attachment.getAtt_note().getContentTxt();
                List<String> images =  attachment.getAtt_note().getImages();
                if(images == null || images.size() <= 0 || TextUtils.isEmpty(images.get(0))) {
                    remindListViewHolder.attachmentImage.setVisibility(View.GONE);
                } else {
                    remindListViewHolder.attachmentImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(context, remindListViewHolder.attachmentImage, images.get(0));
                }
                if(TextUtils.isEmpty(title)) {
                    remindListViewHolder.noteTitle.setText("笔记");
                } else {
                    remindListViewHolder.noteTitle.setText(title);
                }
                remindListViewHolder.noteContent.setText(content);
                // For a note, the source line names the note's creator.
                remindListViewHolder.noteFrom.setText("来自—" + attachment.getAtt_note().getCreatorName() + "的笔记");
            } else if(attachment.getAttachmentType() == 8) {
                String title = attachment.getAtt_notice().getTitle();
                String content = attachment.getAtt_notice().getContent();
                if(TextUtils.isEmpty(title)) {
                    remindListViewHolder.noteTitle.setText("通知");
                } else {
                    remindListViewHolder.noteTitle.setText(title);
                }
                remindListViewHolder.noteContent.setText(content);
                remindListViewHolder.noteFrom.setText("来自通知");
                // Notices carry no image, so the thumbnail is hidden for them.
                remindListViewHolder.attachmentImage.setVisibility(View.GONE);
            }
        }
        // This unboxes the stored flag for the position, so a missing entry, or a null one, throws
        // here.
        remindListViewHolder.checkBox.setChecked(checkedStates.get(position));

        //全局样式显示
        remindListViewHolder.time.setBackgroundResource(style == 1?R.mipmap.time_grey_bg_img:R.mipmap.time_blue_bg_img);
        // Style 1 gives the grey time background, clock icon and line. Any other value gives the
        // blue set, with the line colour parsed from a hex string.
        remindListViewHolder.clockIcon.setImageResource(style == 1?R.mipmap.clock_grey_icon:R.mipmap.clock_blue_icon);
        remindListViewHolder.line.setBackgroundColor(style == 1?Color.GRAY:Color.parseColor("#0099ff"));

        // The first row always starts a day group, so its header is always shown with the date and
        // the weekday.
        if (position == 0) {
            remindListViewHolder.header.setVisibility(View.VISIBLE);
            // The date text is the characters from index 5 up to 10 of the Constants.DATE_FORMAT
            // output, and the time text is everything from index 10 on. That output must therefore
            // be at least ten characters long, or substring throws.
            remindListViewHolder.date.setText(Constants.DATE_FORMAT.format(new Date(reminders.get(position).getHappenTime())).substring(5,10));
            remindListViewHolder.week.setText(DateUtils.getWeek(reminders.get(position).getHappenTime()));
            remindListViewHolder.time.setText(Constants.DATE_FORMAT.format(new Date(reminders.get(position).getHappenTime())).substring(10));
            remindListViewHolder.content.setText(reminders.get(position).getRemindContent());
        } else {
            // Later rows compare their calendar day with the previous row's, using yyyy-MM-dd in
            // the default time zone. For example, reminders at 09:00 and 18:00 on the same day
            // format to equal strings, so the second row hides its header; a row on the next day
            // shows its header.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if(sdf.format(new Date(reminders.get(position).getHappenTime())).equals(sdf.format(new Date(reminders.get(position-1).getHappenTime())))) {
                // A hidden header keeps its old date and week text; only visible headers are
                // refreshed.
                remindListViewHolder.header.setVisibility(View.GONE);
            } else {
                remindListViewHolder.header.setVisibility(View.VISIBLE);
                remindListViewHolder.date.setText(Constants.DATE_FORMAT.format(new Date(reminders.get(position).getHappenTime())).substring(5,10));
                remindListViewHolder.week.setText(DateUtils.getWeek(reminders.get(position).getHappenTime()));
            }
            // Time and content are set for every row, whether or not it starts a new day.
            remindListViewHolder.time.setText(Constants.DATE_FORMAT.format(new Date(reminders.get(position).getHappenTime())).substring(10));
            remindListViewHolder.content.setText(reminders.get(position).getRemindContent());
        }

        return convertView;
    }

    /**
     * Holds the row's child views so that getView can rebind a recycled row without searching the
     * layout again.
     */
    public class GroupEditViewHolder {
        public LinearLayout header;
        public TextView date;
        public TextView week;
        public CheckBox checkBox;
        public TextView time;
        public TextView content;
        public View line;
        public ImageView clockIcon;
        public RelativeLayout noteLayout;
        public TextView noteTitle;
        public TextView noteContent;
        public TextView noteFrom;
        public ImageView attachmentImage;
    }
}
