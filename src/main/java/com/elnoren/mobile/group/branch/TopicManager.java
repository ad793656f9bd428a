/*
 * Central point for topic and folder actions and the events that follow them. Actions that reach
 * the server (praise, topic delete, pin, choice, folder delete) run only for a logged-in user,
 * each on a new Thread running a Load task that holds the application context. Their results come
 * back through the shared handler, either to a per-call callback or to the registered listener
 * sets. Praise requests are limited to one at a time per topic id through loadingTopicIds, and the
 * notify methods fan out to listeners that callers add and remove themselves.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TopicManager {

	/**
	 * Created eagerly when the class initializes, so getInstance never returns null and all
	 * callers share one handler and one set of listeners.
	 */
	private static TopicManager instance = new TopicManager();

	public static TopicManager getInstance() {
		return instance;
	}

	/**
	 * The no-argument constructor binds the handler to the Looper of whichever thread first
	 * initializes TopicManager. Every Deliver task and NotifyActionTask runs there.
	 */
	Handler handler = new Handler();
	/**
	 * Ids of topics with a praise request in flight. sendTopicAction adds an id before starting
	 * LoadActionTask, and that task removes it when it is done.
	 */
	Set<Integer> loadingTopicIds = new HashSet<Integer>();
	/**
	 * Every loop over this set skips null entries.
	 */
	Set<TopicEventListener> topicListeners = new HashSet<TopicEventListener>();

	private Set<TopicStateListener> stateListeners = new HashSet<TopicStateListener>();

	Set<TopicChangeListener> changeListeners = new HashSet<TopicChangeListener>();

	public void openTopicBody(Activity activity, Group groupInfo, Topic topic,ArrayList<TopicFolder> folderlist) {
		openTopicBodyForResult(activity, groupInfo, topic,folderlist, 0);
	}

	public void openTopicBodyForResult(Activity activity, Group groupInfo,
			Topic topic,ArrayList<TopicFolder> folderlist, int requestCode) {
		// TopicBodyActivity receives all three values in one Bundle under the extra key "args".
		Bundle bundle = new Bundle();
		bundle.putParcelable("topic", topic);
		bundle.putParcelable("groupInfo", groupInfo);
		bundle.putParcelableArrayList("folderlist", folderlist);
		Intent intent = new Intent(activity, TopicBodyActivity.class);
		intent.putExtra("args", bundle);
		// A request code of 0 means no result is wanted. openTopicBody passes 0, so it starts the
		// activity plainly; a code of 5, for example, would come back to onActivityResult with 5.
		if (requestCode == 0) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Topic动作
	 *
	 * @param action 0:点赞  1:取消赞
	 */
	public void sendTopicAction(Context context, int topicId, int action) {
		// A logged-out caller gets no request and no feedback.
		if (LoginManager.getInstance(context).isLoggedIn()) {
			UserInfo userInfo = LoginManager.getInstance(context).getUserInfo();
			// A call for a topic whose request is still running is dropped, so two quick taps send
			// one request.
			if (!loadingTopicIds.contains(topicId)){
				loadingTopicIds.add(topicId);
				// Action 0 builds the add-praise URL; any other value, not only 1, builds the
				// cancel URL.
				String url = action == 0 ? UrlBuilder.addPraiseUrl(topicId,userInfo.getId()) 
						: UrlBuilder.cancelPraiseUrl(topicId,userInfo.getId());
				// The worker keeps the application context rather than the caller's, so the thread
				// does not hold on to an activity.
				Context appContext = context.getApplicationContext();
				new Thread(new LoadActionTask(this,appContext,url,action,topicId)).start();
			}
		}
	}

	public void notifyTopicAction(int topicId, int action) {
		// Listeners are not called here. The notification is posted, so they run later on the
		// handler's thread, even when this is called from LoadActionTask's worker.
		handler.post(new NotifyActionTask(this,topicId,action));
	}

	public void deleteTopic(Context context, Group groupInfo, Topic topic, TopicCallback callback) {
		if (LoginManager.getInstance(context).isLoggedIn()) {
			UserInfo userInfo = LoginManager.getInstance(context).getUserInfo();
			Context appContext = context.getApplicationContext();
			// Integer.parseInt throws NumberFormatException if the group id string is not a
			// decimal integer.
			String url = UrlBuilder.deleteTopicUrl(userInfo.getId(), Integer.parseInt(groupInfo.getId()), topic.getId());
			// onLoadStart runs on the caller's thread before the worker starts; onLoadComplete
			// follows through DeliverTopicDetailTask.
			if (callback != null) {
				callback.onLoadStart(topic);
			}
			new Thread(new LoadTopicDetailTask(this,appContext,url,callback,topic)).start();
		}
	}

	/**
	 * Tells the topic change listeners a topic was edited.
	 */
	public void onTopicUpdated(Topic topic) {
		for (TopicChangeListener l : changeListeners) {
			l.onTopicUpdated(topic);
		}
	}

	/**
	 * A topic was deleted on another screen: both kinds of listeners drop it.
	 */
	public void onTopicDeleted(Topic topic) {
		notifyTopicDeleted(topic);
	}

	/**
	 * A topic's praise state changed on another screen: both kinds of listeners take it.
	 */
	public void onTopicPraiseChanged(int topicId, int isPraise) {
		// Unlike onTopicUpdated, this goes through the handler, so listeners hear of the change
		// asynchronously.
		notifyTopicAction(topicId, isPraise);
	}

	public void topTopic(Context context, Topic topic, TopicCallback callback) {
		if (LoginManager.getInstance(context).isLoggedIn()) {
			UserInfo userInfo = LoginManager.getInstance(context).getUserInfo();
			Context appContext = context.getApplicationContext();
			// A top value of 0 requests pinning; any other value requests unpinning.
			String url = topic.getTop() == 0 ? UrlBuilder.topicTopSetUrl(topic.getId(),userInfo.getId()) : UrlBuilder.topicTopCancelUrl(topic.getId(),userInfo.getId());
			if (callback != null) {
				callback.onLoadStart(topic);
			}
			new Thread(new LoadTopTask(this,appContext,url,callback,topic)).start();
		}
	}

	public void notifyTopicChoiceChanged(Topic topic) {
		// Runs synchronously on the caller's thread and reaches only event listeners, not change
		// listeners.
		for (Iterator<TopicEventListener> it = topicListeners.iterator(); it.hasNext();) {
			TopicEventListener l = it.next();
			if (l != null) {
				l.onTopicChoiceChanged(topic);
			}
		}
	}

	/**
	 * Tells the listeners a topic was pinned (top 1) or unpinned.
	 */
	public void notifyTopicTopChanged(Topic topic) {
		for (Iterator<TopicEventListener> it = topicListeners.iterator(); it.hasNext();) {
			TopicEventListener l = it.next();
			if (l != null) {
				// Any top value other than 1, for example 0 or 2, is reported as unpinned.
				if (topic.getTop() == 1) {
					l.onTopicPinned(topic);
				} else {
					l.onTopicUnpinned(topic);
				}
			}
		}
	}

	public void toggleTopicChoice(Context context, Topic topic, TopicCallback callback) {
		if (LoginManager.getInstance(context).isLoggedIn()) {
			UserInfo userInfo = LoginManager.getInstance(context).getUserInfo();
			Context appContext = context.getApplicationContext();
			// A choice value of 0 requests setting it; any other value requests cancelling it.
			String url = topic.getChoice() == 0 ? UrlBuilder.choiceSetUrl(topic.getId(),userInfo.getId()) : UrlBuilder.choiceCancelUrl(topic.getId(),userInfo.getId());
			if (callback != null) {
				callback.onLoadStart(topic);
			}
			new Thread(new LoadChoiceTask(this,appContext,url,callback,topic)).start();
		}
	}

	/**
	 * Synchronous, unlike notifyTopicAction. Event listeners are told first, then change
	 * listeners, each set in HashSet order.
	 */
	public void notifyTopicDeleted(Topic topic) {
		for (Iterator<TopicEventListener> it = topicListeners.iterator(); it.hasNext();) {
			TopicEventListener l = it.next();
			if (l != null) {
				l.onTopicRemoved(topic);
			}
		}
		for (TopicChangeListener l : changeListeners) {
			l.onTopicDeleted(topic);
		}
	}

	/**
	 * Reaches only state listeners and passes the id string and the state value on unchanged.
	 */
	public void notifyTopicStateChanged(String topicId, int state) {
		for (Iterator<TopicStateListener> it = stateListeners.iterator(); it.hasNext();) {
			TopicStateListener l = it.next();
			if (l != null) {
				l.onShowPicChanged(topicId, state);
			}
		}
	}

	/**
	 * Deletes a topic folder. The folder id is turned into a string for the URL. Nothing runs when
	 * logged out.
	 */
	public void deleteFolder(Context context,String puid, TopicFolder folder, FolderCallback callback) {
		if (LoginManager.getInstance(context).isLoggedIn()) {
			Context appContext = context.getApplicationContext();
			String url = UrlBuilder.deleteTopicFolderUrl(context, puid, folder.getId() + "");
			if (callback != null) {
				callback.onLoadStart(folder);
			}
			new Thread(new LoadFolderTask(this,appContext,url,callback,folder)).start();
		}
	}

	/**
	 * Backed by a HashSet, so adding the same listener twice registers it once, and one remove
	 * undoes it.
	 */
	public void addTopicEventListener(TopicEventListener l) {
		topicListeners.add(l);
	}

	public void removeTopicEventListener(TopicEventListener l) {
		topicListeners.remove(l);
	}

	public void addListener(TopicChangeListener l) {
		changeListeners.add(l);
	}

	public void removeListener(TopicChangeListener l) {
		changeListeners.remove(l);
	}

	public void addTopicStateListener(TopicStateListener l) {
		stateListeners.add(l);
	}

	public void removeTopicStateListener(TopicStateListener l) {
		stateListeners.remove(l);
	}

	/**
	 * Registered with addTopicEventListener. Praise changes reach these listeners through the
	 * handler; the other notifications come synchronously from the notify methods.
	 */
	public interface TopicEventListener {
		void onPraiseChanged(int topicId, int isPraise);
		void onTopicChoiceChanged(Topic topic);
		void onTopicPinned(Topic topic);
		void onTopicUnpinned(Topic topic);
		void onTopicRemoved(Topic topic);
	}

	/**
	 * The topic changes that topic lists of groups follow.
	 */
	public interface TopicChangeListener {
		void onTopicDeleted(Topic topic);
		void onTopicUpdated(Topic topic);
		void onTopicPraiseChanged(int topicId, int isPraise);
	}

	/**
	 * onLoadStart is called on the caller's thread before the request, and onLoadComplete on the
	 * handler's thread with the parsed Result. Neither is called when the user is logged out.
	 */
	public interface TopicCallback {
		void onLoadStart(Topic topic);
		void onLoadComplete(Topic topic,Result r);
	}

	public interface TopicStateListener {
		void onShowPicChanged(String groupId, int showPic);
	}

	/**
	 * Same contract as TopicCallback, used by deleteFolder, with the folder in place of the topic.
	 */
	public interface FolderCallback {
		void onLoadStart(TopicFolder folder);
		void onLoadComplete(TopicFolder folder,Result r);
	}

}
