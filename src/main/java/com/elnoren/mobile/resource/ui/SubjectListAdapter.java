/*
 * List adapter that renders subject rows with a cover, name, count label and creation date, plus a
 * subscribe toggle when enabled. Row views are inflated once and reused through a holder kept in
 * the view tag. Toggle state comes from a database lookup for the logged-in user, and clicks reach
 * the SubjectActionListener set by setListener through small listener objects.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.SubjectData;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SubjectListAdapter extends BaseAdapter {

    private Context context;
    private List<SubjectData> subjects;
    private ImageLoader2 imageLoader;
    private boolean showSubscribe;
    /**
     * Package-private so the row click listeners can read it at click time.
     */
    SubjectActionListener listener;

    public SubjectListAdapter(Context context, List<SubjectData> subjects, boolean showSubscribe) {
        this.context = context;
        this.subjects = subjects;
        this.showSubscribe = showSubscribe;
        this.imageLoader = ImageLoader2.getInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as empty so no rows are shown; getItem does not repeat this check.
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list contents shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectViewHolder vh;
        // Only a fresh inflation looks up child views; recycled views take the holder from their
        // tag, which assumes each convertView came from this adapter.
        if (convertView == null) {
            vh = new SubjectViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myandhis_subject_item, null);
            vh.logo = (CircleImageView) convertView.findViewById(R.id.ivLogo);
            vh.title = (TextView) convertView.findViewById(io.vov.vitamio.R.id.tvTitle);
            vh.subCount = (TextView) convertView.findViewById(R.id.tvSubCount);
            vh.createDate = (TextView) convertView.findViewById(R.id.tvCreateDate);
            vh.subscribeButton = (ImageView) convertView.findViewById(R.id.ibtnSubscri);
            convertView.setTag(vh);
        } else {
            vh = (SubjectViewHolder) convertView.getTag();
        }

        SubjectData subject = subjects.get(position);
        loadCover(vh.logo, subject.getCover());
        vh.title.setText(subject.getName());
        vh.subCount.setText("收藏量:" +subject.getSubCount());
        String dateFormat = formatDate(subject.getCreatetime());
        vh.createDate.setText(dateFormat);
        // showSubscribe is fixed at construction, so with it false the button keeps the state the
        // layout inflated it with.
        if (showSubscribe) {
            bindSubscribeButton(subject, vh.subscribeButton);
        }
        return convertView;
    }

    private void loadCover(CircleImageView imageView, String url) {
        ImageDisplayUtil.displayImage(context, imageView, url, R.drawable.ic_elnoren_default);
    }

    private void bindSubscribeButton(SubjectData subject, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        UserInfo user = currentUser();
        // A row counts as subscribed when the DAO holds a resource for the current user's id and
        // unit id keyed by the subject's mooc course id under the fixed catalog id string;
        // subscribed rows get the remove image and listener, others the add pair.
        if (ResourceDao.getInstance(context).existsResource
                (user.getId(), user.getUnitId(), subject.getMooc_courseId(), "100000001")) {
            imageView.setImageResource(R.drawable.channel_btn_unadd);
            imageView.setOnClickListener(new SubjectSubscribeClickListener(this, subject));
        } else {
            imageView.setImageResource(com.fanzhou.core.R.drawable.channel_btn_add);
            imageView.setOnClickListener(new SubjectAddClickListener(this, subject));
        }
    }

    // dates of the current year are shown without the year
    private String formatDate(long time) {
        String strDate = "";
        // Zero or negative times give an empty string.
        if (time > 0){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            strDate = sdf.format(new Date(time)).toString();
            // The year test is a prefix match on the yyyy-MM-dd text, so a date in the current
            // year is reformatted as MM-dd while older dates keep their year.
            if (strDate.startsWith(""+ Calendar.getInstance().get(Calendar.YEAR))){
                SimpleDateFormat oldsdf = new SimpleDateFormat("MM-dd");
                strDate = oldsdf.format(new Date(time)).toString();
            }
        }
        return strDate;
    }

    private UserInfo currentUser() {
        return LoginManager.getInstance(context).getCurrentUser();
    }

    class SubjectViewHolder {
        public CircleImageView logo;
        public TextView title;
        public TextView subCount;
        public ImageView subscribeButton;
        public TextView createDate;
    }

    /**
     * Supplied by the hosting screen; onAddSubject fires from unsubscribed rows and
     * onRemoveSubject from subscribed ones.
     */
    public interface SubjectActionListener {
        void onAddSubject(SubjectData subject);
        void onRemoveSubject(SubjectData subject);
    }

    /**
     * May be called after rows are bound, because the click handlers read adapter.listener when
     * clicked rather than capturing it.
     */
    public void setListener(SubjectActionListener listener) {
        this.listener = listener;
    }
}
