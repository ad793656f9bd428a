/*
 * Feeds a list view with a run of Resource rows followed by either shared-activity entries or
 * talent entries: a display mode of 1 picks the shared list, and any other mode (or no
 * DisplayModeProvider) picks the talent list. getItemViewType sorts each row into one of six view
 * types by its class and, for resources, by cataid. getView inflates or reuses the matching holder
 * and passes it to a bind method. The bind methods read flags and callbacks that are set through
 * setters, so a change to them shows only when a row is bound again. bindActions shows a row's
 * action buttons and pulls the row container's right margin in by the summed width of those
 * buttons.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.clouddisk.CloudDiskParser;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.LastTopic;
import com.elnoren.mobile.group.SourceConfig;
import com.elnoren.mobile.group.widget.GroupFolderMenu;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.ResourceCategories;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.TalentData;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.database.ResourceLogDao;
import com.elnoren.mobile.resource.flower.SubFlowerPetalManager;
import com.elnoren.mobile.resource.flower.ViewSubPetal;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.TimeUtils;
import com.elnoren.util.AppPaths;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResourceListAdapter extends BaseAdapter {

	/**
	 * bindResource looks for TEMP_DIR + key + ".zip" and for SUBSCRIPT_DIR + key, so both paths
	 * end with a separator and a key can be appended directly.
	 */
	public static final String SUBSCRIPT_DIR = AppPaths.ROOT_DIR + File.separator + "subscript" + File.separator;
	public static final String TEMP_DIR = AppPaths.ROOT_DIR + File.separator + "subscript" + File.separator + "temp" + File.separator;

	/**
	 * The adapter keeps an instance in itemListener, which has package access; no method in this
	 * class calls it directly.
	 */
	public interface ItemActionListener {
		void onRefresh();
		void onOpenShared();
		void onEdit(int pos,Resource item);
		void onStick(Resource resource);
		void onCollect(Resource item);
		void onMove(int pos,Resource item);
		void onDelete(int pos,Resource item);
		void onPublish(int pos,Resource item);
	}

	/**
	 * isAddEnabled asks this checker; with no checker set, the adapter treats the list as being in
	 * edit mode.
	 */
	public interface EditModeChecker{
		boolean isEditMode();
	}

	public interface SharedDataClickListener{
		void onSharedDataClick(SharedData sharedData);
	}

	/**
	 * bindGroup and bindResource call findParentFolder to label a row with its parent folder; a
	 * null result leaves the label hidden.
	 */
	public interface FolderResolver{
		Resource findParentFolder(Resource resource);
		void openResource(Resource folder);
	}

	/**
	 * bindFolder passes the folder's cfid and shows the returned number as the row's resource
	 * count.
	 */
	public interface FolderCountProvider{
		int countResources(long folderId);
	}

	/**
	 * If this listener is set, resources with a supported cataid get a visible relateTagText
	 * outside folder mode, and clicks on it go to a ResourceExtraClickListener.
	 */
	public interface OnCataActionListener {
		void onExtraClick(String key,Object extra,String cataId);
	}

	/**
	 * A mode of 1 makes getCount and getItem append sharedDataList after the resources; any other
	 * value appends talentList. bindCataTag highlights one tab for mode 0 and the other for mode
	 * 1.
	 */
	public interface DisplayModeProvider{
		int getMode();
		void onTabOne();
		void onTabTwo();
	}

	Context context;
	private List<Resource> resources;
	private List<Group> groupList;
	private List<SharedData> sharedDataList;
	private List<TalentData> talentList;
	private LayoutInflater inflater;
	/**
	 * applyDefaultPadding resets this to 90 on each bind, and bindAddButton adds 35 on SDKs below
	 * Jelly Bean.
	 */
	int extraPadding;
	ItemActionListener itemListener;
	SharedDataClickListener sharedDataListener;
	/**
	 * Holds the FolderResolver passed to setFolderResolver.
	 */
	FolderResolver moreListener;
	private FolderCountProvider folderCountProvider;
	/**
	 * ListView needs every getItemViewType result to be below this count, so it must stay larger
	 * than the highest TYPE_ constant, which is 5.
	 */
	private final int viewTypeCount = 6;
	private final int TYPE_RESOURCE = 0;
	private final int TYPE_GROUP = 1;
	private final int TYPE_FOLDER = 2;
	private final int TYPE_CATA = 3;
	private final int TYPE_SHARED = 4;
	private final int TYPE_TALENT = 5;
	private boolean sharedDataVisible = false;
	/**
	 * When true, bindCata skips the cata row, bindResource hides the add button on its normal
	 * path, bindFolder leaves the share label and top tag alone, and isAddEnabled can return true.
	 */
	private boolean hideActions = false;
	/**
	 * Makes isAddEnabled return true whatever the other flags say, and lets cataid "100000001"
	 * rows bind their petals.
	 */
	private boolean allowEdit = false;
	private boolean hideFolderActions = false;
	/**
	 * When false, bindActions shows no buttons, and bindFolder shows a count only in folder mode.
	 */
	private boolean folderActionsEnabled = true;
	private boolean folderMode;
	private boolean stickEnabled = true;
	private SubFlowerPetalManager petalManager;
	OnCataActionListener extraListener;
	DisplayModeProvider tabListener;
	private EditModeChecker editModeChecker;
	/**
	 * The sizes are converted to pixels once in the constructor: 14dp and 12dp of button padding,
	 * and a 16sp width that bindActions uses as the width of each label character.
	 */
	private final int paddingLarge;
	private final int paddingSmall;
	private final int charWidth;
	/**
	 * Both are fixed at 100 and go to buildThumbnailUrl for every remote logo.
	 */
	private final int logoWidth;
	private final int logoHeight;
	private DownloadManager2 downloadManager;

	/**
	 * The adapter keeps references to the caller's lists, so edits to them show on the next
	 * redraw. getCount calls size() on all three, so none may be null.
	 */
	public ResourceListAdapter(Context context,List<Resource> resources,List<SharedData> sharedDataList, List<TalentData> talentList){
		super();
		this.context = context;
		this.resources = resources;
		this.sharedDataList = sharedDataList;
		this.talentList = talentList;
		inflater = LayoutInflater.from(this.context);

		paddingLarge = DensityUtils.dpToPx(context,14);
		paddingSmall = DensityUtils.dpToPx(context,12);
		charWidth = DensityUtils.spToPx(context,16);

		logoWidth = 100;
		logoHeight = 100;
		downloadManager = DownloadManager2.getInstance(context);
	}

	/**
	 * With empty shared and talent lists, getCount equals resources.size() in either mode.
	 */
	public ResourceListAdapter(Context context,List<Resource> resources) {
		this(context,resources,new ArrayList<SharedData>(),new ArrayList<TalentData>());
	}

	@Override
	public int getItemViewType(int position) {
		int result = 0;
		Object object = getItem(position);
		if(object instanceof Resource){
			Resource resource = (Resource)object;
			if(StringUtils.isEqual("100000013", resource.getCataid())){
				result = TYPE_GROUP;
			}else if(StringUtils.isEqual("100000017", resource.getCataid())){
				result = TYPE_FOLDER;
			}else if(StringUtils.isEqual("CATA_TAG", resource.getCataid())){
				result = TYPE_CATA;
			}else{
				result = TYPE_RESOURCE;
			}
		} else if(object instanceof SharedData){
			result = TYPE_SHARED;
		} else if(object instanceof TalentData){
			result = TYPE_TALENT;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public int getCount() {
		if (getDisplayModeProvider() != null && getDisplayModeProvider().getMode() == 1){
			return resources.size() + sharedDataList.size();
		}
		return resources.size() + talentList.size();
	}

	@Override
	public Object getItem(int position) {
		if(position < resources.size()) {
			return resources.get(position);
		}
		if (getDisplayModeProvider() != null && getDisplayModeProvider().getMode() == 1){
			return sharedDataList.get(position - resources.size());
		}
		return talentList.get(position - resources.size());
	}



	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceHolder resourceHolder = null;
		GroupHolder groupHolder = null;
		FolderHolder folderHolder = null;
		CataHolder cataHolder = null;
		SharedDataHolder sharedDataHolder = null;
		TalentHolder talentHolder = null;
		int itemType = getItemViewType(position);

		// The layout is inflated without a parent, so its root layout params are not applied on
		// inflation.
		if(convertView == null){
			switch (itemType) {
				case TYPE_GROUP:
					convertView = inflater.inflate(R.layout.subscription_data_item_group, null);
					groupHolder = new GroupHolder(convertView);
					convertView.setTag(groupHolder);
					break;
				case TYPE_FOLDER:
					convertView = inflater.inflate(R.layout.subscription_data_item_folder, null);
					folderHolder = new FolderHolder(convertView);
					convertView.setTag(folderHolder);
					break;
				case TYPE_CATA:
					convertView = inflater.inflate(R.layout.subscription_data_item_cata, null);
					cataHolder = new CataHolder(convertView);
					convertView.setTag(cataHolder);
					break;
				case TYPE_RESOURCE:
					convertView = inflater.inflate(R.layout.subscription_data_item, null);
					resourceHolder = new ResourceHolder(convertView);
					convertView.setTag(resourceHolder);
					break;
				case TYPE_SHARED:
					convertView = inflater.inflate(R.layout.friends_subdata_list_item, null);
					sharedDataHolder = new SharedDataHolder(convertView);
					convertView.setTag(sharedDataHolder);
					break;
				case TYPE_TALENT:
					convertView = inflater.inflate(R.layout.talent_study_room, null);
					talentHolder = new TalentHolder(convertView);
					convertView.setTag(talentHolder);
					break;
				default:
					break;
			}
		} else {
			switch (itemType) {
				case TYPE_GROUP:
					groupHolder = (GroupHolder) convertView.getTag();
					break;
				case TYPE_FOLDER:
					folderHolder = (FolderHolder) convertView.getTag();
					break;
				case TYPE_CATA:
					cataHolder = (CataHolder) convertView.getTag();
					break;
				case TYPE_RESOURCE:
					resourceHolder = (ResourceHolder)convertView.getTag();
					break;
				case TYPE_SHARED:
					sharedDataHolder = (SharedDataHolder)convertView.getTag();
					break;
				case TYPE_TALENT:
					talentHolder = (TalentHolder)convertView.getTag();
					break;
				default:
					break;
			}
		}
		// Binding runs for both new and recycled views, so each bind method has to reset every
		// view it may have changed on an earlier row.
		switch (itemType) {
			case TYPE_GROUP:
				bindGroup(groupHolder, position);
				break;
			case TYPE_FOLDER:
				bindFolder(folderHolder, position);
				break;
			case TYPE_CATA:
				bindCata(cataHolder, position);
				break;
			case TYPE_RESOURCE:
				bindResource(resourceHolder, position);
				break;
			case TYPE_SHARED:
				bindSharedData(sharedDataHolder, getItem(position));
				break;
			case TYPE_TALENT:
				bindTalent(talentHolder, getItem(position));
				break;
			default:
				break;
		}
		return convertView;
	}

	/**
	 * A subscriber count of 0 hides the count view; any other value is shown as plain text, so 12
	 * becomes "12".
	 */
	private void bindTalent(TalentHolder talentHolder, Object item) {
		if (item instanceof TalentData){
			talentHolder.name.setText(((TalentData) item).getName());
			if (((TalentData) item).getSubCnt() == 0){
				talentHolder.subscribeCount.setVisibility(View.GONE);
			}else {
				talentHolder.subscribeCount.setVisibility(View.VISIBLE);
				talentHolder.subscribeCount.setText(((TalentData) item).getSubCnt() + "");
			}

			ImageDisplayUtil.displayImageWithDefault(context, talentHolder.avatar, ((TalentData) item).getPic(), R.drawable.icon_user_head_portrait);
		}
	}

	/**
	 * loadLogo shows the default cover first, then the remote cover if one is given. Taps on the
	 * user name go to a listener that holds this adapter and the item.
	 */
	private void bindSharedData(SharedDataHolder holder, Object item) {
		if(item instanceof SharedData){
			holder.userName.setText(((SharedData)item).getUname());
			holder.action.setText(((SharedData)item).getActionStr());
			holder.time.setText(TimeUtils.formatTime(((SharedData)item).getInsertTime()));
			holder.title.setText(((SharedData)item).getTitle());

			holder.userName.setOnClickListener(new com.elnoren.mobile.resource.ui.SharedDataClickListener(this, item));
			loadLogo(holder.cover, ((SharedData)item).getCover(), R.drawable.ic_elnoren_default);
		}
	}

	/**
	 * When hideActions is true, the row's views are not touched at all.
	 */
	private void bindCata(CataHolder holder, int position) {
		if(!hideActions) {
			Resource resource = (Resource)getItem(position);
			bindCataTag(resource, holder);
		}
	}

	/**
	 * Mode 0 shows cataName in grey, talentText in blue, and the talent underline. Mode 1 reverses
	 * the colours and shows the cata underline instead. With any other mode, text and colours stay
	 * as they were, but both tab listeners and the refresh button are still wired up with this
	 * holder.
	 */
	private void bindCataTag(Resource resource, CataHolder holder) {
		if(StringUtils.isEqual(resource.getCataid(),"CATA_TAG")){
			if (getDisplayModeProvider() != null && getDisplayModeProvider().getMode() == 0){
				holder.cataName.setText(resource.getCataName());
				holder.cataName.setVisibility(View.VISIBLE);
				holder.cataName.setTextColor(Color.parseColor("#666666"));
				holder.talentText.setText(R.string.talent_study_room);
				holder.talentText.setVisibility(View.VISIBLE);
				holder.talentText.setTextColor(context.getResources().getColor(com.fanzhou.core.R.color.bg_blue));
				holder.talentLine.setVisibility(View.VISIBLE);
				holder.cataLine.setVisibility(View.GONE);
			}else if (getDisplayModeProvider() != null && getDisplayModeProvider().getMode() == 1){
				holder.cataName.setText(resource.getCataName());
				holder.cataName.setTextColor(context.getResources().getColor(com.fanzhou.core.R.color.bg_blue));
				holder.cataLine.setVisibility(View.VISIBLE);
				holder.cataName.setVisibility(View.VISIBLE);
				holder.talentText.setText(R.string.talent_study_room);
				holder.talentText.setTextColor(Color.parseColor("#666666"));
				holder.talentText.setVisibility(View.VISIBLE);
				holder.talentLine.setVisibility(View.GONE);
			}
			holder.talentText.setOnClickListener(new TabOneClickListener(this, holder));
			holder.cataName.setOnClickListener(new TabTwoClickListener(this, holder));
			holder.refreshButton.setVisibility(View.VISIBLE);
			holder.refreshButton.setTextColor(context.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
			holder.refreshLoading.setVisibility(View.GONE);
			holder.refreshButton.setOnClickListener(new TabLoadClickListener(this, holder));
		}
	}

	/**
	 * Share type 0 gives the public label, 2 gives the private label and private icon, and 3 gives
	 * the friends label. Any other value, such as 1, gives no label and the private icon. A count
	 * is shown whenever a provider exists and either folderMode or folderActionsEnabled is true.
	 */
	private void bindFolder(FolderHolder holder, int position) {
		// The label is hidden first because a recycled row may still show the previous folder's
		// label.
		holder.shareType.setVisibility(View.GONE);
		bindActions(position, holder);
		Resource resource = (Resource)getItem(position);
		FolderInfo json = ResourceUtils.getFolderInfo(resource);
		holder.title.setText(json.getFolderName());
		String shareTypeText = "";
		int defaultLogo = R.drawable.ic_folder_share;
		if(json.getShareType()==0){ //公开
			shareTypeText = context.getString(R.string.note_SharewithPublic);
		}else if(json.getShareType()==2){ //私有
			shareTypeText = context.getString(R.string.bookCollections_Private);
			defaultLogo = R.drawable.ic_folder_private;
		}else if(json.getShareType()==3){
			shareTypeText = context.getString(R.string.note_SharewithFriends);
		}else{
			defaultLogo = R.drawable.ic_folder_private;
		}
		if(!hideActions && !StringUtils.isEmpty(shareTypeText)) {
			holder.shareType.setText(shareTypeText);
			holder.shareType.setVisibility(View.VISIBLE);
		}
		if(!hideActions){
			if(resource.getTopsign() == 1){
				holder.topTag.setVisibility(View.VISIBLE);
			}else{
				holder.topTag.setVisibility(View.GONE);
			}
		}
		holder.folderLogo.setImageResource(defaultLogo);
		// This menu is built in code by FolderHolder, not taken from the layout, and folder rows
		// always keep it hidden.
		holder.folderMenu.setVisibility(View.GONE);
		if(folderCountProvider != null && !folderMode && folderActionsEnabled){
			holder.msgCount.setVisibility(View.GONE);

			int resourceCount = folderCountProvider.countResources(json.getCfid());

			holder.resourceCount.setText(resourceCount + "");
			holder.resourceCount.setVisibility(View.VISIBLE);

		}else if(folderCountProvider != null && folderMode){
			holder.msgCount.setVisibility(View.GONE);

			int resourceCount = folderCountProvider.countResources(json.getCfid());
			holder.resourceCount.setText(resourceCount + "");
			holder.resourceCount.setVisibility(View.VISIBLE);

		}else{
			holder.msgCount.setVisibility(View.GONE);
			holder.resourceCount.setVisibility(View.GONE);
		}
	}

	/**
	 * The time, content and parent-folder views are hidden before matching, so a recycled row
	 * shows them only if this group supplies them. The group is matched against groupList by
	 * bbsid, and the first match wins.
	 */
	private void bindGroup(GroupHolder holder, int position) {
		Resource resource = (Resource)getItem(position);
		applyDefaultPadding(holder,resource);
		bindActions(position, holder);
		holder.time.setVisibility(View.GONE);
		holder.content.setVisibility(View.GONE);
		holder.folder.setVisibility(View.GONE);
		if(resource!=null){
			Group json = ResourceUtils.getGroup(resource);
			holder.title.setText(json.getName());
			holder.groupView.setVisibility(View.VISIBLE);
			holder.folderMenu.setVisibility(View.GONE);
			holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if(groupList!=null && !groupList.isEmpty()) {
				for(Group value:groupList) {
					if(StringUtils.isEqual(json.getBbsid(),value.getBbsid())) {
						// A last-update time of 0 or less leaves the time hidden.
						if(value.getLastUpdateTime()>0) {
							holder.time.setVisibility(View.VISIBLE);
							holder.time.setText(TimeUtils.formatUpdateTime(value.getLastUpdateTime(), context));
						}
						bindGroupTopic(holder.content, value);
						// Any unread message count shows the menu with empty text, as a marker
						// only.
						if(value.getGroupUnReadMsgCount()>0) {
							holder.folderMenu.setText("");
							holder.folderMenu.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			}
			// Without a logo image, the head is built from the group's photo list.
			if(json.getLogo_img() == null){
				holder.groupHead.setPhotoList(json.getPhotoList());
			}else {
				holder.groupHead.setUrl(json.getLogo_img().getLitimg());
			}
			if(moreListener!=null) {
				Resource folderResource = moreListener.findParentFolder(resource);
				if(folderResource!=null) {
					FolderInfo folderInfo = ResourceUtils.getFolderInfo(folderResource);
					if(folderInfo != null) {
						String folderName = folderInfo.getFolderName();
						if(!StringUtils.isBlank(folderName)) {
							holder.folder.setText(folderName);
							holder.folder.setOnClickListener(new ResourceMoreClickListener(this, folderResource));
							// A parent folder with cfid -1 is shown in grey (0xff999999) and
							// cannot be clicked; any other folder is blue (0xff0099ff) and opens
							// through ResourceMoreClickListener.
							if(folderInfo.getCfid() == -1) {
								holder.folder.setTextColor(0xff999999);
								holder.folder.setClickable(false);
							} else {
								holder.folder.setTextColor(0xff0099ff);
								holder.folder.setClickable(true);
							}
							holder.folder.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}


	/**
	 * Builds creator name, a full-width colon, then the topic text. The text is the topic title,
	 * else its content, else a fixed bracketed placeholder. With no last topic, the text is empty,
	 * so the view stays hidden as bindGroup left it.
	 */
	private void bindGroupTopic(TextView content,Group group){
		LastTopic lastTopic = group.getLastTopic();
		String topicUser = lastTopic!=null && !StringUtils.isBlank(lastTopic.getCreaterName())?
				lastTopic.getCreaterName()+"："
				:"";
		String topicContent = "";
		if(lastTopic == null){
			topicContent = "";
		}else if(!StringUtils.isBlank(lastTopic.getTopicTitle())){
			topicContent = lastTopic.getTopicTitle();
		}else if(!StringUtils.isBlank(lastTopic.getTopicContent())){
			topicContent = lastTopic.getTopicContent();
		}else {
			topicContent = "[图片]";
		}
		if(!StringUtils.isBlank(topicContent)){
			content.setText(topicUser+topicContent);
			content.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * This method reads resources directly, so it only works for positions inside the resource
	 * list. Every optional tag and text is hidden first, then the branch for the parsed content
	 * class shows what applies, and the closing block sizes the title padding to fit the visible
	 * tags.
	 */
	private void bindResource(ResourceHolder holder, int position) {
		int placeHolder = R.drawable.ic_elnoren_default;
		String logo = null;
		Resource resource = resources.get(position);
		holder.folderName.setVisibility(View.GONE);
		if(resource!=null){
			holder.msgCount2.setVisibility(View.GONE);
			applyDefaultPadding(holder,resource);
			if(!hideActions){
				bindAddButton(position,holder);
				bindActions(position,holder);
			}else{
				holder.addButton.setVisibility(View.GONE);
			}
			// The parsed object decides the branch below; an object of any other class gets no
			// title, logo or content here.
			Object obj = ResourceUtils.parseContent(resource);
			holder.content.setVisibility(View.GONE);
			holder.title.setMaxLines(2);
			holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.relateTag.setVisibility(View.GONE);
			holder.logo.setVisibility(View.VISIBLE);
			holder.subCount.setVisibility(View.GONE);
			holder.petalView.setVisibility(View.GONE);
			holder.relateTagText.setVisibility(View.GONE);
			holder.cataTag.setVisibility(View.GONE);
			holder.topTag.setVisibility(View.GONE);
			holder.downloaded.setVisibility(View.GONE);
			if(obj instanceof AppInfo){
				AppInfo appinfo = (AppInfo)obj;
				holder.title.setText(((AppInfo)obj).getName());
				// For cataids "0", "100000009" and "100000003", the app ids for the shelf and the
				// four string-resource sites get bundled icons. Other apps load their logo URL
				// over the default home icon.
				if(StringUtils.isEqual(((AppInfo)obj).getCataId(), "0") || StringUtils.isEqual(((AppInfo)obj).getCataId(), "100000009") || StringUtils.isEqual(((AppInfo)obj).getCataId(), "100000003")){
					int logoResId = R.drawable.home_icon_default;
					if(StringUtils.isEqual(((AppInfo)obj).getAppId(), "tushu")){
						logoResId = R.drawable.home_icon_bookshelf;
						logo = null;
					}else if(StringUtils.isEqual(((AppInfo)obj).getAppId(),context.getString(R.string.site_id_res_book_mark))){
						logoResId = R.drawable.ic_resource_bookmark;
						logo = null;
					}else if(StringUtils.isEqual(((AppInfo)obj).getAppId(),context.getString(R.string.site_id_res_course))){
						logoResId = R.drawable.ic_resource_course;
						logo = null;
					}else if(StringUtils.isEqual(((AppInfo)obj).getAppId(),context.getString(R.string.site_id_res_cloud))){
						logoResId = R.drawable.ic_resource_cloud;
						logo = null;
					}else if(StringUtils.isEqual(((AppInfo)obj).getAppId(),context.getString(R.string.site_id_res_down))){
						logoResId = R.drawable.img_downloadcenter;
						logo = null;
					}else{
						logo = appinfo.getLogoUrl();
					}
					loadLogo(holder.logo, logo, logoResId);
				}else{
					// For this cataid, the author is rendered as HTML in the content line. Petals
					// are bound when hideActions or allowEdit is set, and the relate tag is shown
					// when the creator id in the content equals the current user id.
					if(StringUtils.isEqual(((AppInfo)obj).getCataId(),"100000001")){
						if(hideActions) {
							bindAddButton(position, holder);
						}
						String unit = ((AppInfo)obj).getAuthor();
						if(!StringUtils.isBlank(unit)){
							holder.content.setText(Html.fromHtml(unit));
							holder.content.setVisibility(View.VISIBLE);
						}
						if(hideActions || allowEdit) {
							bindPetals(holder, ((AppInfo) obj).getName(), position, resource);
						}
						if(!hideActions){
							String creator = ResourceUtils.getCreatorId(resource.getContent());
							String own = AvatarUrlBuilder.getUserId(context);
							if(StringUtils.isEqual(creator,own)){
								holder.relateTag.setVisibility(View.VISIBLE);
							}
						}
						// The key loses everything up to and including its first underscore, so
						// "abc_123" checks TEMP_DIR/123.zip and SUBSCRIPT_DIR/123. The downloaded
						// tag needs one of those files to exist and the download manager to hold a
						// task for the stripped key.
						String key = resource.getKey();
						if(key != null) {
							key = stripPrefix(key);
							String fileZipPath = TEMP_DIR+key+".zip";
							String fileZipUnPath = SUBSCRIPT_DIR+key;
							File fileZip = new File(fileZipPath);
							File fileUnZip = new File(fileZipUnPath);
							DownloadTask Task = downloadManager.getTask(key);
							if(fileZip.exists()){
								if (Task != null){
									holder.downloaded.setVisibility(View.VISIBLE);
								}
							}else if(fileUnZip.exists()){
								if (Task != null){
									holder.downloaded.setVisibility(View.VISIBLE);
								}
							}
						}
					}else if(StringUtils.isEqual(((AppInfo)obj).getCataId(),"100000006")){
						String unit = ((AppInfo)obj).getUnit();
						if(!StringUtils.isBlank(unit)){
							holder.content.setText(unit);
							holder.content.setVisibility(View.VISIBLE);
						}
						if(hideActions) {
							bindAddButton(position, holder);
						}
					}
					// Both special cataids and any other AppInfo outside the first group land here
					// and load the logo URL.
					logo = ((AppInfo)obj).getLogoUrl();
					loadLogo(holder.logo, logo, R.drawable.ic_elnoren_default);
				}
			}else if(obj instanceof RssChannelInfo){
				holder.title.setText(((RssChannelInfo)obj).getChannel());
				logo = ((RssChannelInfo)obj).getLogoUrl();
				if(StringUtils.isBlank(logo)){
					logo = ((RssChannelInfo)obj).getImgUrl();
				}
				if(StringUtils.isEqual(resource.getCataid(),"100000005")){
					bindAddButton(position,holder);
					placeHolder = R.drawable.ic_elnoren_default;
				}else if(StringUtils.isEqual(resource.getCataid(), "100000011")){
					holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_play_tag), null);
					holder.content.setText(((RssChannelInfo)obj).getVideoOwner());
					holder.content.setVisibility(View.VISIBLE);
					placeHolder = R.drawable.ic_elnoren_default;
				}else if(StringUtils.isEqual(resource.getCataid(), "100000012")){
					placeHolder = R.drawable.iv_audio_nomal;
					holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_play_tag), null);
					holder.content.setText("共"+((RssChannelInfo)obj).getEpisode()+"集");
					holder.content.setVisibility(View.VISIBLE);
				}
				loadLogo(holder.logo, logo, placeHolder);
			}else if (obj instanceof Clazz){
				holder.title.setText(((Clazz)obj).course!=null?((Clazz)obj).course.name:null);
				String intro = ((Clazz)obj).course!=null?((Clazz)obj).course.teacherfactor:null;
				if(!StringUtils.isBlank(intro)){
					holder.content.setText(intro);
					holder.content.setVisibility(View.VISIBLE);
				}
				// A null course leaves the title and intro empty and the logo at its placeholder.
				loadLogo(holder.logo, ((Clazz)obj).course!=null?((Clazz)obj).course.imageurl:logo, R.drawable.resource_course_logo);
			}else if(obj instanceof Course){
				// The relate tag is shown when the course creator is the current user, and, unlike
				// for Region rows, hideActions is not checked.
				holder.title.setText(((Course)obj).name);
				String intro = ((Course)obj).teacherfactor;
				if(!StringUtils.isBlank(intro)){
					holder.content.setText(intro);
					holder.content.setVisibility(View.VISIBLE);
				}
				if(StringUtils.isEqual(((Course)obj).creatorId, AvatarUrlBuilder.getUserId(context))) {
					holder.relateTag.setVisibility(View.VISIBLE);
				}
				loadLogo(holder.logo, ((Course)obj).imageurl, R.drawable.resource_course_logo);
			}else if(obj instanceof FolderInfo){
				holder.title.setText(((FolderInfo)obj).getFolderName());
				if(StringUtils.isEqual(resource.getCataid(),"100000014")){
					logo = ((FolderInfo)obj).getLogopath();
					loadLogo(holder.logo, logo, R.drawable.ic_elnoren_default);
				}
			}else if (obj instanceof ResVideo){
				holder.title.setText(((ResVideo)obj).getTitle());
				holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_play_tag), null);
				holder.content.setText(((ResVideo)obj).getCreator());
				holder.content.setVisibility(View.VISIBLE);

				loadLogo(holder.logo, ((ResVideo)obj).getImgUrl(), R.drawable.ic_elnoren_default);
			}else if(obj instanceof ResWeb){
				// For cataid "100000001" the intro is author and magazine joined by a dot: author
				// "A" and magazine "M" give "A.M". For "100000006", author "A", magazine "J", no
				// year, issue "3" and page "12" trace to "A.J,(3):12.".
				holder.title.setText(((ResWeb)obj).getResTitle());
				String intro = "";
				SourceConfig config = ((ResWeb)obj).getSourceConfig();
				if(config!=null){
					if(StringUtils.isEqual(((ResWeb)obj).getSourceConfig().getCataid(), "100000001")){
						if(!StringUtils.isEmpty(config.getAuthor()))
							intro += ""+config.getAuthor();
						if(!StringUtils.isEmpty(config.getMagname())){
							if(!StringUtils.isEmpty(intro))
								intro += ".";
							intro += config.getMagname();
						}
					}else if(StringUtils.isEqual(((ResWeb)obj).getSourceConfig().getCataid(), "100000006")){
						if(!StringUtils.isEmpty(config.getAuthor())){
							intro += config.getAuthor()+".";
						}
						if(!StringUtils.isEmpty(config.getMagname()))
							intro += config.getMagname()+",";
						if(!StringUtils.isEmpty(config.getYear()))
							intro += config.getYear();
						if(!StringUtils.isEmpty(config.getIssue()))
							intro += "("+config.getIssue()+")";
						if(!StringUtils.isEmpty(config.getPage())){
							if(!StringUtils.isEmpty(intro)){
								intro += ":";
							}
							intro += config.getPage()+".";
						}
					}
				}
				if(!StringUtils.isEmpty(intro)){
					holder.content.setText(intro);
					holder.content.setVisibility(View.VISIBLE);
				}

				loadLogo(holder.logo, ((ResWeb)obj).getResLogo(), R.drawable.ic_resource_webview);
			}else if(obj instanceof Region){
				logo = ((Region)obj).getAppLogo();
				loadLogo(holder.logo, logo, R.drawable.ic_elnoren_default);
				holder.title.setText(((Region)obj).getName());
				if(!hideActions && StringUtils.isEqual(((Region)obj).getCreatorId(), AvatarUrlBuilder.getUserId(context))){
					holder.relateTag.setVisibility(View.VISIBLE);
				}
			}else if(obj instanceof YunPan){
				// A non-empty icon URL is loaded over the cloud-file default; otherwise
				// CloudDiskParser picks a local icon for the file.
				String icon = ((YunPan)obj).getIcon();
				if(!StringUtils.isEmpty(icon)){
					loadLogo(holder.logo, icon, R.drawable.cloud_file_defualt_pic);
				} else {
					int iconResId = CloudDiskParser.getFileIconResId(context, (YunPan)obj);
					holder.logo.setImageResource(iconResId);
				}
				holder.title.setText(((YunPan)obj).getName());
			}else if(obj instanceof ResTopic){
				loadLogo(holder.logo, null, R.drawable.ic_resource_topic);
				holder.title.setText(((ResTopic)obj).getTitle());
			}else if(obj instanceof ResNote){
				loadLogo(holder.logo, null, R.drawable.ic_resource_note);
				holder.title.setText(((ResNote)obj).getTitle());
			}

			// This follows the same parent-folder rule as bindGroup: cfid -1 gives a grey label
			// that cannot be clicked, anything else a blue one, but clicks go to
			// ResourceMoreClickListenerAlt.
			if(moreListener!=null){
				Resource folderResource = moreListener.findParentFolder(resource);
				if(folderResource!=null) {
					FolderInfo folderInfo = ResourceUtils.getFolderInfo(folderResource);
					if(folderInfo != null) {
						String folderName = folderInfo.getFolderName();
						if(!StringUtils.isBlank(folderName)) {
							holder.folderName.setText(folderName);
							holder.folderName.setOnClickListener(new ResourceMoreClickListenerAlt(this, folderResource));
							if(folderInfo.getCfid() == -1) {
								holder.folderName.setTextColor(0xff999999);
								holder.folderName.setClickable(false);
							} else {
								holder.folderName.setTextColor(0xff0099ff);
								holder.folderName.setClickable(true);
							}
							holder.folderName.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			// The relate text appears only when a cata listener is set, the cataid is one of the
			// three accepted by isSupportedCata, and the adapter is not in folder mode.
			if(extraListener!=null && isSupportedCata(resource.getCataid()) && !folderMode) {
				holder.relateTagText.setVisibility(View.VISIBLE);
				holder.relateTagText.setOnClickListener(new ResourceExtraClickListener(this, resource, obj));
			}
		}
		// The recent-use time is shown only for resources that pass isOwnedResource and have a log
		// entry for the logged-in user, cataid and key; formatTime formats it.
		holder.recentTime.setVisibility(View.GONE);
		if (isOwnedResource(resource)) {
			UserInfo userInfo = LoginManager.getInstance(context).getUser();
			ResourceLog resourceLog = ResourceLogDao.getInstance(context).findResourceLog(userInfo.getId(), resource.getCataid(), resource.getKey());
			if (resourceLog != null) {
				holder.recentTime.setText(formatTime(resourceLog.getUpdateTime()));
				holder.recentTime.setVisibility(View.VISIBLE);
			}
		}
		if(resource != null && resource.getTopsign() == 1){
			holder.topTag.setVisibility(View.VISIBLE);
		}

		// reserve room to the right of the title for every visible tag
		int paddingPx = DensityUtils.dpToPx(context, 6);
		int marginPx = DensityUtils.dpToPx(context, 4);
		if(holder.petalView.getVisibility() == View.VISIBLE){
			paddingPx += DensityUtils.dpToPx(context, 32);
			marginPx += DensityUtils.dpToPx(context, 32);
		}
		if(holder.relateTag.getVisibility() == View.VISIBLE){
			paddingPx += DensityUtils.dpToPx(context, 32);
			marginPx += DensityUtils.dpToPx(context, 32);
		}
		if(holder.topTag.getVisibility() == View.VISIBLE){
			paddingPx += DensityUtils.dpToPx(context, 32);
			marginPx += DensityUtils.dpToPx(context, 32);
		}
		if(holder.downloaded.getVisibility() == View.VISIBLE){
			paddingPx += DensityUtils.dpToPx(context, 32);
			marginPx += DensityUtils.dpToPx(context, 32);
		}
		if(paddingPx <= DensityUtils.dpToPx(context, 2)){
			paddingPx = 0;
			marginPx = 0;
		}
		holder.title.setPadding(0, 0, paddingPx, 0);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.tagLayout
				.getLayoutParams();
		// When the tag layout has no params yet, wrap-content margin params are created so the
		// negative left margin can still be applied.
		if (mlp == null) {
			mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mlp.leftMargin = -marginPx;
		holder.tagLayout.setLayoutParams(mlp);
	}

	/**
	 * Accepts exactly three cataids: "100000001", "100000006" and "100000005".
	 */
	private boolean isSupportedCata(String cataid){
		return cataid.equals("100000001") || cataid.equals("100000006") || cataid.equals("100000005");
	}

	/**
	 * Does nothing without a petal manager. Otherwise it hands over the petal view, key, title and
	 * a callback built from this adapter, the position and the resource.
	 */
	private void bindPetals(ResourceHolder holder,String title,int position,Resource resource) {
		if(petalManager != null){
			petalManager.bindSubPetal(holder.petalView, resource.getKey(), title, new ResourceMoveCallback(this, position, resource));
		}
	}

	/**
	 * Sets extraPadding back to 90 on every call, whatever holder or resource is passed.
	 */
	private void applyDefaultPadding(ResourceItemHolder holder, Resource resource){
		extraPadding = 90;
	}


	/**
	 * The button shows only when isAddEnabled allows it. If ResourceDao already holds this key and
	 * cataid for the current user's id and unit, it shows the un-add icon with
	 * ItemActionListener2; otherwise it shows the add icon with ResourceCollectListener. Both
	 * lookups read the logged-in user.
	 */
	private void bindAddButton(int position, ResourceHolder holder) {
		Resource resource = resources.get(position);
		if(isAddEnabled(position,resource)) {
			holder.addButton.setVisibility(View.VISIBLE);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				extraPadding += 35;
			}
			if(ResourceDao.getInstance(context).existsResource(getCurrentUser().getId(),getCurrentUser().getUnitId(),resource.getKey(),resource.getCataid())){
				holder.addButton.setImageResource(R.drawable.channel_btn_unadd);
				holder.addButton.setOnClickListener(new ItemActionListener2(this, position, resource));
			}else{
				holder.addButton.setImageResource(com.fanzhou.core.R.drawable.channel_btn_add);
				holder.addButton.setOnClickListener(new ResourceCollectListener(this, resource));
			}
		} else {
			holder.addButton.setVisibility(View.GONE);
		}
	}

	/**
	 * allowEdit alone returns true. Otherwise the result is hideActions and not in edit mode, so
	 * with no checker set (edit mode assumed) it returns false even when hideActions is true.
	 */
	private boolean isAddEnabled(int position, Resource resource) {
		if(allowEdit) {
			return true;
		}
		boolean inEditMode = true;
		if(editModeChecker != null) {
			inEditMode = editModeChecker.isEditMode();
		}
		return hideActions && !inEditMode;
	}


	/** Whether the row's petals sit beside its add button, which takes the wider offset. */
	boolean isPetalOpen(int position, Resource resource) {
		return isAddEnabled(position, resource);
	}

	private UserInfo getCurrentUser(){
		return LoginManager.getInstance(context).getUser();
	}

	/**
	 * Every button is hidden first. Then, for rows that pass the filter, one case applies.
	 * Built-in apps get Move only, owned resources get Delete only, and other resources can get
	 * Stick, Move, Edit and Delete. Each visible button adds 2×padding plus charWidth per
	 * character to extraLength. At 2x density, a two-character Delete adds 2×28 + 32×2 = 120 px.
	 */
	private void bindActions(int position,ResourceItemHolder holder) {
		int extraLength = 0;
		if(holder.publish!=null){
			holder.publish.setVisibility(View.GONE);
		}
		holder.stick.setVisibility(View.GONE);
		holder.move.setVisibility(View.GONE);
		holder.delete.setVisibility(View.GONE);
		if(holder.edit!=null) {
			holder.edit.setVisibility(View.GONE);
		}
		Resource resource = resources.get(position);
		// No buttons are shown for cata rows, for folder rows when hideFolderActions is set, for
		// shared rows unless sharedDataVisible is set, for any row when folderActionsEnabled is
		// false, and for cataid "0". The row is read from resources, so this method serves
		// resource-list rows only.
		if(!(getItemViewType(position) == TYPE_SHARED && !sharedDataVisible)
				&& !(getItemViewType(position) == TYPE_FOLDER && hideFolderActions)
				&& !(getItemViewType(position) == TYPE_CATA)
				&& folderActionsEnabled
				&& !StringUtils.isEqual(resource.getCataid(),"0")){
			if(isBuiltInApp(resource)){
				holder.move.setText(getText(R.string.bookCollections_Move));
				holder.move.setPadding(paddingLarge, 0, paddingLarge, 0);
				extraLength += 2 * paddingLarge + charWidth * holder.move.getText().toString().trim().length();
				holder.move.setVisibility(View.VISIBLE);
			}else{
				if(isOwnedResource(resource)){
					holder.delete.setText(context.getString(R.string.bookCollections_Delete));
					holder.delete.setPadding(paddingLarge, 0, paddingLarge, 0);
					extraLength += 2 * paddingLarge + charWidth * holder.delete.getText().toString().trim().length();
					holder.delete.setVisibility(View.VISIBLE);
				}else{
					if(!ResourceCategories.isLibraryResource(resource) && stickEnabled){
						// A row already pinned (topsign 1) gets the four-character label with
						// small padding; any other row gets the two-character label with large
						// padding. The width estimate uses 4 or 2 characters to match.
						if(resource.getTopsign() == 1) {
							holder.stick.setText("取消置顶");
							holder.stick.setPadding(paddingSmall, 0, paddingSmall, 0);
							extraLength += 2 * paddingSmall + charWidth * 4;
						} else {
							holder.stick.setText("置顶");
							holder.stick.setPadding(paddingLarge, 0, paddingLarge, 0);
							extraLength += 2 * paddingLarge + charWidth * 2;
						}
						holder.stick.setVisibility(View.VISIBLE);
					}

					if(isStickable(position)) {
						holder.move.setText(getText(R.string.bookCollections_Move));
						holder.move.setPadding(paddingLarge, 0, paddingLarge, 0);
						extraLength += 2 * paddingLarge + charWidth * 2;
						holder.move.setVisibility(View.VISIBLE);
					}
					if(StringUtils.isEqual(resource.getCataid(), "100000017")) {
						holder.edit.setText(getText(R.string.bookCollections_Edit));
						holder.edit.setPadding(paddingLarge, 0, paddingLarge, 0);
						extraLength += 2 * paddingLarge + charWidth * 2;
						holder.edit.setVisibility(View.VISIBLE);
					}
					// Delete appears only when the resource needs course auth. For cataid
					// "100000002", only keys containing "tea" get large padding, and for
					// "100000001" only the creator gets large padding.
					if(ResourceCategories.needsCourseAuth(resource)){
						if(StringUtils.isEqual(resource.getCataid(), "100000017")){
							holder.delete.setText(getText(R.string.bookCollections_Delete));
							holder.delete.setPadding(paddingLarge, 0, paddingLarge, 0);
							extraLength += 2 * paddingLarge + charWidth * holder.delete.getText().toString().trim().length();
						}else if(StringUtils.isEqual(resource.getCataid(), "100000002")){
							if(resource.getKey().contains("tea")) {
								holder.delete.setText(getText(R.string.bookCollections_Delete));
								holder.delete.setPadding(paddingLarge, 0, paddingLarge, 0);
								extraLength += 2 * paddingLarge + charWidth * holder.delete.getText().toString().trim().length();
							}else {
								holder.delete.setText(getText(R.string.bookCollections_Delete));
								holder.delete.setPadding(paddingSmall, 0, paddingSmall, 0);
								extraLength += 2 * paddingLarge + charWidth * holder.delete.getText().toString().trim().length();
							}
						}else if(StringUtils.isEqual(resource.getCataid(), "100000001")) {
							String creator = ResourceUtils.getCreatorId(resource.getContent());
							String own = AvatarUrlBuilder.getUserId(context);
							if(creator != null && creator.equals(own)){
								holder.delete.setText(getText(R.string.bookCollections_Delete));
								holder.delete.setPadding(paddingLarge, 0, paddingLarge, 0);
								extraLength += 2 * paddingLarge + charWidth * holder.delete.getText().toString().trim().length();
							}else{
								holder.delete.setText(context.getString(R.string.bookCollections_Delete));
								holder.delete.setPadding(paddingSmall, 0, paddingSmall, 0);
								extraLength += 2 * paddingSmall + charWidth * holder.delete.getText().toString().trim().length();
							}
						}else {
								holder.delete.setText(context.getString(R.string.bookCollections_Delete));
								holder.delete.setPadding(paddingSmall, 0, paddingSmall, 0);
								extraLength += 2 * paddingSmall + charWidth * holder.delete.getText().toString().trim().length();
							}
						holder.delete.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// The right margin is set on every bind, so a row with no buttons gets 0 and a recycled
		// row loses its old offset.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.container
				.getLayoutParams();
		mlp.rightMargin = -extraLength;
		holder.container.setLayoutParams(mlp);
		// Listeners are attached even to hidden buttons, so each holds the position and resource
		// from this bind, not from an earlier row.
		holder.stick.setOnClickListener(new ResourceShareListener(this, resource));
		if(holder.edit!=null) {
			holder.edit.setOnClickListener(new ItemClickListener2(this, position, resource));
		}
		holder.move.setOnClickListener(new ItemMenuListener(this, position, resource));
		holder.delete.setOnClickListener(new ItemPrimaryListener(this, position, resource));
		if(holder.publish!=null) {
			holder.publish.setOnClickListener(new ItemDeleteListener(this, position, resource));
		}
	}

	/**
	 * Returns true when the resource parses to an AppInfo whose app id is one of the four site ids
	 * from string resources: bookmark, course, cloud and download.
	 */
	private boolean isBuiltInApp(Resource resource) {
		AppInfo appInfo = ResourceUtils.getAppInfo(resource);
		return appInfo!=null && (StringUtils.isEqual(appInfo.getAppId()
				, context.getResources().getString(R.string.site_id_res_book_mark))
				|| StringUtils.isEqual(appInfo.getAppId()
				, context.getResources().getString(R.string.site_id_res_course))
				|| StringUtils.isEqual(appInfo.getAppId()
				, context.getResources().getString(R.string.site_id_res_cloud))
				|| StringUtils.isEqual(appInfo.getAppId()
				, context.getResources().getString(R.string.site_id_res_down)));
	}

	public String getText(int id){
		return context.getString(id);
	}

	/**
	 * Compares cfid with the fixed value -65281; a null resource gives false.
	 */
	private boolean isOwnedResource(Resource resource) {
		return resource!=null && resource.getCfid()==-65281;
	}

	/**
	 * Shared and cata rows, and resources with topsign 2, return false. bindActions uses the
	 * result to decide whether to show Move.
	 */
	private boolean isStickable(int position) {
		int viewType = getItemViewType(position);
		if(viewType==TYPE_SHARED || viewType == TYPE_CATA) {
			return false;
		}
		if(position<resources.size()&& resources.get(position).getTopsign() == 2) {
			return false;
		}
		return true;
	}

	/**
	 * The placeholder is set first, so a recycled view drops its previous image. A non-empty URL
	 * is then turned into a 100×100 thumbnail URL and displayed.
	 */
	private void loadLogo(ImageView logoView,String logo,int placeHolder){
		logoView.setImageResource(placeHolder);
		if(!StringUtils.isEmpty(logo)){
			String imageUrl = ImageDisplayUtil.buildThumbnailUrl(logo, logoWidth, logoHeight, 1);
			ImageDisplayUtil.displayImage(context, logoView, imageUrl);
		}
	}

	/**
	 * bindGroup scans this list on every group bind; a null or empty list skips the scan, and the
	 * row shows no time, topic or unread marker.
	 */
	public void setGroupList(List<Group> groupList) {
		this.groupList = groupList;
	}

	public void setItemActionListener(ItemActionListener listener){
		itemListener = listener;
	}

	/**
	 * Only the TYPE_SHARED check in bindActions reads this flag.
	 */
	public void setSharedDataVisible(boolean sharedDataVisible){
		this.sharedDataVisible = sharedDataVisible;
	}

	public void setHideFolderActions(boolean hideFolderActions){
		this.hideFolderActions = hideFolderActions;
	}

	public void setHideActions(boolean hideActions) {
		this.hideActions = hideActions;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	/**
	 * Holds the views of the talent_study_room layout; the name view comes from a different R
	 * class than the other ids.
	 */
	class TalentHolder{
		ImageView avatar;
		TextView name;
		TextView subscribeCount;
		TextView praised;
		TextView praiseButton;

		public TalentHolder(View convertView){
			name = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
			avatar = (ImageView) convertView.findViewById(R.id.ivUser);
			subscribeCount = (TextView) convertView.findViewById(R.id.tvSubscribeCount);
			praised = (TextView) convertView.findViewById(R.id.tvPraised);
			praiseButton = (TextView) convertView.findViewById(R.id.btnPraise);
		}
	}

	class SharedDataHolder{
		private ImageView cover;
		private TextView userName;
		private TextView action;
		private TextView time;
		private TextView title;

		public SharedDataHolder(View convertView) {
			cover = (ImageView)convertView.findViewById(R.id.ivLogo);
			userName = (TextView)convertView.findViewById(R.id.tvUser);
			action = (TextView)convertView.findViewById(R.id.tvOpera);
			time = (TextView)convertView.findViewById(R.id.tvTime);
			title = (TextView)convertView.findViewById(R.id.tvResName);
		}

	}

	/**
	 * Without a petal manager, bindPetals does nothing and the petal view stays hidden.
	 */
	public void setPetalManager(SubFlowerPetalManager petalManager) {
		this.petalManager = petalManager;
	}

	public void setSharedDataClickListener(
			SharedDataClickListener sharedDataClickListener) {
		this.sharedDataListener = sharedDataClickListener;
	}

	public void setEditModeChecker(EditModeChecker editModeChecker){
		this.editModeChecker = editModeChecker;
	}

	/**
	 * The resolver is stored as moreListener and read by bindGroup and bindResource.
	 */
	public void setFolderResolver(FolderResolver folderResolver) {
		this.moreListener = folderResolver;
	}

	public void setFolderCountProvider(FolderCountProvider folderCountProvider) {
		this.folderCountProvider = folderCountProvider;
	}

	/**
	 * In folder mode, bindFolder still shows counts but bindResource never shows the relate text.
	 */
	public void setFolderMode(boolean folderMode) {
		this.folderMode = folderMode;
	}

	public void setFolderActionsEnabled(boolean folderActionsEnabled) {
		this.folderActionsEnabled = folderActionsEnabled;
	}

	public void setCataActionListener(OnCataActionListener cataActionListener) {
		this.extraListener = cataActionListener;
	}

	public DisplayModeProvider getDisplayModeProvider() {
		return tabListener;
	}

	public void setDisplayModeProvider(DisplayModeProvider displayModeProvider) {
		this.tabListener = displayModeProvider;
	}

	/**
	 * Removes text up to and including the first underscore only, so "sub_ab_c" becomes "ab_c". A
	 * key with no underscore is returned unchanged, and null gives null.
	 */
	private String stripPrefix(String key) {
		String stripped = null;
		if(key!=null) {
			stripped = key;
			int index = key.indexOf("_");
			if(index!=-1) {
				stripped = key.substring(index+1);
			}
		}
		return stripped;
	}

	public class ResourceHolder extends ResourceItemHolder{
		public ImageView iconView;
		public CircleImageView logo;
		public TextView content;
		public TextView relateTag;
		public ImageView addButton;
		public TextView subCount;
		public TextView praiseCount;
		public ViewSubPetal petalView;
		public TextView folderName;
		public TextView msgCount2;
		public RelativeLayout searchTag;
		public RelativeLayout tagLayout;
		public TextView relateTagText;
		public View cataTag;
		public TextView topTag;
		public TextView downloaded;
		private final TextView recentTime;

		/**
		 * Calls super first so the shared action views and title are found before the
		 * resource-specific views.
		 */
		public ResourceHolder(View convertView){
			super(convertView);
			logo = (CircleImageView)convertView.findViewById(R.id.ivLogo);
			content = (TextView)convertView.findViewById(com.fanzhou.core.R.id.tvContent);
			relateTag = (TextView)convertView.findViewById(R.id.tvCreateTag);
			addButton = (ImageView)convertView.findViewById(R.id.ibtnAdd);
			subCount = (TextView)convertView.findViewById(R.id.tvSubCnt);
			praiseCount = (TextView)convertView.findViewById(R.id.tvPraiseCnt);
			petalView = (ViewSubPetal) convertView.findViewById(R.id.flowerView);
			folderName = (TextView)convertView.findViewById(R.id.tvFolder);
			msgCount2 = (TextView)convertView.findViewById(R.id.tvMsgCount);
			searchTag = (RelativeLayout) convertView.findViewById(R.id.rlSearchTag);
			tagLayout = (RelativeLayout) convertView.findViewById(R.id.rlTag);
			relateTagText = (TextView) convertView.findViewById(R.id.tvRelate);
			cataTag = convertView.findViewById(R.id.rlCataTag);
			topTag = (TextView) convertView.findViewById(R.id.tv_top);
			downloaded = (TextView) convertView.findViewById(R.id.ivDownloaded);
			recentTime = (TextView) convertView.findViewById(R.id.tvRecentTime);
		}
	}




	/**
	 * The unread menu is built in code and anchored to the group head. The title is looked up
	 * again under another R class's name id, replacing the base holder's lookup.
	 */
	class GroupHolder extends ResourceItemHolder{

		public GroupHead groupHead;
		public GroupFolderMenu folderMenu;
		public FrameLayout groupView;
		public TextView content;
		public TextView time;
		public TextView folder;

		public GroupHolder(View convertView){
			super(convertView);
			groupHead = (GroupHead)convertView.findViewById(R.id.groupHead);
			folderMenu = new GroupFolderMenu(convertView.getContext());
			folderMenu.setTargetView(groupHead);
			groupView = (FrameLayout)convertView.findViewById(R.id.flGroupView);
			title = (TextView)convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
			content = (TextView)convertView.findViewById(com.fanzhou.core.R.id.tvContent);
			time = (TextView)convertView.findViewById(R.id.tvTime);
			folder = (TextView)convertView.findViewById(R.id.tvFolder);
		}

	}

	/**
	 * Holds the action strip and title shared by resource, group and folder rows. findViewById
	 * returns null for ids missing from a layout, which is why publish and edit are null-checked
	 * where they are used.
	 */
	class ResourceItemHolder{
		public View container;
		public TextView stick;
		public TextView publish;
		public TextView move;
		public TextView delete;
		public TextView title;
		public TextView msgCount;
		public TextView edit;

		public ResourceItemHolder(View convertView){
			container = convertView.findViewById(com.fanzhou.bookstore.R.id.itemContainer);
			stick = (TextView)convertView.findViewById(R.id.tvStick);
			publish = (TextView)convertView.findViewById(R.id.tvPublish);
			move = (TextView)convertView.findViewById(R.id.tvMove);
			delete = (TextView)convertView.findViewById(com.fanzhou.bookstore.R.id.tvDelete);
			title = (TextView)convertView.findViewById(io.vov.vitamio.R.id.tvTitle);
			msgCount = (TextView)convertView.findViewById(R.id.tvMsgCount);
			edit = (TextView) convertView.findViewById(R.id.tvEdit);
		}
	}

	/**
	 * Holds the two tab labels with their underlines, plus the refresh button and its progress
	 * view, which bindCataTag hides.
	 */
	class CataHolder{
		TextView cataName;
		View cataLine;
		TextView talentText;
		View talentLine;
		Button refreshButton;
		CircleProgressBar refreshLoading;

		public CataHolder(View convertView){
			cataName = (TextView)convertView.findViewById(R.id.tvCata);
			cataLine = convertView.findViewById(R.id.cataLine);
			talentText = (TextView)convertView.findViewById(R.id.tvTalent);
			talentLine = convertView.findViewById(R.id.talentLine);
			refreshButton = (Button) convertView.findViewById(R.id.btnRefresh);
			refreshLoading = (CircleProgressBar) convertView.findViewById(R.id.refreshLoading);
		}
	}

	/**
	 * The menu is built in code and anchored to the folder logo. topTag shows the pinned state
	 * when actions are not hidden.
	 */
	class FolderHolder extends ResourceItemHolder{

		public ImageView folderLogo;
		public GroupFolderMenu folderMenu;
		public TextView resourceCount;
		public TextView shareType;
		public TextView topTag;

		public FolderHolder(View convertView){
			super(convertView);
			folderLogo = (ImageView)convertView.findViewById(R.id.ivFolderLogo);
			folderMenu = new GroupFolderMenu(convertView.getContext());
			folderMenu.setTargetView(folderLogo);
			resourceCount = (TextView)convertView.findViewById(R.id.tvResourceCount);
			shareType = (TextView)convertView.findViewById(R.id.tvShareType);
			topTag = (TextView)convertView.findViewById(R.id.tv_top);
		}
	}

	/**
	 * When false, bindActions shows no Stick button for any row.
	 */
	public void setStickEnabled(boolean enabled){
		this.stickEnabled = enabled;
	}

	/**
	 * Compares the year of the timestamp with the current year in the default time zone. A
	 * timestamp from this year gives "MM-dd HH:mm"; any other year gives "yyyy-MM-dd HH:mm".
	 */
	private String formatTime(long lastUpdateDate) {
		String currentYear = new SimpleDateFormat("yyyy").format(new Date()).toString();
		String paramYear = new SimpleDateFormat("yyyy").format(new Date(lastUpdateDate)).toString();
		if (currentYear.equals(paramYear)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(new Date(lastUpdateDate)).toString();
		} else {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(lastUpdateDate)).toString();
		}
	}

}
