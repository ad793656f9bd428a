/*
 * Shows a list of Resource objects in a RecyclerView, with two row kinds: folder rows and resource
 * rows. getItemViewType sends catalog id "100000017" to the folder layout and every other item to
 * the resource layout, and onCreateViewHolder inflates the holder that matches. For resource rows,
 * onBindViewHolder resets the row's views, asks ResourceDao whether the current user has the
 * resource saved to choose the add or remove button, then parses the content with
 * ResourceUtils.parseContent and calls one bind method chosen by the parsed object's runtime type.
 * Row and button clicks go to an optional ResourceClickListener set through setListener.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.group.SourceConfig;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Keeps the caller's list reference as given, so changes the caller makes to it must be
     * followed by the usual notify calls before rows reflect them.
     */
    private final List<Resource> resources;

    /**
     * May be null. Every click handler reads it when the click happens, not at bind time, so a
     * listener set after rows are bound still gets their clicks.
     */
    ResourceClickListener listener;

    public ResourceAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = resources;
    }

    /**
     * viewType is an ordinal produced by getItemViewType; any value other than the FOLDER ordinal
     * gets the resource layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ViewType.FOLDER.ordinal()) {
            View view = inflater.inflate(R.layout.item_group_resource_folder_2, parent, false);
            viewHolder = new FolderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_group_resource_2, parent, false);
            viewHolder = new ResourceViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * The holder's class, fixed by onCreateViewHolder from the view type, decides which branch
     * binds the row. The bound Resource is captured in final locals so each click reports the item
     * from the latest bind, not from an earlier use of the recycled holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FolderViewHolder) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            final Resource resource = resources.get(position);
            folderViewHolder.name.setText(ResourceUtils2.getFolderInfo(resource).getFolderName());
            folderViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(resource);
                    }
                }
            });
        } else if (holder instanceof ResourceViewHolder) {
            ResourceViewHolder resourceViewHolder = (ResourceViewHolder) holder;
            final Resource resource = resources.get(position);
            resourceViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(resource);
                    }
                }
            });
            // Subscribe
            UserInfo uf = LoginManager.getInstance(context).getCurrentUser();
            // Runs a DAO lookup on every bind, keyed by user id, unit id, resource key and catalog
            // id. Both branches set the background and replace the click handler, so a recycled
            // holder never keeps the previous item's subscribe state.
            boolean haveADDed = ResourceDao.getInstance(context).existsResource(uf.getId(), uf.getUnitId(), resource.getKey(), resource.getCataid());
            if (!haveADDed) {
                resourceViewHolder.subscribeButton.setBackgroundResource(com.fanzhou.core.R.drawable.channel_btn_add);
                resourceViewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSubscribe(resource);
                        }
                    }
                });
            } else {
                resourceViewHolder.subscribeButton.setBackgroundResource(R.drawable.channel_btn_unadd);
                resourceViewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUnsubscribe(resource);
                        }
                    }
                });
            }
            // Holders are recycled and the bind methods below only make views visible when they
            // have data. Hiding title, content and tag first, and clearing the title's right-hand
            // drawable that some binds add, keeps old text and the play marker from leaking into
            // the new row.
            resourceViewHolder.title.setVisibility(View.GONE);
            resourceViewHolder.content.setVisibility(View.GONE);
            resourceViewHolder.tag.setVisibility(View.GONE);
            resourceViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // When the parsed object matches none of the types below, null included, the three
            // text views stay hidden. The icon is not reset in this method, so it keeps whatever
            // image the holder last showed.
            Object object = ResourceUtils.parseContent(resource);
            if (object instanceof AppInfo) {
                bindAppInfo(resourceViewHolder, resource, ((AppInfo) object));
            } else if (object instanceof RssChannelInfo) {
                bindRssChannel(resourceViewHolder, resource, ((RssChannelInfo) object));
            } else if (object instanceof Clazz) {
                bindClazz(resourceViewHolder, resource, ((Clazz) object));
            } else if (object instanceof Course) {
                bindCourse(resourceViewHolder, resource, ((Course) object));
            } else if (object instanceof FolderInfo) {
                bindFolder(resourceViewHolder, resource, ((FolderInfo) object));
            } else if (object instanceof ResVideo) {
                bindVideo(resourceViewHolder, resource, ((ResVideo) object));
            } else if (object instanceof ResWeb) {
                bindWeb(resourceViewHolder, resource, ((ResWeb) object));
            } else if (object instanceof Region) {
                bindRegion(resourceViewHolder, resource, ((Region) object));
            } else if (object instanceof YunPan) {
                bindYunPan(resourceViewHolder, resource, ((YunPan) object));
            } else if (object instanceof ResTopic) {
                bindTopic(resourceViewHolder, resource, ((ResTopic) object));
            } else if (object instanceof ResNote) {
                bindNote(resourceViewHolder, resource, ((ResNote) object));
            }
        }
    }

    /**
     * The title appears only for a non-blank name. The catalog id picks the secondary line: author
     * plus an owner tag for "100000001", unit for "100000006". The tag shows when the creator id
     * parsed from the raw content equals the id from AvatarUrlBuilder.
     */
    private void bindAppInfo(ResourceViewHolder viewHolder, Resource resource, AppInfo object) {
        if (!StringUtils.isBlank(object.getName())) {
            viewHolder.title.setText(object.getName());
            viewHolder.title.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEqual(object.getCataId(), "100000001")) {
            String author = object.getAuthor();
            if (!StringUtils.isBlank(author)) {
                viewHolder.content.setText(author);
                viewHolder.content.setVisibility(View.VISIBLE);
            }
            String creatorId = ResourceUtils.getCreatorId(resource.getContent());
            String fid = AvatarUrlBuilder.getUserId(context);
            if (StringUtils.isEqual(creatorId, fid)) {
                viewHolder.tag.setVisibility(View.VISIBLE);
            }
        } else if (StringUtils.isEqual(object.getCataId(), "100000006")) {
            String unit = object.getUnit();
            if (!StringUtils.isBlank(unit)) {
                viewHolder.content.setText(unit);
                viewHolder.content.setVisibility(View.VISIBLE);
            }
        }
        // appId "tushu" is checked first, so an item with that appId and catalog id "100000001"
        // still gets the bookshelf icon rather than the generic default.
        int defaultLogo = R.drawable.resource_logo_default;
        if (StringUtils.isEqual(object.getAppId(), "tushu")) {
            defaultLogo = R.drawable.home_icon_bookshelf;
        } else if (StringUtils.isEqual(object.getCataId(), "100000001") || StringUtils.isEqual(object.getCataId(), "100000006")) {
            defaultLogo = R.drawable.ic_elnoren_default;
        }

        ImageDisplayUtil.displayImage(context, viewHolder.icon,
                                ImageDisplayUtil.getThumbnailUrl(object.getLogoUrl(), 100, 100, 1),
                                defaultLogo);
    }

    /**
     * The thumbnail falls back to the image URL only when the logo URL is empty. The branch below
     * is chosen from the Resource's catalog id, not from the channel object.
     */
    private void bindRssChannel(ResourceViewHolder viewHolder, Resource resource, RssChannelInfo object) {
        String title = object.getChannel();
        viewHolder.title.setText(title);
        viewHolder.title.setVisibility(View.VISIBLE);
        String thumbnail = object.getLogoUrl();
        if (StringUtils.isEmpty(thumbnail)) {
            thumbnail = object.getImgUrl();
        }
        String url = ImageDisplayUtil.getThumbnailUrl(thumbnail, 100, 100, 1);
        if (StringUtils.isEqual(resource.getCataid(), "100000011")) {
            viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_tag, 0);
            viewHolder.content.setText(object.getVideoOwner());
            viewHolder.content.setVisibility(View.VISIBLE);
            ImageDisplayUtil.displayImage(context, viewHolder.icon, url, R.drawable.ic_elnoren_default);
        } else if (StringUtils.isEqual(resource.getCataid(), "100000012")) {
            viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_tag, 0);
            viewHolder.content.setText("共" + object.getEpisode() + "集");
            viewHolder.content.setVisibility(View.VISIBLE);
            ImageDisplayUtil.displayImage(context, viewHolder.icon, url, R.drawable.iv_audio_nomal);
        } else {
            ImageDisplayUtil.displayImage(context, viewHolder.icon, url, R.drawable.ic_elnoren_default);
        }
    }

    /**
     * All fields come from the nested course object. The title is made visible even if the name is
     * empty, while the teacher line is shown only when non-blank.
     */
    private void bindClazz(ResourceViewHolder viewHolder, Resource resource, Clazz object) {
        String title = object.course.name;
        viewHolder.title.setText(title);
        viewHolder.title.setVisibility(View.VISIBLE);
        String content = object.course.teacherfactor;
        if (!StringUtils.isBlank(content)) {
            viewHolder.content.setText(content);
            viewHolder.content.setVisibility(View.VISIBLE);
        }
        ImageDisplayUtil.displayImage(context, viewHolder.icon, ImageDisplayUtil.getThumbnailUrl(object.course.imageurl, 100, 100, 1),
                R.drawable.ic_elnoren_default);
    }

    /**
     * Unlike bindClazz, the teacher line is made visible regardless of its value. The owner tag
     * follows the same creator-id comparison as bindAppInfo, but reads the id from the Course
     * itself.
     */
    private void bindCourse(ResourceViewHolder viewHolder, Resource resource, Course object) {
        viewHolder.title.setText(object.name);
        viewHolder.title.setVisibility(View.VISIBLE);
        String content = object.teacherfactor;
        viewHolder.content.setText(content);
        viewHolder.content.setVisibility(View.VISIBLE);
        String creatorId = object.creatorId;
        String fid = AvatarUrlBuilder.getUserId(context);
        if (StringUtils.isEqual(creatorId, fid)) {
            viewHolder.tag.setVisibility(View.VISIBLE);
        }
        ImageDisplayUtil.displayImage(context, viewHolder.icon, ImageDisplayUtil.getThumbnailUrl(object.imageurl, 100, 100, 1),
                R.drawable.ic_elnoren_default);
    }

    /**
     * The icon is loaded only for catalog id "100000014"; for any other id the icon view keeps its
     * previous image.
     */
    private void bindFolder(ResourceViewHolder viewHolder, Resource resource, FolderInfo object) {
        String title = object.getFolderName();
        viewHolder.title.setText(title);
        viewHolder.title.setVisibility(View.VISIBLE);
        if (StringUtils.isEqual(resource.getCataid(), "100000014")) {
            ImageDisplayUtil.displayImage(context, viewHolder.icon, ImageDisplayUtil.getThumbnailUrl(object.getLogopath(), 100, 100, 1),
                    R.drawable.ic_elnoren_default);
        }
    }

    /**
     * A video always gets the play marker on the title's right and shows its creator on the
     * content line.
     */
    private void bindVideo(ResourceViewHolder viewHolder, Resource resource, ResVideo object) {
        viewHolder.title.setText(object.getTitle());
        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_tag, 0);
        viewHolder.title.setVisibility(View.VISIBLE);
        viewHolder.content.setText(object.getCreator());
        viewHolder.content.setVisibility(View.VISIBLE);
        ImageDisplayUtil.displayImage(context, viewHolder.icon, ImageDisplayUtil.getThumbnailUrl(object.getImgUrl(), 100, 100, 1),
                R.drawable.ic_elnoren_default);
    }

    /**
     * The content line is assembled from the source config. It is shown only if the result is
     * non-empty, so a null config or any other catalog id leaves it hidden.
     */
    private void bindWeb(ResourceViewHolder viewHolder, Resource resource, ResWeb object) {
        viewHolder.title.setText(object.getResTitle());
        viewHolder.title.setVisibility(View.VISIBLE);
        String content = "";
        SourceConfig sourceConfig = object.getSourceConfig();
        if (sourceConfig != null) {
            // Author and magazine name are joined with "." only when both exist: author "A" and
            // name "M" give "A.M"; name alone gives "M".
            if (StringUtils.isEqual(object.getSourceConfig().getCataid(), "100000001")) {
                if (!StringUtils.isEmpty(sourceConfig.getAuthor())) {
                    content += sourceConfig.getAuthor();
                }
                if (!StringUtils.isEmpty(sourceConfig.getMagname())) {
                    if (!StringUtils.isEmpty(content)) {
                        content += ".";
                    }
                    content += sourceConfig.getMagname();
                }
            } else if (StringUtils.isEqual(object.getSourceConfig().getCataid(), "100000006")) {
                if (!StringUtils.isEmpty(sourceConfig.getAuthor())) {
                    content += sourceConfig.getAuthor() + ".";
                }
                if (!StringUtils.isEmpty(sourceConfig.getMagname())) {
                    content += sourceConfig.getMagname() + ",";
                }
                if (!StringUtils.isEmpty(sourceConfig.getYear())) {
                    content += sourceConfig.getYear();
                }
                if (!StringUtils.isEmpty(sourceConfig.getIssue())) {
                    content += "(" + sourceConfig.getIssue() + ")";
                }
                if (!StringUtils.isEmpty(sourceConfig.getPage())) {
                    if (!StringUtils.isEmpty(content)) {
                        content += ":";
                    }
                    content += sourceConfig.getPage() + ".";
                }
            }
        }
        if (!StringUtils.isEmpty(content)) {
            viewHolder.content.setText(content);
            viewHolder.content.setVisibility(View.VISIBLE);
        }
        ImageDisplayUtil.displayImage(context, viewHolder.icon, ImageDisplayUtil.getThumbnailUrl(object.getResLogo(), 100, 100, 1),
                R.drawable.ic_elnoren_default);
    }

    /**
     * The icon is loaded before the text is set, which has no effect on the result. The owner tag
     * uses the Region's own creator id compared against the AvatarUrlBuilder id.
     */
    private void bindRegion(ResourceViewHolder viewHolder, Resource resource, Region object) {
        ImageDisplayUtil.displayImage(context, viewHolder.icon, ImageDisplayUtil.getThumbnailUrl(object.getAppLogo(), 100, 100, 1),
                R.drawable.ic_elnoren_default);
        viewHolder.title.setVisibility(View.VISIBLE);
        viewHolder.title.setText(object.getName());
        String creatorId = object.getCreatorId();
        String fid = AvatarUrlBuilder.getUserId(context);
        if (StringUtils.isEqual(creatorId, fid)) {
            viewHolder.tag.setVisibility(View.VISIBLE);
        }
    }

    private void bindYunPan(ResourceViewHolder viewHolder, Resource resource, YunPan object) {
        ImageDisplayUtil.displayImage(context, viewHolder.icon, ImageDisplayUtil.getThumbnailUrl(object.getIcon(), 100, 100, 1),
                R.drawable.ic_elnoren_default);
        viewHolder.title.setText(object.getName());
        viewHolder.title.setVisibility(View.VISIBLE);
    }

    /**
     * Topics and notes use a fixed local drawable instead of loading an image, so they never show
     * a stale remote icon.
     */
    private void bindTopic(ResourceViewHolder viewHolder, Resource resource, ResTopic object) {
        viewHolder.icon.setImageResource(R.drawable.ic_resource_topic);
        viewHolder.title.setText(object.getTitle());
        viewHolder.title.setVisibility(View.VISIBLE);
    }

    private void bindNote(ResourceViewHolder viewHolder, Resource resource, ResNote object) {
        viewHolder.icon.setImageResource(R.drawable.ic_resource_note);
        viewHolder.title.setText(object.getTitle());
        viewHolder.title.setVisibility(View.VISIBLE);
    }

    /**
     * A null list yields zero rows, so RecyclerView never asks for a view type or a bind.
     */
    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    /**
     * This is the only place the row kind is decided. The returned ordinal comes back as viewType
     * in onCreateViewHolder, and both sides compare through ViewType ordinals, so they stay
     * consistent.
     */
    @Override
    public int getItemViewType(int position) {
        Resource r = resources.get(position);
        if (StringUtils.isEqual(r.getCataid(), "100000017")) {
            return ViewType.FOLDER.ordinal();
        }
        return ViewType.RESOURCE.ordinal();
    }

    /**
     * The views are looked up through R classes of several modules, so item_group_resource_2 must
     * contain all five ids. A missing id makes findViewById return null, and the first bind that
     * touches that field throws.
     */
    static class ResourceViewHolder extends RecyclerView.ViewHolder {
        final View view;
        CircleImageView icon;
        TextView title;
        TextView tag;
        TextView content;
        ImageButton subscribeButton;

        public ResourceViewHolder(View view) {
            super(view);
            this.view = view;
            icon = (CircleImageView) this.view.findViewById(com.elnoren.reader.R.id.iv_icon);
            title = (TextView) this.view.findViewById(com.fanzhou.bookstore.R.id.tv_title);
            tag = (TextView) this.view.findViewById(R.id.tv_tag);
            content = (TextView) this.view.findViewById(R.id.tv_content);
            subscribeButton = (ImageButton) this.view.findViewById(R.id.btn_subscribe);
        }
    }

    /**
     * name is the only view onBindViewHolder writes for folder rows; its id must exist in
     * item_group_resource_folder_2.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {
        final View view;
        ImageView icon;
        TextView name;

        public FolderViewHolder(View view) {
            super(view);
            this.view = view;
            icon = (ImageView) this.view.findViewById(com.elnoren.reader.R.id.iv_icon);
            name = (TextView) this.view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns all click callbacks into no-ops, because
     * every handler checks for null.
     */
    public void setListener(ResourceClickListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick serves both row kinds. onSubscribe or onUnsubscribe is chosen by the saved state
     * read at bind time. The button only changes after the row is bound again, so the caller must
     * notify the adapter after changing the subscription.
     */
    public interface ResourceClickListener {
        void onItemClick(Resource resource);

        void onSubscribe(Resource resource);
        void onUnsubscribe(Resource resource);
    }

    /**
     * Only ordinals are used, as RecyclerView view-type ints: FOLDER is 0 and RESOURCE is 1.
     */
    public enum ViewType {
        FOLDER,
        RESOURCE;
    }
}
