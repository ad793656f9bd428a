/*
 * Shows one note as a row in a note list. After inflation, onFinishInflate looks up the child
 * views and builds the image-decoding options. setNote or bindNote then fills the title, the text,
 * the first image, the attachment preview and the time, and adds a praise/reply/read footer when
 * the note is a NoteInfo. Text and images come from parsing the note body with ContentItems. The
 * image path and a lazily loaded attachment are fetched on AsyncTasks and applied on the UI
 * thread. The row compares a cid tag on forwardInfo so that a late attachment result for a note
 * the row no longer shows is dropped. Call setChoiceModel before binding, because choiceMode
 * decides whether the checkbox shows and whether long-click menus are attached.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.common.Labeled;
import com.elnoren.mobile.util.TextViewUtils;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.note.AttachmentMenu;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.core.util.ViewUtils;
import com.fanzhou.bookstore.R;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// 笔记列表中的条目视图
public class NoteItem extends LinearLayout {

    /**
     * Foreground layer; its background is reset to the note-item selector on every bind.
     */
    public View        viewFront;
    /**
     * updateActionButtons gives this container a negative right margin equal to the width of the
     * visible action buttons plus one pixel, so it extends past the row's right edge.
     */
    public View        itemContainer ;
    public TextView    updateTimeView;
    public TextView    titleView;
    public TextView    contentView;
    public TextView    tagView;
    public TextView    tagTopView;
    public TextView    shareView;
    public TextView    stickView;
    public TextView    editView;
    public TextView    deleteView;
    public ImageView   praiseIcon;
    public TextView    praiseView;
    public ViewGroup   praiseContainer;
    public TextView    replyView;
    public ViewGroup   replyContainer;
    public TextView    readCountView;
    public ViewGroup   bottomContainer;
    public ViewAttachment forwardInfo;
    public ImageView   attachMoreView;

    /**
     * Visible only while choiceMode is true; bindNote sets its visibility on every bind.
     */
    public CheckBox    selectCheckBox;
    ImageView          noteImageView;
    private TextView   notebookNameView;
    /**
     * Read during bind and again inside the attachment task's onPostExecute, so its value when the
     * task finishes is the one that applies.
     */
    private boolean    choiceMode;

    /**
     * Built once in onFinishInflate with disk and memory caching off and RGB_565 decoding;
     * getDisplayOptions returns it for every image load.
     */
    DisplayOptions displayOptions;
    private NoteBookDao noteManager;

    /**
     * Static, so all NoteItem instances share it; at most 20 attachment loads run at once and
     * further ones queue.
     */
    private static Executor threadPool = Executors.newFixedThreadPool(20);
    ImageLoader2 imageLoader2 = ImageLoader2.getInstance();
    private Context context;

    public NoteItem(Context context) {
        super(context);
        init(context);
    }

    public NoteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        noteManager = NoteBookDao.getInstance(this.getContext());
    }

    /**
     * Static Handler created with the no-argument constructor, so it is bound to the looper of the
     * thread that first initializes this class.
     */
    private static Handler handler = new Handler();

    @Override
    protected void onFinishInflate() {
        // Every view field is null until this runs, so bindNote must not be called before
        // inflation finishes.
        super.onFinishInflate();

        viewFront = findViewById(R.id.viewFront);
        itemContainer = findViewById(R.id.itemContainer);
        updateTimeView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvUpdateTime);
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        contentView = (TextView) findViewById(com.fanzhou.core.R.id.tvContent);
        tagView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvTag);
        tagTopView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvTagTop);
        shareView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvShare);
        stickView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvStick);
        editView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvEdit);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        praiseIcon = (ImageView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.ivPraise);
        praiseView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvPraise);
        replyView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvReply);
        praiseContainer = (ViewGroup) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rlPraise);
        replyContainer = (ViewGroup) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rlReply);
        readCountView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_read_count);
        bottomContainer = (ViewGroup)findViewById(com.elnoren.mobile.jiaxingshilib.R.id.vg_bottom);

        forwardInfo = (ViewAttachment) ViewUtils.findView(this, com.elnoren.mobile.jiaxingshilib.R.id.view_forward_info);
        attachMoreView = (ImageView) ViewUtils.findView(this, com.elnoren.mobile.jiaxingshilib.R.id.iv_attch_more);
        noteImageView = (ImageView) ViewUtils.findView(this, com.elnoren.mobile.jiaxingshilib.R.id.iv_note_img);
        selectCheckBox = (CheckBox) ViewUtils.findView(this, com.elnoren.mobile.jiaxingshilib.R.id.cb_selected);
        notebookNameView = (TextView) ViewUtils.findView(this, com.elnoren.mobile.jiaxingshilib.R.id.tvNoteBook);

        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which halves the memory
        // each thumbnail takes.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .decodingOptions(options)
                .build();
    }

    public void setChoiceModel(boolean choice){
        choiceMode = choice;
    }

    public void setNote(Note note) {
        bindNote(note, false);
    }

    /**
     * When refresh is true the row also shows the notebook name, and the third argument to
     * updateActionButtons (hasStick) becomes false, so the stick button is hidden and the reserved
     * width drops from 170 dp to 100 dp.
     */
    public void bindNote(Note note,boolean refresh){
        if(choiceMode){
            selectCheckBox.setVisibility(View.VISIBLE);
        }else {
            selectCheckBox.setVisibility(View.GONE);
        }
        boolean showEditAction = true;
        if(refresh){
            //刷新时需要展示一遍笔记本名称
            setNoteBookName(note);
            showEditAction = false;
        }
        updateActionButtons(true, true, showEditAction);
        tagView.setVisibility(note.getEditStatus() != 0 ? View.VISIBLE : View.GONE);
        viewFront.setBackgroundResource(com.elnoren.mobile.jiaxingshilib.R.drawable.selector_list_note_item);
        // A top value of 1 means pinned, so the button offers unpin; any other value offers pin.
        stickView.setText(note.getTop() == 1 ? context.getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Unpin)
                : context.getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_Top));
        String title = note.getTitle();
        // ContentItems splits the stored body into plain text and a list of NoteImage entries;
        // only the first image is shown.
        ContentItems contentItems = new ContentItems(getContext());
        contentItems.setContentText(note.getContent());
        String content = contentItems.getTxtContentText();
        setContentText(note, content);
        //展示图片标题处理
        List<NoteImage> images = contentItems.getNoteImages();
        if (!images.isEmpty()) {
            noteImageView.setVisibility(View.VISIBLE);
            setImage(images.get(0));
            // The fallback title "图片" is used only when the note has an image but neither a title
            // nor text.
            if (StringUtils.isEmpty(title) && StringUtils.isEmpty(content)) {
                title = "图片";
            }
            if (StringUtils.isEmpty(content.trim())) {
                // An image-only note lets the title use three lines, since the content line below
                // is empty.
                titleView.setMaxLines(3);
            }
        } else {
            noteImageView.setVisibility(View.GONE);
        }
        setNoteAttachment(note);

        if (title == null) {
            title = "";
        }
        // The leading spaces keep the title text clear of the tag views. The base is 7 spaces,
        // plus 10 when the edit tag shows and 9 when pinned. A pinned, edited note titled "A"
        // therefore gets 26 spaces before the A.
        boolean attBlank = note.getEditStatus() != 0;
        title = "       " + title;
        if (attBlank) {
            title = "          " + title;
        }
        if (note.getTop() == 1) {
            tagTopView.setVisibility(View.VISIBLE);
            title = "         " + title;
        } else {
            tagTopView.setVisibility(View.GONE);
        }
        TextViewUtils.setText(titleView, title);

        setPublishTime2View(note);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },50);
        // Only NoteInfo carries praise, reply and read counts; a plain Note hides the whole
        // footer.
        if (note instanceof NoteInfo) {
            setNoteInfo((NoteInfo) note);
        } else {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A negative praise count hides every counter view, but the footer container and the notebook
     * name are still shown.
     */
    private void setNoteInfo(NoteInfo noteInfo) {
        bottomContainer.setVisibility(View.VISIBLE);
        if (noteInfo.getPraise_count() < 0) {
            praiseIcon.setVisibility(View.GONE);
            praiseView.setVisibility(View.GONE);
            replyView.setVisibility(View.GONE);
            replyContainer.setVisibility(View.GONE);
            readCountView.setVisibility(View.GONE);
        } else {
            praiseIcon.setVisibility(View.VISIBLE);
            praiseView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.VISIBLE);
            replyContainer.setVisibility(View.VISIBLE);
            readCountView.setVisibility(View.VISIBLE);

            if (noteInfo.getIsPraise() == 0) {
                praiseIcon.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_do_praise);
            } else {
                praiseIcon.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_do_praised);
            }
            // The empty-string concatenation turns the count into text. TextView.setText(int)
            // would treat the number as a string resource id.
            praiseView.setText("" + noteInfo.getPraise_count());
            replyView.setText("" + noteInfo.getReply_count());
            replyContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            readCountView.setText(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.topiclist_code_Read) +
                    noteInfo.getReadPersonCount());
            if (getContext() instanceof BaseActivity2) {
                final BaseActivity2 activity2 = (BaseActivity2) getContext();
                // The read-count listener is attached only when at least one person has read the
                // note, and only if the host is a BaseActivity2.
                if (noteInfo.getReadPersonCount() > 0) {
                    readCountView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }
        }
        notebookNameView.setText(noteInfo.getNotebookName());
    }

    /**
     * A blank notebook cid shows the root-folder label. Otherwise the notebook is looked up by
     * local id through the DAO on the calling thread, and tapping its name opens it.
     */
    private void setNoteBookName(Note note) {
        if (StringUtils.isBlank(note.getNotebookCid())) {
            notebookNameView.setText("根目录");
            notebookNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            final NoteBook noteBook = noteManager.findByLocalId(note.getNotebookCid());
            notebookNameView.setText(noteBook.getName());
            notebookNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNoteBook(noteBook);
                }
            });
        }
    }

    /**
     * The notebook is passed under the key "noteBook". The fragment starts only when the context
     * is a BaseActivity2; any other context ignores the call.
     */
    public void openNoteBook(NoteBook noteBook){
        Bundle bundle = new Bundle();
        bundle.putParcelable("noteBook", noteBook);
        bundle.remove("kw");
        Intent intent = new Intent(getContext(), NoteListFragment.class);
        intent.putExtras(bundle);
        if (getContext() instanceof BaseActivity2) {
            ((BaseActivity2) getContext()).startFragment(intent);
        }
    }

    /**
     * There are three cases. If getAttachment0() returns an attachment, it is bound at once. If it
     * returns null but the attachments string is not blank, getAttachment0(true) runs on the
     * shared pool and binds on completion. Otherwise the preview and the more icon are hidden.
     */
    public void setNoteAttachment(Note note) {
        Attachment att = note.getAttachment0();
        if (att == null) {
            if (!StringUtils.isBlank(note.getAttachments())) {
                // The tag is set before the task starts so that onPostExecute can tell whether
                // this view still shows the same note.
                forwardInfo.setTag(note.getCid());
                new AsyncTask<Void, Void, Attachment>() {
                    @Override
                    protected Attachment doInBackground(Void... voids) {
                        return note.getAttachment0(true);
                    }

                    @Override
                    protected void onPostExecute(Attachment attachment) {
                        String tag = (String) forwardInfo.getTag();
                        // If the view has been bound to another note with attachments since the
                        // task started, the tag holds that note's cid and the result is discarded.
                        if (!note.getCid().equals(tag)) {
                            return;
                        }
                        // Visibility is decided by calling getAttachment0() again after the
                        // background call, while the attachment passed to setAttachment is the one
                        // the task returned.
                        if (note.getAttachment0() != null) {
                            setAttachment(attachment, note.getAttachment().size());
                        } else {
                            forwardInfo.setVisibility(View.GONE);
                            attachMoreView.setVisibility(View.GONE);
                        }
                        if (!choiceMode) {
                            AttachmentMenu.bindLongClickMenu(forwardInfo, attachment);
                        }
                    }
                }.executeOnExecutor(threadPool);
            } else {
                forwardInfo.setVisibility(View.GONE);
                attachMoreView.setVisibility(View.GONE);
            }
        } else {
            setAttachment(att, note.getAttachment().size());
            if (!choiceMode) {
                AttachmentMenu.bindLongClickMenu(forwardInfo, att);
            }
        }
    }

    /**
     * A null attachment hides both views. Otherwise the first attachment is previewed, and the
     * more icon appears only when the count is above one. For example, 3 attachments show the icon
     * and 1 does not.
     */
    public void setAttachment(Attachment att, int attachmentCount) {
        if (att != null) {
            forwardInfo.setVisibility(View.VISIBLE);
            forwardInfo.setAttachment(att, !choiceMode);
            if (attachmentCount > 1) {
                attachMoreView.setVisibility(View.VISIBLE);
            } else {
                attachMoreView.setVisibility(View.GONE);
            }
        } else {
            attachMoreView.setVisibility(View.GONE);
            forwardInfo.setVisibility(View.GONE);
        }
    }

    class NoteItemCache {
        Bitmap  bitmap;
        String  key;
        String  value;
    }

    /**
     * Notes that are not NoteInfo get the formatted update time, in color and italic, in front of
     * the content. If the text is blank, only that time prefix is set, which is null (empty view)
     * when there is no time. In a Labeled context the trimmed text is built with the context's
     * label.
     */
    public void setContentText(Note note, String text) {
        SpannableStringBuilder timeText = null;
        if (!(note instanceof NoteInfo)) {
            timeText = buildTimeText(note.getUpdateTime());
        }
        if (StringUtils.isEmpty(text.trim()) ) {
            contentView.setText(timeText);
            return;
        }
        if (getContext() instanceof Labeled) {
            Labeled labeledContext = (Labeled) contentView.getContext();
            SpannableStringBuilder ssb = TextViewUtils.buildLabeledText(text.trim(), labeledContext.getLabel());
            if (timeText != null) {
                timeText.append(ssb);
                ssb = timeText;
            }
            contentView.setText(ssb);
        } else {
            if (timeText != null) {
                timeText.append(text.trim());
                contentView.setText(timeText);
            } else {
                contentView.setText(text.trim());
            }
        }
    }

    /**
     * Returns null when originalTime is not positive. Otherwise the spans cover only the time
     * characters, and the trailing space is added after them. An "MM-dd HH:mm" time of 11
     * characters is styled over [0, 11), and the space at index 11 stays plain.
     */
    private SpannableStringBuilder buildTimeText(long originalTime) {
        SpannableStringBuilder timeText = null;
        if (originalTime > 0) {
            String time = formatTime(originalTime);
            timeText = new SpannableStringBuilder(time);
            timeText.setSpan(new ForegroundColorSpan(0xFF0099ff), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeText.setSpan(new StyleSpan(Typeface.ITALIC),0,time.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeText.append(" ");
        }
        return timeText;
    }

    private void setPublishTime2View(Note note) {
        if (note.getUpdateTime() <= 0) {
            updateTimeView.setText("");
        } else {
            updateTimeView.setText(formatTime(note.getUpdateTime()));
        }
    }

    //根据是否在当年，显示的时间格式不同
    public String formatTime(long updateTime){
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        String year = yearFormat.format(new Date()).toString();
        String query_year = yearFormat.format(new Date(updateTime)).toString();
        if (year.equals(query_year)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(new Date(updateTime)).toString();
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(updateTime)).toString();
        }
    }

    private DisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    /**
     * The placeholder is set as the background while the loaded image goes to the image content.
     * The path is read on AsyncTask's default executor and then handed to the image loader on the
     * UI thread.
     */
    private void setImage(NoteImage image) {
        if (image == null) {
            noteImageView.setVisibility(View.GONE);
        } else {
            noteImageView.setBackgroundResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_default_image);
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... path) {
                    return image.getPath();
                }

                @Override
                protected void onPostExecute(String imageResult) {
                    imageLoader2.displayImage(imageResult, noteImageView, getDisplayOptions());
                }
            }.execute();
        }
    }

    /**
     * Widths are 70 dp for stick, 50 dp for edit and 50 dp for delete, and only visible buttons
     * count. With all three, 170 dp at a density of 2 gives 340 px, so the right margin becomes
     * -341.
     */
    public void updateActionButtons(boolean hasEdit, boolean hasDelete,boolean hasStick) {
        // 右侧操作按钮的总宽度（dp）
        int margin = 0;
        MarginLayoutParams lp = (MarginLayoutParams) itemContainer.getLayoutParams();

        if(hasStick){
            margin += 70;
            stickView.setVisibility(VISIBLE);
        }else {
            stickView.setVisibility(GONE);
        }
        if (hasEdit) {
            margin += 50;
            editView.setVisibility(VISIBLE);
        } else {
            editView.setVisibility(GONE);
        }
        if (hasDelete) {
            margin += 50;
            deleteView.setVisibility(VISIBLE);
        } else {
            deleteView.setVisibility(GONE);
        }
        lp.rightMargin = -DensityUtils.dp2px(getContext(), (float) margin) - 1;
        itemContainer.setLayoutParams(lp);
    }
}
