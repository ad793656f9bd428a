/*
 * Shows one course card's HTML description in a CardWebView and passes the page's script requests
 * to native handlers. The constructor receives the card, the class and course ids, the shared
 * loading view, the control value and the user role. onCreateView pushes these into the web view,
 * loads the description against the main or backup base URL, and reports load success or failure
 * to the loading view. Script calls arrive through the androidjsbridge interface and hop to the UI
 * thread, where the first handler that claims the action gets them. Activity results go to every
 * handler.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.android.common.utils.UserAgentUtils;
import com.android.common.widget.LoadingView;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.webapp.LiveOpenHandler;
import com.elnoren.fanya.aphone.ui.webapp.JsActionHandler;
import com.elnoren.fanya.aphone.ui.webapp.ReadBookHandler;
import com.elnoren.fanya.aphone.ui.webapp.TopicOpenHandler;
import com.elnoren.fanya.aphone.ui.webapp.UrlOpenHandler;
import com.elnoren.fanya.aphone.view.CardWebView;
import com.elnoren.fanya.aphone.view.CardWebView.PageLoadListener;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.AppConstants;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.model.Card;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression is needed because the fragment has a constructor with arguments. Those
 * fields are not saved, so an instance rebuilt through the no-argument constructor has a null card
 * and shows only the empty tip.
 */
@SuppressLint("ValidFragment")
public class CardContentFragment extends Fragment {

	public static final int FILE_CHOOSER_REQUEST_CODE = 1;

	private CardWebView webView;
	private Card card;
	private boolean loading = false;
	LoadingView loadingView;
	/**
	 * Set by the chrome client each time the page opens a file chooser; a later request overwrites
	 * it.
	 */
	ValueCallback<Uri> fileChooserCallback;
	private TextView emptyTipView;
	private LayoutInflater layoutInflater;
	/**
	 * Native handlers for script actions, in priority order: dispatchNotification stops at the
	 * first one whose matchesAction accepts the name.
	 */
	private List<JsActionHandler> handlers;
	private String clazzId;
	private String courseId;
	private String control;
	private String userRole;

	public CardContentFragment() {
	}

	/**
	 * loadingView must be non-null whenever card is, because the page load listener calls it
	 * without a check.
	 */
	public CardContentFragment(Card card, String clazzId, String courseId,LoadingView loadingView,String control,String userRole) {
		this.card = card;
		this.clazzId = clazzId;
		this.courseId = courseId;
		this.loadingView = loadingView;
		this.control = control;
		this.userRole = userRole;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		layoutInflater = inflater;
		View root = inflater.inflate(R.layout.card_content_fragment, null);
		webView = (CardWebView) root.findViewById(R.id.wvCard);
		// Without a card, the web view is left unconfigured and nothing is loaded; setupEmptyTip
		// then shows the empty message.
		if (card != null) {
			webView.setKnowledgeId(card.knowledgeid);
			webView.setClazzId(clazzId);
			webView.setCourseId(courseId);
			webView.setCard(card);
			webView.setControl(control);

			// The agent string is the app prefix followed by a suffix computed for this activity.
			String agent = AppConstants.USER_AGENT_PREFIX + UserAgentUtils.getSuffix(getActivity());
			webView.getSettings().setUserAgentString(agent);

			webView.setLoadingListener(new PageLoadListener() {

				@Override
				public void onload(boolean result) {
					// A failed load switches the loading view to its failed state; a successful
					// one hides it.
					if (!result) {
						loadingView.showLoadFailed(true, null);
					} else {
						loadingView.hideLoading();
					}
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {
				// Keeps the callback of the page's file input
               public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture){  

                fileChooserCallback = uploadMsg;
               }
               
			});
			// The backup flag decides which base URL relative links in the description resolve
			// against.
			if (AppConfig.useBackupServer) {
				webView.loadContent(card.description, FanyaConfig.BACKUP_BASE_URL, null);
			} else {
				webView.loadContent(card.description, FanyaConfig.BASE_URL, null);
			}
		}
		setupEmptyTip(root);
		// Handlers are created even when card is null, so the bridge and onActivityResult have a
		// list to walk once the view exists.
		handlers = new ArrayList<JsActionHandler>();
		handlers.add(new ReadBookHandler(getActivity(),webView));
		handlers.add(new TopicOpenHandler(getActivity(),webView));
		handlers.add(new UrlOpenHandler(getActivity(), webView));
		handlers.add(new LiveOpenHandler(getActivity(), webView));
		// Pages call androidjsbridge.postNotification(name, data); the name selects the handler,
		// and data is passed through unchanged.
		webView.addJavascriptInterface(new JsInterfaceBridge(), "androidjsbridge");
		return root;
	}

	/**
	 * The tip is shown when there is no card or its description is empty. The teacher and student
	 * roles get their own text, and any other role keeps whatever the layout defines.
	 */
	public void setupEmptyTip(View root) {
		emptyTipView = (TextView) root.findViewById(R.id.tvEmptyTip);
		if (card == null || StringUtils.isEmpty(card.description)) {
			emptyTipView.setVisibility(View.VISIBLE);
			if(StringUtils.isEqual(userRole, "teacher")){
				emptyTipView.setText(R.string.teacher_chapter_empty);
			}else if(StringUtils.isEqual(userRole, "student")) {
				emptyTipView.setText(R.string.student_chapter_empty);
			}
		} else {
			emptyTipView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every handler sees every result, and each handler's own onActivityResult decides whether
		// to act on it.
		for (JsActionHandler handler : handlers) {
			handler.onActivityResult(requestCode, resultCode, data);
		}

	}

	public class JsInterfaceBridge {
		@JavascriptInterface
		public void postNotification(String name, String data) {
			Log.d(CardContentFragment.class.getSimpleName(), "jsBridge : "
					+ name + " : " + data);
			getActivity().runOnUiThread(new DealNotificationRunnable(name, data));
		}
	}
	/**
	 * Carries one notification's name and payload across the thread hop.
	 */
	class DealNotificationRunnable implements Runnable {
		protected String name;
		protected String value;
		public DealNotificationRunnable(String name, String value) {
			super();
			this.name = name;
			this.value = value;
		}

		@Override
		public void run() {
			dispatchNotification(name, value);
		}

	}

	/**
	 * Example: with the order ReadBook, TopicOpen, UrlOpen, LiveOpen, a name accepted by both
	 * UrlOpen and LiveOpen goes only to UrlOpen. A name that no handler matches is dropped
	 * silently.
	 */
	public void dispatchNotification(String name, String data) {
		for (JsActionHandler handler : handlers) {
			if (handler.matchesAction(name)) {
				handler.handle(data);
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying the web view here stops its loading and releases it when the fragment ends.
		webView.destroy();
	}

}
