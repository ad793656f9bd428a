/*
 * Binds reminders to the rows of the main reminder list. Each row shows the reminder's time and
 * text, an optional attachment card that is handled by AttachmentClickListener when tapped, and a
 * date header at the start of each day. The list comes from the constructor or setReminders and
 * the grey flag from setGrey, and getView reads both whenever a row is bound. The context and list
 * fields are package-visible so that the click listener can reach them at click time. Day grouping
 * compares each row with the one before it, so same-day reminders must already sit next to each
 * other.
 */
package com.elnoren.reminder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class RemindListAdapter extends BaseAdapter{
    Context context;
    /**
     * AttachmentClickListener reads this list at click time, so replacing it changes which
     * reminder a tapped card refers to.
     */
    List<RemindBean> reminders;
    /**
     * false, the default, selects the blue images and line colour; true selects the grey ones.
     */
    private boolean grey;

    public RemindListAdapter(Context context, List<RemindBean> reminders) {
        this.context = context;
        this.reminders = reminders;
    }

    public void setGrey(boolean grey) {
        this.grey = grey;
    }

    /**
     * Swaps only the list reference, so the rows reflect it after the next redraw.
     */
    public void setReminders(List<RemindBean> reminders) {
        this.reminders = reminders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        RemindListViewHolder remindListViewHolder = null;
        // A row view is inflated only when none is recycled. Its child views are found once and
        // kept in a holder stored as the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_remind_list, null);
            remindListViewHolder = new RemindListViewHolder();
            remindListViewHolder.clockIcon = (ImageView) convertView.findViewById(R.id.item_clock_icon);
            remindListViewHolder.line = convertView.findViewById(R.id.item_remind_line);
            remindListViewHolder.time = (TextView) convertView.findViewById(R.id.item_remind_time);
            remindListViewHolder.content = (TextView) convertView.findViewById(R.id.item_remind_content);
            remindListViewHolder.date = (TextView) convertView.findViewById(R.id.item_remind_date);
            remindListViewHolder.week = (TextView) convertView.findViewById(R.id.item_remind_week);
            remindListViewHolder.header = (LinearLayout) convertView.findViewById(R.id.item_remind_header);
            remindListViewHolder.redIcon = (TextView) convertView.findViewById(R.id.red_icon);
            remindListViewHolder.noteLayout = (RelativeLayout) convertView.findViewById(R.id.note_widget_ll);
            remindListViewHolder.noteTitle = (TextView) convertView.findViewById(R.id.note_title_tv);
            remindListViewHolder.noteContent = (TextView) convertView.findViewById(R.id.note_content_tv);
            remindListViewHolder.noteFrom = (TextView) convertView.findViewById(R.id.note_from_tv);
            remindListViewHolder.attachmentImage = (ImageView) convertView.findViewById(R.id.attachment_img_iv);
            convertView.setTag(remindListViewHolder);
        } else {
            remindListViewHolder = (RemindListViewHolder) convertView.getTag();
        }

        // A null or empty attachment JSON hides the card. Both branches set its visibility, so a
        // recycled row never shows a previous reminder's card.
        if(TextUtils.isEmpty(reminders.get(position).getNoteJsonString())) {
            remindListViewHolder.noteLayout.setVisibility(View.GONE);
        } else {
            // The attachment is parsed from JSON again on every bind.
            Attachment attachment = Attachment.getAttachmentFromJson(reminders.get(position).getNoteJsonString());
            remindListViewHolder.noteLayout.setVisibility(View.VISIBLE);
            // 1: topic, 2: note, 8: notice
            if(attachment.getAttachmentType() == 1) {
                String title = attachment.getAtt_topic().getTitle();
                String content = attachment.getAtt_topic().getContent();
                List<String> images =  attachment.getAtt_topic().getImages();
                // Only the first image URL is used. A null or empty list, or an empty first URL,
                // hides the thumbnail.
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
                remindListViewHolder.noteFrom.setText("来自—" + attachment.getAtt_note().getCreatorName() + "-的笔记");
            }else if(attachment.getAttachmentType() == 8) {
                String title = attachment.getAtt_notice().getTitle();
                String content = attachment.getAtt_notice().getContent();
                if(TextUtils.isEmpty(title)) {
                    remindListViewHolder.noteTitle.setText("通知");
                } else {
                    remindListViewHolder.noteTitle.setText(title);
                }
                remindListViewHolder.noteContent.setText(content);
                remindListViewHolder.noteFrom.setText("来自通知");
                // Notices have no image, so the thumbnail is hidden.
                remindListViewHolder.attachmentImage.setVisibility(View.GONE);
            }
            // A new listener carrying this row's position is attached on each bind with an
            // attachment. It replaces any listener left from the view's earlier use.
            remindListViewHolder.noteLayout.setOnClickListener(new AttachmentClickListener(this, position));
        }

        //基础样式
        remindListViewHolder.time.setBackgroundResource(grey?R.mipmap.time_grey_bg_img:R.mipmap.time_blue_bg_img);
        // The grey flag switches the clock icon, the time background and the line colour together
        // between the grey and blue sets.
        remindListViewHolder.clockIcon.setImageResource(grey?R.mipmap.clock_grey_icon:R.mipmap.clock_blue_icon);
        remindListViewHolder.line.setBackgroundResource(grey?R.color.mainGrey:R.color.elnorenBlue);
        // The red badge is hidden for every row, and nothing in this adapter shows it.
        remindListViewHolder.redIcon.setVisibility(View.GONE);


        // The first row always opens a day group, so its header is shown with the date and the
        // weekday.
        if (position == 0) {
            remindListViewHolder.header.setVisibility(View.VISIBLE);
            // The date text is characters 5 up to 10 of the Constants.DATE_FORMAT output, and the
            // time text is everything from index 10. That output must be at least ten characters
            // long, or substring throws.
            remindListViewHolder.date.setText(Constants.DATE_FORMAT.format(new Date(reminders.get(position).getHappenTime())).substring(5,10));
            remindListViewHolder.week.setText(DateUtils.getWeek(reminders.get(position).getHappenTime()));
            remindListViewHolder.time.setText(Constants.DATE_FORMAT.format(new Date(reminders.get(position).getHappenTime())).substring(10));
            remindListViewHolder.content.setText(reminders.get(position).getRemindContent());
        } else {
            // The row's yyyy-MM-dd day is compared with the previous row's. For example, 08:00 and
            // 20:00 on the same day give equal strings, so the header is hidden; a new day shows
            // it.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if(sdf.format(new Date(reminders.get(position).getHappenTime())).equals(sdf.format(new Date(reminders.get(position-1).getHappenTime())))) {
                remindListViewHolder.header.setVisibility(View.GONE);
            } else {
                remindListViewHolder.header.setVisibility(View.VISIBLE);
                remindListViewHolder.date.setText(Constants.DATE_FORMAT.format(new Date(reminders.get(position).getHappenTime())).substring(5,10));
                remindListViewHolder.week.setText(DateUtils.getWeek(reminders.get(position).getHappenTime()));
            }
            // Time and content are refreshed for every row, whether or not its header is shown.
            remindListViewHolder.time.setText(Constants.DATE_FORMAT.format(new Date(reminders.get(position).getHappenTime())).substring(10));
            remindListViewHolder.content.setText(reminders.get(position).getRemindContent());
        }

        return convertView;
    }

    /**
     * Caches a row's child views so that a recycled row can be rebound without further lookups.
     */
    public class RemindListViewHolder {
        public LinearLayout header;
        public TextView date;
        public TextView week;
        public TextView time;
        public TextView content;
        public View line;
        public ImageView clockIcon;
        public TextView redIcon;
        public RelativeLayout noteLayout;
        public TextView noteTitle;
        public TextView noteContent;
        public TextView noteFrom;
        public ImageView attachmentImage;

    }
}
