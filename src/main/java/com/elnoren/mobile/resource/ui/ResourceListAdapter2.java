/*
 * Turns a list of Resource entries into rows of an editable list, each with a selection checkbox,
 * a logo or folder icon, a title, an optional top tag and an optional subtitle. getView inflates a
 * row or reuses a recycled one through ViewHolder, syncs the checkbox with the
 * ResourceActionListener's selection state and then calls bindData. bindData asks ResourceUtils
 * for the typed object behind each Resource and picks title, subtitle, play tag and logo by that
 * object's class and cataid. loadLogo shows a built-in drawable at once and then requests a
 * 100x100 thumbnail when a URL is present. setListener must be called before the list is first
 * drawn, because getView queries the listener for every row.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.clouddisk.CloudDiskParser;
import com.elnoren.mobile.group.SourceConfig;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class ResourceListAdapter2 extends BaseAdapter
{
    /**
     * Supplies each row's selection state to getView; the adapter keeps it in the package-visible
     * listener field, where the item listeners built with this adapter can reach it.
     */
    public static interface ResourceActionListener
    {
        public abstract boolean isItemSelected(Resource resource);

        public abstract void onItemRemoved(Resource resource);

        public abstract void onItemSelected(Resource resource);
    }

    /**
     * Caches a row's child views once per inflated row, so a recycled row is rebound without
     * calling findViewById again.
     */
    class ViewHolder
    {

        public CheckBox checkBox;
        public CircleImageView logo;
        public ImageView folderIcon;
        public TextView title;
        public TextView topTag;
        public TextView subtitle;

        public ViewHolder(View view)
        {
            checkBox = (CheckBox)view.findViewById(R.id.cb_check);
            logo = (CircleImageView)view.findViewById(R.id.ivLogo);
            folderIcon = (ImageView)view.findViewById(R.id.ivFolder);
            title = (TextView)view.findViewById(io.vov.vitamio.R.id.tvTitle);
            topTag = (TextView)view.findViewById(R.id.tv_top);
            subtitle = (TextView)view.findViewById(com.fanzhou.core.R.id.tvContent);
        }
    }


    /**
     * Pixel sizes read from dimension resources in the constructor.
     */
    private final int itemWidth;
    private final int itemHeight;
    private Context context;
    /**
     * Holds the list passed to the constructor, not a copy, so the caller changes its contents and
     * then calls notifyDataSetChanged.
     */
    private List<Resource> resources;
    private LayoutInflater inflater;
    ResourceActionListener listener;

    public Object getItem(int position)
    {
        return getResource(position);
    }

    /**
     * Reads both image dimensions once here instead of on every bind.
     */
    public ResourceListAdapter2(Context context, List<Resource> list)
    {
        this.context = context;
        resources = list;
        inflater = LayoutInflater.from(context);
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.resource_image_size_width);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.resource_image_size_height);
    }

    public int getCount()
    {
        return resources.size();
    }

    public Resource getResource(int position)
    {
        return resources.get(position);
    }

    /**
     * The id is the row position, so ids shift whenever entries are added or removed above a row.
     */
    public long getItemId(int position)
    {
        return (long)position;
    }

    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // A null view means nothing can be recycled: inflate the row layout and attach a new
        // holder as its tag; otherwise reuse the holder stored on the recycled row.
        if(view == null)
        {
            view = inflater.inflate(R.layout.edit_subscription_data_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder)view.getTag();
        }
        final Resource resource = getResource(position);
        // The old listener is removed first, so that setting the checked state for this row
        // doesn't fire the listener left from the row's previous resource.
        holder.checkBox.setOnCheckedChangeListener(null);
        {
            if(listener.isItemSelected(resource)){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
        }
        holder.checkBox.setOnEditorActionListener(new ItemEditorActionListener(this));

        // A new checked listener is attached only after the state is set, and is bound to this
        // position's resource.
        holder.checkBox.setOnCheckedChangeListener(new ItemCheckedChangeListener(this, resource));
        // A resource whose cataid is "0" gets the checkbox_unnable drawable; every other cataid
        // gets checkbox_group_member.
        if(StringUtils.equals(resource.getCataid(),"0"))
            holder.checkBox.setButtonDrawable(R.drawable.checkbox_unnable);
        else
            holder.checkBox.setButtonDrawable(R.drawable.checkbox_group_member);
        bindData(holder, position);
        return view;
    }

    /**
     * this_menthod used to set data to each item of listview,of determining that what the data be showed
     */
    private void bindData(ViewHolder viewholder, int position)
    {
        // Starts from the generic default logo; the AppInfo and RSS branches may swap it for
        // another drawable before calling loadLogo.
        int defaultLogo = R.drawable.ic_elnoren_default;
                Resource resource = getResource(position);
                // These resets run on every bind because rows are recycled: the logo is visible,
                // the folder icon hidden, the subtitle hidden and the title's right-hand play tag
                // cleared, and each branch turns back on only what its type needs.
                viewholder.logo.setVisibility(View.VISIBLE);
                viewholder.folderIcon.setVisibility(View.GONE);
                // The top tag is shown only when topsign is exactly 1.
                if(resource.getTopsign() == 1)
                    viewholder.topTag.setVisibility(View.VISIBLE);
                else
                    viewholder.topTag.setVisibility(View.GONE);
                // The branches below are an instanceof chain, so the first matching class wins and
                // an object of none of these classes gets only the reset state above.
                Object obj = ResourceUtils.getResourceObject(resource);
                viewholder.subtitle.setVisibility(View.GONE);
                viewholder.title.setMaxLines(2);
                viewholder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewholder.logo.setVisibility(View.VISIBLE);
        // show different content according to the diferent module.
                if(obj instanceof AppInfo)
                {
                    viewholder.title.setText(((AppInfo)obj).getName());
                    // For AppInfo, cataids "0", "100000009" and "100000003" use home_icon_default
                    // as the fallback logo.
                    if(StringUtils.equals(((AppInfo)obj).getCataId(), "0") || 
                            StringUtils.equals(((AppInfo)obj).getCataId(), "100000009") || 
                            StringUtils.equals(((AppInfo)obj).getCataId(), "100000003"))
                        defaultLogo = R.drawable.home_icon_default;
                    // Cataid "100000001" shows the author as subtitle and "100000006" shows the
                    // unit, each only when not blank.
                    if(StringUtils.equals(((AppInfo)obj).getCataId(), "100000001"))
                    {
                        String author = ((AppInfo)obj).getAuthor();
                        if(!StringUtils.isBlank(author))
                        {
                            viewholder.subtitle.setText(author);
                            viewholder.subtitle.setVisibility(View.VISIBLE);
                        }
                    } else
                    if(StringUtils.equals(((AppInfo)obj).getCataId(), "100000006"))
                    {
                        String unit = ((AppInfo)obj).getUnit();
                        if(!StringUtils.isBlank(unit))
                        {
                            viewholder.subtitle.setText(unit);
                            viewholder.subtitle.setVisibility(View.VISIBLE);
                        }
                    }
                    // The app with id "tushu" gets an empty URL, so loadLogo leaves only the
                    // bookshelf drawable and never loads a remote image.
                    if(StringUtils.equals(((AppInfo)obj).getAppId(), "tushu"))
                        loadLogo(viewholder.logo, "", R.drawable.home_icon_bookshelf);
                    else
                        loadLogo(viewholder.logo, ((AppInfo)obj).getLogoUrl(), defaultLogo);
                }
                else if(obj instanceof RssChannelInfo)
                {
                    viewholder.title.setText(((RssChannelInfo)obj).getChannel());
                    // Falls back to the image URL when the channel has no logo URL.
                    String logoUrl = ((RssChannelInfo)obj).getLogoUrl();
                    if(StringUtils.isBlank(logoUrl))
                        logoUrl = ((RssChannelInfo)obj).getImgUrl();
                    // For RSS, cataid "100000011" adds the play tag and shows the video owner as
                    // subtitle, without a blank check.
                    if(StringUtils.equals(resource.getCataid(), "100000011"))
                    {
                        viewholder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_play_tag), null);
                        viewholder.subtitle.setText(((RssChannelInfo)obj).getVideoOwner());
                        viewholder.subtitle.setVisibility(View.VISIBLE);
                    }
                    // Cataid "100000012" adds the play tag, switches the fallback logo to the
                    // audio drawable and builds the subtitle by wrapping the episode value between
                    // two fixed strings.
                    if(StringUtils.equals(resource.getCataid(), "100000012"))
                    {
                        defaultLogo = R.drawable.iv_audio_nomal;
                        viewholder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_play_tag), null);
                        viewholder.subtitle.setText((new StringBuilder()).append("\u5171").append(((RssChannelInfo)obj).getEpisode()).append("\u96C6").toString());
                        viewholder.subtitle.setVisibility(View.VISIBLE);
                    }
                    loadLogo(viewholder.logo, logoUrl, defaultLogo);
                }
                else if(obj instanceof Clazz)
                {
                    // A Clazz without a course gets a null title and a null teacher, so the
                    // subtitle stays hidden.
                    viewholder.title.setText(((Clazz)obj).course!=null?((Clazz)obj).course.name:null);
                    String teacher = ((Clazz)obj).course!=null?((Clazz)obj).course.teacherfactor:null;
                    if(!StringUtils.isBlank(teacher))
                    {
                        viewholder.subtitle.setText(teacher);
                        viewholder.subtitle.setVisibility(View.VISIBLE);
                    }
                    loadLogo(viewholder.logo, "", R.drawable.resource_course_logo);
                }
                else if(obj instanceof Course)
                {
                    viewholder.title.setText(((Course)obj).name);
                    String teacher = ((Course)obj).teacherfactor;
                    if(!StringUtils.isBlank(teacher))
                    {
                        viewholder.subtitle.setText(teacher);
                        viewholder.subtitle.setVisibility(View.VISIBLE);
                    }
                    loadLogo(viewholder.logo, "", R.drawable.resource_course_logo);
                }
                else if(obj instanceof FolderInfo)
                {
                    // Folders replace the round logo with a folder icon: share types 0 and 3 show
                    // the shared folder drawable, and type 2 or any other value shows the private
                    // one.
                    FolderInfo folderinfo = (FolderInfo)obj;
                    viewholder.title.setText(folderinfo.getFolderName());
                    viewholder.logo.setVisibility(View.GONE);
                    if(folderinfo.getShareType() == 0)
                        viewholder.folderIcon.setImageResource(R.drawable.ic_folder_share);
                    else
                    if(folderinfo.getShareType() == 2)
                        viewholder.folderIcon.setImageResource(R.drawable.ic_folder_private);
                    else
                    if(folderinfo.getShareType() == 3)
                        viewholder.folderIcon.setImageResource(R.drawable.ic_folder_share);
                    else
                        viewholder.folderIcon.setImageResource(R.drawable.ic_folder_private);
                    viewholder.folderIcon.setVisibility(View.VISIBLE);
                }
                else if(obj instanceof ResVideo)
                {
                    // Videos always show the play tag and the creator subtitle, even when the
                    // creator is empty.
                    viewholder.title.setText(((ResVideo)obj).getTitle());
                    viewholder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_play_tag), null);
                    viewholder.subtitle.setText(((ResVideo)obj).getCreator());
                    viewholder.subtitle.setVisibility(View.VISIBLE);
                    loadLogo(viewholder.logo, ((ResVideo)obj).getImgUrl(), R.drawable.ic_elnoren_default);
                }
                else if(obj instanceof ResWeb)
                {
                    // For web resources the subtitle is a citation string built from the source
                    // config; it stays empty, and the subtitle hidden, when the config is null or
                    // its cataid matches neither branch.
                    String citation = "";
                    ResWeb resweb = (ResWeb)obj;
                    viewholder.title.setText(resweb.getResTitle());
                    SourceConfig sourceconfig = resweb.getSourceConfig();
                    if(sourceconfig != null)
                        if(StringUtils.equals(((ResWeb)obj).getSourceConfig().getCataid(), "100000001"))
                        {
                            if(!StringUtils.isEmpty(sourceconfig.getAuthor()))
                            {
                                // For cataid "100000001" the author and the magazine name are
                                // joined with "." only when both are present: author "A" and name
                                // "M" give "A.M", and only "M" gives "M".
                                citation = (new StringBuilder()).append(citation).append(sourceconfig.getAuthor()).toString();
                            }
                            if(!StringUtils.isEmpty(sourceconfig.getMagname()))
                            {
                                if(!StringUtils.isEmpty(citation))
                                    citation = (new StringBuilder()).append(citation).append(".").toString();
                                citation = (new StringBuilder()).append(citation).append(sourceconfig.getMagname()).toString();
                            }
                        } else
                        if(StringUtils.equals(((ResWeb)obj).getSourceConfig().getCataid(), "100000006"))
                        {
                            // For cataid "100000006" each present part is appended in turn: author
                            // "A", name "M", year "Y", issue "3", page "12" give "A." then "A.M,"
                            // then "A.M,Y" then "A.M,Y(3)" then "A.M,Y(3):12.".
                            if(!StringUtils.isEmpty(sourceconfig.getAuthor()))
                            {
                                citation = (new StringBuilder()).append(sourceconfig.getAuthor()).append(".").toString();
                            }
                            if(!StringUtils.isEmpty(sourceconfig.getMagname()))
                            {
                                citation = (new StringBuilder()).append(citation).append(sourceconfig.getMagname()).append(",").toString();
                            }
                            if(!StringUtils.isEmpty(sourceconfig.getYear()))
                            {
                                citation = (new StringBuilder()).append(citation).append(sourceconfig.getYear()).toString();
                            }
                            if(!StringUtils.isEmpty(sourceconfig.getIssue()))
                                citation = (new StringBuilder()).append(citation).append("(").append(sourceconfig.getIssue()).append(")").toString();
                            // The ":" before the page is added only when something precedes it, so
                            // a page alone gives "12.".
                            if(!StringUtils.isEmpty(sourceconfig.getPage()))
                            {
                                if(!StringUtils.isEmpty(citation))
                                    citation = (new StringBuilder()).append(citation).append(":").toString();
                                citation = (new StringBuilder()).append(citation).append(sourceconfig.getPage()).append(".").toString();
                            }
                        }
                    if(!StringUtils.isEmpty(citation))
                    {
                        viewholder.subtitle.setText(citation);
                        viewholder.subtitle.setVisibility(View.VISIBLE);
                    }
                    // Web resources fall back to the webview drawable when the logo URL is empty.
                    loadLogo(viewholder.logo, resweb.getResLogo(), R.drawable.ic_resource_webview);
                }
                else if(obj instanceof YunPan)
                {
                    YunPan yunpan = (YunPan)obj;
                    viewholder.title.setText(yunpan.getName());
                    // Cloud-disk entries with an icon URL load it remotely; without one,
                    // CloudDiskParser picks a local drawable, which is set directly without
                    // loadLogo.
                    if(!StringUtils.isEmpty(yunpan.getIcon()))
                    {
                        loadLogo(viewholder.logo, yunpan.getIcon(), R.drawable.ic_elnoren_default);
                    } else
                    {
                        int iconResource = CloudDiskParser.getIconResource(context, yunpan);
                        viewholder.logo.setImageResource(iconResource);
                    }
                }
                else if(obj instanceof Region)
                {
                    Region region = (Region)obj;
                    loadLogo(viewholder.logo, region.getAppLogo(), R.drawable.ic_elnoren_default);
                    viewholder.title.setText(region.getName());
                }
                else if(obj instanceof ResTopic)
                {
                    ResTopic restopic = (ResTopic)obj;
                    // Topics and notes pass a null URL, so loadLogo shows only their fixed
                    // drawable.
                    loadLogo(viewholder.logo, null, R.drawable.ic_resource_topic);
                    viewholder.title.setText(restopic.getTitle());
                }
                else if(obj instanceof ResNote)
                {
                    ResNote resnote = (ResNote)obj;
                    loadLogo(viewholder.logo, null, R.drawable.ic_resource_note);
                    viewholder.title.setText(resnote.getTitle());
                }
    }

    /**
     * this_menthod used to show the logoUrl of list-items
     */
    private void loadLogo(ImageView civLogo, String logoUrl, int defaultLogo)
    {
        // The default is set first, so a recycled row never keeps the previous row's image while
        // the new one loads, and an empty or null URL leaves just the default.
        civLogo.setImageResource(defaultLogo);
        if(!StringUtils.isEmpty(logoUrl)){
		    // Asks ImageDisplayUtil for a 100x100 thumbnail URL of the logo and displays it into
		    // the same view.
		    String thumbnailUrl = ImageDisplayUtil.getThumbnailUrl(logoUrl, 100, 100, 1);
		    ImageDisplayUtil.display(context, civLogo, thumbnailUrl);
        }
    }

    public void setListener(ResourceActionListener resourceactionlistener)
    {
        listener = resourceactionlistener;
    }




}
