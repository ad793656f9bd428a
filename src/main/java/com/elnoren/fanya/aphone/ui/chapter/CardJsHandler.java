/*
 * Acts on messages posted by card pages inside a WebView. A type of CLIENT_EXIT_CARDPAGE shows a
 * one-time exit dialog, video starts the player, and any other type is treated as a document kind
 * to open or download. Video starts consult a static list of VideoBean entries matched by object
 * id and knowledge id; the list is filled on first play and reused afterwards, so findVideo and
 * clearVideos act on state shared by every instance. doWork separately opens a homework page built
 * from the page's workid and the signed-in user. Callers should fill knowledgeId, clazzId,
 * courseId and title before messages arrive, since new entries and the player intent read them.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.common.utils.DocumentDownloader;
import com.android.common.utils.FileOpenUtils;
import com.android.common.utils.LogUtils;
import com.android.common.utils.TextHelper;
import com.android.common.utils.UnicodeUtils;
import com.android.common.utils.WebJsBridge;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.BaseWebViewActivity;
import com.elnoren.fanya.aphone.ui.video.VideoLineBean;
import com.elnoren.fanya.aphone.ui.PlayerActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.DownloadBean;
import com.elnoren.fanya.common.model.VideoBean;
import com.fanzhou.util.HttpRequestUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardJsHandler implements WebJsBridge.Callback {
	public static final String TAG = "CardWebView";
	/**
	 * When true, video plays over a non-Wi-Fi connection without the confirmation dialog; this
	 * class only reads it.
	 */
	public static boolean mobileDataAllowed = false;
	/**
	 * Shared by all handlers; entries are added in playVideo and removed only by clearVideos.
	 */
	public static List<VideoBean> cachedVideos = new ArrayList<VideoBean>();
	public String knowledgeId;
	Context context;
	public String clazzId;
	public String courseId;
	/**
	 * Guards showClientExitDialog so that repeated exit messages show at most one dialog.
	 */
	private boolean exitDialogShown = false;
	public String title;
	public String sourceUrl;
	File libFile = new File(Environment.getExternalStorageDirectory(),
			"elnoren/libarm.so");

	public CardJsHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onMessage(String value, final WebView webView) {
		Log.d(TAG, value);
		try {
			final JSONObject json = new JSONObject(value);
			String type = json.getString("type");
			if ("CLIENT_EXIT_CARDPAGE".equals(type)) {
				showClientExitDialog();
			} else if ("video".equals(type)) {
				// The object id becomes a file name in the cache directory, so ids containing a
				// path separator, or equal to . or .., are ignored.
				String objectId = json.optString("objectid");
				if (!isPlainFileName(objectId)) {
					return;
				}
				File lineFile = new File(
						com.elnoren.video.config.VideoPaths.CACHE_DIR + File.separator
								+ objectId + ".mp4");
				if (!lineFile.exists()) {// 如果本地存在完整的文件，则不进行任何判断，直接播放
					if (HttpRequestUtils.isWifiConnected(context) || mobileDataAllowed) {// 不在移动网络，或者用户允许移动网络播放的情况下
						playVideo(value, json, webView);
					} else {
						// On a non-Wi-Fi connection with mobile data not allowed, playback waits
						// for the user; the forbid button has no listener, so declining starts
						// nothing.
						ConfirmDialog dialog = new ConfirmDialog(context);
						dialog.setMessage("当前为2G/3G/4G网络，是否允许继续播放？")
								.setPositiveButton(R.string.dialog_network_allow,
										new OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												playVideo(value, json,
														webView);
											}
										})
								.setNegativeButton(R.string.dialog_network_forbid, (DialogInterface.OnClickListener) null);
						dialog.show();
					}
				} else {
					playVideo(value, json, webView);
				}

			} else {
				// Anything that is neither the exit signal nor video is passed on with its type as
				// the document kind, for example doc or pdf.
				openDocument(type, json);
			}
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
	}

	@Override
	public void doWork(JSONObject json, WebView webView) {
		Log.d(TAG, "doWork:" + json);
		// The token, the user and the launched activity all use the web view's context rather than
		// the one given to the constructor; without a token, nothing opens.
		Context context = webView.getContext();
		String token = AvatarUrlBuilder.getToken(context);
		if (!TextHelper.isEmpty(token)) {
			String baseUrl = ApiUrls.getWorkUrl();
			if (AppConfig.useBackupServer) {
				// On the backup server, the default host inside the work URL template is replaced
				// with the backup base URL.
				baseUrl = baseUrl.replace(FanyaConfig.DEFAULT_HOST, FanyaConfig.BACKUP_BASE_URL);
			}
			// The template's format slots are filled in this order: workid, user id, knowledgeId,
			// courseId, user id again, token.
			String url = String.format(baseUrl, json.optString("workid"),
					AvatarUrlBuilder.getUser(context).id, knowledgeId, courseId,
					AvatarUrlBuilder.getUser(context).id, token);
			Intent intent = new Intent(context, BaseWebViewActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
		}
	}

	public void playVideo(String value, JSONObject json, WebView webView) {
		String objectId = json.optString("objectid");
		String url = json.optString("http");
		if (url.indexOf("?") >= 0) {
			url += "&_rd=" + System.currentTimeMillis();
		} else {
			url += "?_rd=" + System.currentTimeMillis();
		}
		String mIdString = json.optString("mid");
		String initDataUrl = json.optString("initDataUrl");
		// A bean is built only on the first play of this object id and knowledge id. Later plays
		// reuse the stored bean, including the url from that first play, so the fresh _rd value
		// computed above then goes unused.
		if (findVideo(objectId, knowledgeId) == null) {
			VideoBean video = new VideoBean();
			video.setTitle(title);
			video.setUrl(url);
			video.setDuration(json.optInt("duration"));
			video.setObjectid(objectId);
			video.setJobid(json.optString("jobid"));
			video.setFastforward(json.optBoolean("fastforward"));
			video.setVbegin(json.optInt("vbegin"));
			video.setVend(json.optInt("vend"));
			video.setScreenshot(json.optString("screenshot"));
			// -2 when the page sends no headOffset
			int headOffset = json.optInt("headOffset", -2);

			// Maps the page's value: absent becomes 0, an explicit 0 becomes -1, and anything else
			// passes through, so 15 stays 15.
			if (headOffset == -2) {
				video.setHeadOffset(0);
			} else if (headOffset == 0) {
				video.setHeadOffset(-1);
			} else {
				video.setHeadOffset(headOffset);
			}
			if (video.isFastforward()) {
			}
			video.setPlayTime(json.optInt("playTime"));
			int reportTimeInterval = json.optInt("reportTimeInterval");
			// optInt returns 0 when the key is absent, so a missing or non-positive interval falls
			// back to 60.
			if (reportTimeInterval <= 0) {
				reportTimeInterval = 60;
			}
			video.setReportTimeInterval(reportTimeInterval);
			video.setReportUrl(json.optString("reportUrl"));
			video.setKnowledgeId(knowledgeId);
			try {
				// A malformed cdn array is only logged; the bean is still cached without lines.
				video.setVideoLines(parseVideoLines(json.optJSONArray("cdn")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			video.setJsonStr(value);
			video.setWebView(webView);
			cachedVideos.add(video);
		}
		Intent intent = new Intent(context,
				PlayerActivity.class);
		// A complete cached file plays from the card's cache, else the video's own url.
		File cached = new File(com.elnoren.video.config.VideoPaths.CACHE_DIR + File.separator
				+ objectId + ".mp4");
		// findVideo cannot return null here, since the block above added an entry when none
		// existed.
		intent.setData(cached.exists() ? Uri.fromFile(cached)
				: Uri.parse(findVideo(objectId, knowledgeId).getUrl()));
		intent.putExtra("mid", mIdString);
		intent.putExtra("initDataUrl", initDataUrl);
		intent.putExtra("objectid", objectId);
		intent.putExtra("clazzId", clazzId);
		intent.putExtra("knowledgeId",knowledgeId);
		context.startActivity(intent);
	}

	private ArrayList<VideoLineBean> parseVideoLines(JSONArray cdns)
			throws JSONException {
		// Returns null rather than an empty list when cdn is absent or empty; networkType and
		// resolution default to -1 when a line omits them.
		if (cdns != null && cdns.length() != 0) {
			ArrayList<VideoLineBean> videoLines = new ArrayList<VideoLineBean>();
			for (int i = 0; i < cdns.length(); i++) {
				JSONObject cdn = cdns.getJSONObject(i);
				VideoLineBean line = new VideoLineBean();
				line.setNetworkType(cdn.optInt("networkType", -1));
				line.setResolution(cdn.optInt("resolution", -1));
				String name = cdn.optString("name");
				// Names beginning with /u are run through UnicodeUtils.decode; if decoding throws,
				// the raw name is kept.
				if (name.startsWith("/u")) {
					try {
						name = UnicodeUtils.decode(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				line.setLineName(name);
				line.setLineUrl(cdn.optString("url"));
				line.setLine(cdn.optString("line"));
				line.setPx(cdn.optString("px"));
				videoLines.add(line);
			}
			return videoLines;
		}
		return null;

	}

	/**
	 * 
	 * @param type
	 *            文档类型，用于使用不同的工具打开
	 */
	public void openDocument(String type, JSONObject json) {
		String objectId = json.optString("objectid");
		String downloadUrl = json.optString("download");
		String docName = json.optString("filename");
		// The object id names the cache file, so values with a directory part, or equal to . or
		// .., stop here.
		if (!isPlainFileName(objectId)) {
			return;
		}
		// When the type can be opened, a regular file already at the cache path opens directly;
		// otherwise the document is downloaded to that same path.
		if (FileOpenUtils.canOpen(context, type)) {
			Log.d("CardWebView", "can open file");
			File cachedFile = FileOpenUtils.getCacheFile(objectId, type);
			if (cachedFile.isFile()) {
				openFile(type, cachedFile);
			} else {
				downloadDocument(type, downloadUrl, cachedFile, docName);
			}
		} else {
			// When the type cannot be opened, a long toast names it, and office formats, pdf and
			// txt also get the recommend_wps text appended.
			String tip = context.getString(R.string.can_not_open_doc_tip, type);
			if ("doc".equals(type) || "docx".equals(type) || "xls".equals(type)
					|| "xlsx".equals(type) || "ppt".equals(type)
					|| "pptx".equals(type) || "pdf".equals(type)
					|| "txt".equals(type)) {
				tip = tip + "(" + context.getString(R.string.recommend_wps)
						+ ")";
			}
			Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
		}

	}

	public void showClientExitDialog() {
		// Only the first call acts: it broadcasts the close-video action, then shows a
		// non-cancelable dialog registered with PopupManager. The dialog's OK button casts context
		// to Activity and finishes it, so context must be an Activity.
		if (!exitDialogShown) {
			context.sendBroadcast(new Intent(
					"com.elnoren.fanya.aphone.bcr.close.video"));
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setCancelable(false)
					.setTitle(android.R.string.dialog_alert_title)
					.setMessage(R.string.page_only_one_client)
					.setPositiveButton(R.string.ok, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Activity activity = (Activity) context;
							activity.finish();
						}
					}).create();
			dialog.show();
			PopupManager.getInstance().addDialog(dialog);
		}
		// Set after either branch, so every later call does nothing.
		exitDialogShown = true;
	}

	public void openFile(String type, File cachedFile) {
		FileOpenUtils.openFile(context, type, cachedFile);
	}

	private void showVitamioDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.tip_title))
				.setMessage(context.getString(R.string.vitamio_info))
				.setPositiveButton(context.getString(R.string.download_now),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setNegativeButton(context.getString(R.string.back),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		PopupManager.getInstance().addDialog(dialog);
	}

	public void downloadDocument(String type, String downloadUrl,
			File fileToDownLoad, String fileName) {
		// Packs the type, source URL, target file and display name into a DownloadBean, and
		// DocumentDownloader carries out the transfer.
		DownloadBean downloadBean = new DownloadBean();
		downloadBean.fileType = type;
		downloadBean.downloadUrl = downloadUrl;
		downloadBean.filePath = fileToDownLoad;
		downloadBean.docName = fileName;
		DocumentDownloader.startDownload(context, downloadBean);
	}

	/**
	 * Searches linearly using VideoBean.equals against a probe that carries only the object id and
	 * knowledge id; returns null when no cached entry matches.
	 */
	public static VideoBean findVideo(String videoId, String knowledgeId) {
		VideoBean param = new VideoBean();
		param.setObjectid(videoId);
		param.setKnowledgeId(knowledgeId);
		for (VideoBean video : cachedVideos) {
			if (video.equals(param)) {
				return video;
			}
		}
		return null;
	}

	public static void clearVideos() {
		cachedVideos.clear();
	}

	private static boolean isPlainFileName(String name) {
		// True only when the name has no directory part: a/b fails because getName returns b, and
		// . and .. are rejected explicitly.
		return new File(name).getName().equals(name) && !".".equals(name)
				&& !"..".equals(name);
	}
}
