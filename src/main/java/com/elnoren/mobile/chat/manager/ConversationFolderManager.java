package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.bean.ConversationItem;
import com.elnoren.mobile.chat.dao.ConversationFolderDao;
import com.elnoren.mobile.chat.dao.ConversationItemDao;
import com.elnoren.mobile.chat.util.InitMessages;
import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.fanzhou.task.ListNetworkTask;
import com.fanzhou.task.NetworkTask;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConversationFolderManager extends ContextHolder {
	public static final String SYSTEM_FOLDER_ID = "SYSTEM_MSG_FOLDER";
	public static final String ROOT_FOLDER_ID = "ROOT_SYSTEM_MSG";
	private ConversationFolder systemFolder;

	static List<ConversationFolder> folders;
	public static List<ConversationItem> conversationItems;
	private List<FolderCache> folderCaches;

	private static ConversationFolderManager instance;
	/**
	 * All network and update tasks run one at a time in order on this single thread.
	 */
	private static Executor executor = Executors.newSingleThreadExecutor();

	ConversationFolderDao folderDb;
	ConversationItemDao conversationDb;

	/**
	 * Not synchronized; uses the application context so the singleton does not hold an Activity.
	 */
	public static ConversationFolderManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConversationFolderManager(context.getApplicationContext());
		}
		return instance;
	}

	protected ConversationFolderManager(Context context) {
		super(context);
		folderDb = ConversationFolderDao.getInstance(context);
		conversationDb = ConversationItemDao.getInstance(context);
		folderCaches = new ArrayList<FolderCache>();
		initSystemFolder();
	}

	private void initSystemFolder() {
		systemFolder = new ConversationFolder();
		systemFolder.setId(SYSTEM_FOLDER_ID);
		systemFolder.setName(context.getString(R.string.system_msg));

	}

	private void ensureLoaded() {
		if (folders == null) {
			folders = folderDb.getAll();
		}
		if (conversationItems == null) {
			conversationItems = conversationDb.getAll();
		}
	}

	public List<ConversationFolder> getFolders() {
		ensureLoaded();
		return folders;
	}

	public List<ConversationFolder> getSubFolders(String pid) {
		ensureLoaded();
		boolean pidIsEmpty = TextUtils.isEmpty(pid);
		List<ConversationFolder> subList = new ArrayList<ConversationFolder>();
		for (int i = 0; i < folders.size(); i++) {
			ConversationFolder folder = folders.get(i);
			if (pidIsEmpty) {
				if (folder.isLevel1()) {
					folder.setListSubFolder(getChildFolderIds(folder.getId())); // 将文件夹的子文件夹id也放入ConversationFolder对象
					subList.add(folder);
				}
			} else if (TextUtils.equals(pid, folder.getPid())) {
				folder.setListSubFolder(getChildFolderIds(folder.getId())); // 将文件夹的子文件夹id也放入ConversationFolder对象
				subList.add(folder);
			}
		}
		return subList;
	}

	public ArrayList<String> getChildFolderIds(String folderId) {
		ensureLoaded();
		ArrayList<String> subFolderIds = new ArrayList<String>();
		for (int i = 0; i < folders.size(); i++) {
			ConversationFolder folder = folders.get(i);
			if (TextUtils.equals(folderId, folder.getPid())) {
				subFolderIds.add(folder.getId());
			}
		}
		return subFolderIds;
	}

	public void buildFolderCache() {
		ensureLoaded();
		folderCaches.clear();
		for (int i = 0; i < folders.size(); i++) {
			ConversationFolder folder = folders.get(i);
			if (folder.isLevel1()) {
				FolderCache cache = new FolderCache();
				cache.folder = folder;
				cache.conversionInfoList = new ArrayList<ConversationInfo>();
				cache.lastMsgTime = folder.getUpdateTime();
				folderCaches.add(cache);
			}
		}
	}

	public boolean addConversation(ConversationInfo info) {
		int type = ConversationItem.getTypeFromConversionType(info.getType());
		if (type > 0) {
			FolderCache cache = findFolderCache(info.getId(), type);
			if (cache != null) {
				addToCache(cache, info);
				return true;
			}
		}
		return false;
	}

	private void addToCache(FolderCache cache, ConversationInfo info) {
		if (cache == null || info == null) {
			return;
		}
		cache.conversionInfoList.add(info);
		if (cache.lastMsgTime < info.getLastMsgTime()) {
			cache.lastMsgTime = info.getLastMsgTime();
		}
		
		// Unread counts of types 14 and 22 and of no-disturb conversations are left out of the
		// total; types 14 and 22 only raise the red point instead.
		cache.unReadCount += (!info.isNoDisturbing() && 
			    		 info.getType() != 14 &&
			    		 info.getType() != 22) ? info.getUnReadCount() : 0;
		
		if ((info.getType() == 14 ||
			 info.getType() == 22) 
			 && info.getUnReadCount() > 0) {
			 cache.redPointStatus = 1;
		}
		
		info.setTagObj(cache.folder);
	}

	public String getFolderIdOf(ConversationInfo info) {
		int type = ConversationItem.getTypeFromConversionType(info.getType());
		return findFolderId(info.getId(), type);
	}

	private String findFolderId(String convId, int type) {
		if (TextUtils.isEmpty(convId) || conversationItems == null) {
			return null;
		}
		for (int i = 0; i < conversationItems.size(); i++) {
			ConversationItem item = conversationItems.get(i);
			if (convId.equals(item.getId()) && type == item.getType()) {
				return item.getFolderId();
			}
		}
		return null;
	}

	private FolderCache findFolderCache(String id, int type) {

		if (TextUtils.isEmpty(id)) {
			return null;
		}
		// Unlike findFolderId, there is no null check on conversationItems; buildFolderCache or
		// ensureLoaded must have run first.
		for (int i = 0; i < conversationItems.size(); i++) {
			ConversationItem item = conversationItems.get(i);
			if (id.equals(item.getId()) && type == item.getType()) {
				return findCacheById(item.getFolderId());
			}
		}
		return null;
	}

	private FolderCache findCacheById(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}

		for (int i = 0; i < folderCaches.size(); i++) {
			FolderCache cache = folderCaches.get(i);
			if (id.equals(cache.folder.getId())) {
				return cache;
			}
		}
		return null;
	}

	public List<ConversationInfo> getFolderInfos() {
		List<ConversationInfo> infos = new ArrayList<ConversationInfo>();
		for (int i = 0; i < folderCaches.size(); i++) {
			ConversationInfo convInfo = toConversationInfo(folderCaches.get(i));
			if (convInfo != null) {
				infos.add(convInfo);
			}
		}
		return infos;
	}
	
	private ConversationInfo toConversationInfo(FolderCache cache) {
		return toConversationInfo(cache, true);
	}
			

	private ConversationInfo toConversationInfo(FolderCache caches, boolean recurseSubFolder) {

		ConversationInfo convInfo = null;

		// The public entry only accepts level-1 folders; subfolders are folded in one level deep
		// with recursion off, so deeper nesting is not summed.
		if (caches == null || (recurseSubFolder && !caches.folder.isLevel1())) {
			return null;
		}

		long latestTime = caches.lastMsgTime;
		int unReadCount = caches.unReadCount;
		FolderCache subCache;
		ConversationInfo subInfo;
		if (caches.subFolderList != null && !caches.subFolderList.isEmpty()) {

			for (String subFolderId : caches.subFolderList) {
				subCache = findCacheById(subFolderId);
				if (subCache != null) {
					subInfo = toConversationInfo(subCache, false);
					if (subInfo != null) {
						caches.conversionInfoList.add(subInfo);
						// Example: folder time 100, subfolders at 250 and 80 give 250; unread 2
						// plus 3 and 1 give 6.
						latestTime = Math.max(latestTime, subInfo.getLastMsgTime());
						unReadCount += subInfo.getUnReadCount();
					}
				}
			}

		}
		// subFolderList is cleared after merging, so a second call does not add the same subfolder
		// entries again.
		caches.subFolderList = null;
		convInfo = new ConversationInfo();
		convInfo.setId(caches.folder.getId());
		convInfo.setImageResourse(R.drawable.ic_folder_private);
		convInfo.setType(21);
		convInfo.setTitle(caches.folder.getName());
		convInfo.setLastMsgTime(latestTime);
		convInfo.setUnReadCount(unReadCount);
		convInfo.setTagObj(caches);

		return convInfo;
	}

	public void saveFolder(ConversationFolder folder) {
		folderDb.insertOrUpdate(folder);
		if (folders != null) {
			for (int i = 0; i < folders.size(); i++) {
				ConversationFolder f = folders.get(i);
				// Replaces the folder at the same index to keep its position; a new folder is
				// appended only when the list is already loaded, otherwise the next load reads it
				// from the database.
				if (folder.getId().equals(f.getId())) {
					folders.remove(i);
					folders.add(i, folder);
					return;
				}
			}
		}
		if (folders != null) {
			folders.add(folder);
		}
	}

	public void fetchFolders(final String deleteFolderId, final TaskCallback callback) {
		if (TextUtils.isEmpty(deleteFolderId)) {
			return;
		}
		String url = UrlBuilder.delFolderUrl(context, deleteFolderId);
		NetworkTask<ConversationFolder> delFolderTask = new NetworkTask<ConversationFolder>(
				context, url, ConversationFolder.class, new FolderDeleteTask(this,
						callback, deleteFolderId));
		delFolderTask.executeOnExecutor(executor, new String[] {});
	}

	void removeFolderTree(String folderId) {
		if (folders != null) {
			// Removing shifts the next folder into index i, which the loop then skips.
			for (int i = 0; i < folders.size(); i++) {
				ConversationFolder folder = folders.get(i);
				// folderId must be non-null.
				if (folderId.equals(folder.getId())) {
					folders.remove(i);
				} else if (folderId.equals(folder.getPid())) {
					removeFolderTree(folder.getId());
				}
			}
		}
	}

	public boolean isFolderNameUsed(String pid, String name) {
		// An empty name counts as used, so it is never accepted; the system folder name is
		// reserved too.
		if (name == null || TextUtils.isEmpty(name)) {
			return true;
		}
		ensureLoaded();
		String systemMsg = context.getString(R.string.system_msg);
		if (name.equals(systemMsg)) {
			return true;
		} else {
			for (int i = 0; i < folders.size(); i++) {
				ConversationFolder folder = folders.get(i);
				if (name.equals(folder.getName())) {
					if (!folder.isLevel1()) {
						if (TextUtils.equals(pid, folder.getPid())) {
							return true;
						}
					}
					else {
						// A level-1 name clashes only when creating at the top, where pid is empty
						// or "0".
						if ((TextUtils.isEmpty(pid) || "0".equals(pid))) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public void moveToFolder(ConversationInfo convInfo, String folderId, TaskCallback callback) {
		int type = ConversationItem.getTypeFromConversionType(convInfo.getType());
		moveConversation(convInfo.getId(), type, folderId, callback);
	}

	public void moveConversation(String convId, int convType, String toFolderId, TaskCallback callback) {
		if (TextUtils.isEmpty(convId)) {
			return;
		}

		ensureLoaded();

		String url;
		NetworkTask<ConversationFolder> task;

		// An empty target means removing from the current folder; with no folder known nothing is
		// sent.
		if (TextUtils.isEmpty(toFolderId)) {
			String folderId = findFolderId(convId, convType);
			if (TextUtils.isEmpty(folderId)) {
				return;
			}
			url = UrlBuilder.delFromFolderUrl(folderId, convId, convType);
		} else {
			url = UrlBuilder.addToFolderUrl(context, toFolderId, convId, convType);
		}
		
		task = new NetworkTask<ConversationFolder>(
				context, url, ConversationFolder.class, new FolderMoveTask(this, callback, convId,
						convType, toFolderId));
		task.executeOnExecutor(executor, new String[] {});

	}

	public void fetchSystemFolder(String convId, TaskCallback callback) {
		if(TextUtils.isEmpty(convId)) {
			return;
		}
		
		ensureLoaded();
		String systemFolderId = findFolderId(convId, 1002);
		if(!TextUtils.isEmpty(systemFolderId)) {
			String url = UrlBuilder.delFromFolderUrl(systemFolderId, convId, 1002);
			NetworkTask<ConversationFolder> task = new NetworkTask<ConversationFolder>(
					context, url, ConversationFolder.class, new ConversationDeleteTask(this, callback, convId));
			task.executeOnExecutor(executor, new String[] {});
		}
	}

	public void fetchAllFolders() {
		ensureLoaded();
		String foldersUrl = UrlBuilder.foldersUrl(context);
		ListNetworkTask<ConversationFolder, String, String> task = new ListNetworkTask<ConversationFolder, String, String>(
				context, foldersUrl, ConversationFolder.class, new FolderLoadTask(this));
		task.executeOnExecutor(executor, new String[] {});

	}

	void saveFolders(List<ConversationFolder> folders) {
		List<ConversationItem> items = new ArrayList<ConversationItem>();
		for (ConversationFolder folder : folders) {
			ArrayList<ConversationItem> mlist = folder.getMlist();
			if (mlist != null) {
				items.addAll(mlist);
			}
			folder.setMlist(null); // 移除内嵌会话列表
		}

		// 添加未加入文件夹的系统消息，保存到文件夹列表
		for (int i = 0; i < conversationItems.size(); i++) {
			ConversationItem item = conversationItems.get(i);
			if (ROOT_FOLDER_ID.equals(item.getFolderId()) || SYSTEM_FOLDER_ID.equals(item.getFolderId())) {
				items.add(item);
			}
		}
		// The folder list is swapped only after the embedded conversation lists were pulled out,
		// so cached folders never carry their mlist.
		ConversationFolderManager.folders = folders;
		new FolderUpdateTask(this, items).executeOnExecutor(executor);
	}

	public void restoreConversations() {
		if (null == conversationItems) {
			return;
		}
		String currentUser;
		try {
			currentUser = EMChatManager.getInstance().getCurrentUser();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// 恢复删除的对话，但还没有消息到达
		for (int i = 0; i < conversationItems.size(); i++) {
			ConversationItem item = conversationItems.get(i);
			if (item.getType() == 1001 || item.getType() == 1002) {
				EMConversation oldConv = EMChatManager.getInstance().getConversation(item.getId());
				// Only conversations with no local messages are touched: deleted ones are marked,
				// others get an empty placeholder message at time 0 so the conversation shows up
				// again.
				if (oldConv == null || oldConv.getAllMsgCount() <= 0) {
					if (isDeletedConversation(item)) {
						item.setIsDelConversation(1);
					} else {
						EMMessage msg = InitMessages.createInitMessage();

						msg.setMsgTime(0);
						msg.setFrom(currentUser);
						msg.setTo(item.getId());
						if (item.getType() == 1001) {
							msg.setChatType(EMMessage.ChatType.Chat);
						}
						EMChatManager.getInstance().importMessage(msg, true);

					}

				}
			}
		}
	}

	private boolean isDeletedConversation(ConversationItem convItem) {
		if (conversationItems != null) {
			for (int j = 0; j < conversationItems.size(); j++) {
				ConversationItem item = conversationItems.get(j);
				if (convItem.equals(item)) {
					return item.getIsDelConversation() == 1 ? true : false;
				}
			}
		}
		return false;
	}

    private ConversationItem findConversationItem(ConversationInfo info) {
        int type = ConversationItem.getTypeFromConversionType(info.getType());
        return findConversationItemById(info.getId(), type);
	}

	private ConversationItem findConversationItemById(String id, int type) {
		for (int i = 0; i < conversationItems.size(); i++) {
			ConversationItem item = conversationItems.get(i);
			if (item.getId().equals(id) && item.getType() == type) {
				return item;
			}
		}
		return null;
	}

	public ConversationInfo buildFolderInfo(List<ConversationInfo> infos, boolean removeMatched) {
		ConversationInfo convInfo = null;
		if (infos == null || infos.isEmpty()) {
			return null;
		}
		FolderCache cache = new FolderCache();
		cache.folder = systemFolder;
		cache.conversionInfoList = new ArrayList<ConversationInfo>();
		ConversationInfo info;
		for (int i = 0; i < infos.size(); i++) {
			info = infos.get(i);
			// Despite its name, isInFolder answers "belongs in the system folder".
			if (isInFolder(info)) {
				addToCache(cache, info);
				// Stepping i back keeps the next entry from being skipped after removal.
				if (removeMatched) {
					infos.remove(i);
					i--;
				}
			}
		}
		if (!cache.conversionInfoList.isEmpty()) {
			convInfo = toConversationInfo(cache);
		}
		return convInfo;
	}

	public boolean isInFolder(ConversationInfo convInfo) {
		
			int type = ConversationItem.getTypeFromConversionType(convInfo.getType());
			if (type <= 0) {
				return false;
			}
			return isNotInSystemFolder(convInfo.getId(), type);
	}

	/**
	 * Conversations with no system/root flag count as being in the system folder; a flagged one is
	 * in only if its flag is SYSTEM_FOLDER_ID.
	 */
	private boolean isNotInSystemFolder(String convId, int type) {
		if (TextUtils.isEmpty(convId)) {
			return false;
		}
		for (int i = 0; i < conversationItems.size(); i++) {
			ConversationItem item = conversationItems.get(i);
			if ((SYSTEM_FOLDER_ID.equals(item.getFolderId()) || ROOT_FOLDER_ID.equals(item
					.getFolderId()))&& convId.equals(item.getId())
					&& type == item.getType()) {
				return SYSTEM_FOLDER_ID.equals(item.getFolderId());
			}
		}
		return true;
	}

	public void moveInfoToSystemFolder(ConversationInfo info) {
		int type = ConversationItem.getTypeFromConversionType(info.getType());
		moveToSystemFolder(info.getId(), type);
	}

	public void moveToSystemFolder(String conversationId, int type) {
		setFolderFlag(conversationId, type, true);
	}

	public void moveInfoToRootFolder(ConversationInfo info) {
		int type = ConversationItem.getTypeFromConversionType(info.getType());
		moveToRootFolder(info.getId(), type);
	}

	public void moveToRootFolder(String conversationId, int type) {
		setFolderFlag(conversationId, type, false);
	}

	/**
	 * 设置系统消息文件夹标记
	 * 
	 * @param conversationId
	 *            会话ID
	 * @param type
	 *            类型
	 * @param isSystem
	 *            true-系统消息文件夹，false-从系统消息文件夹移除(移入ROOT_FOLDER_ID)
	 */
	public void setFolderFlag(String conversationId, int type, boolean isSystem) {
		if (TextUtils.isEmpty(conversationId)) {
			return;
		}
		ensureLoaded();
		ConversationItem target = null;
		for (int i = 0; i < conversationItems.size(); i++) {
			ConversationItem item = conversationItems.get(i);
			if (conversationId.equals(item.getId()) && type == item.getType()) {
				target = item;
				break;
			}
		}

		if (target == null) {
			target = new ConversationItem();
			target.setId(conversationId);
			target.setType(type);
			conversationItems.add(target);
		}
		if (isSystem) {
			target.setFolderId(SYSTEM_FOLDER_ID);
		} else {
			target.setFolderId(ROOT_FOLDER_ID);
		}
		target.setUpdateTime(System.currentTimeMillis());
		conversationDb.insertOrUpdate(target);
	}

	public void deleteConversation(ConversationInfo info) {
		ConversationItem item = findConversationItem(info);
		if (item != null && item.getIsDelConversation() != 1) {
			item.setIsDelConversation(1);
			conversationDb.update(item);
		}
	}

	/**
	 * Drops the shared lists and the singleton; the next getInstance reloads from the database.
	 */
	public static void clearCache() {
		folders = null;
		conversationItems = null;
		instance = null;
	}
	
	public void refresh() {
		fetchAllFolders();
	}

	public static class FolderCache implements Parcelable {
		public ConversationFolder folder; // 文件夹对象
		public ArrayList<ConversationInfo> conversionInfoList; // 对话列表
		public ArrayList<String> subFolderList; // 文件夹的子文件夹id
		private long lastMsgTime;
		public int unReadCount;
		public int redPointStatus;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(this.folder, flags);
			dest.writeTypedList(this.conversionInfoList);
			dest.writeStringList(this.subFolderList);
			dest.writeLong(this.lastMsgTime);
			dest.writeInt(this.unReadCount);
			dest.writeInt(this.redPointStatus);
		}

		public FolderCache() {
		}

		protected FolderCache(Parcel in) {
			this.folder = in.readParcelable(ConversationFolder.class.getClassLoader());
			this.conversionInfoList = in.createTypedArrayList(ConversationInfo.CREATOR);
			this.subFolderList = in.createStringArrayList();
			this.lastMsgTime = in.readLong();
			this.unReadCount = in.readInt();
			this.redPointStatus = in.readInt();
		}

		public static final Parcelable.Creator<FolderCache> CREATOR = new FolderCacheCreator();
	}
}
