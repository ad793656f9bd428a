/*
 * Opens a URL the page asks for, in whichever way its parsed parameters select. openUrl parses the
 * JSON into WebViewerParams, and dispatchParams routes them to an offline course, a new viewer
 * activity, the system browser, a background request, a local file, or the current web client.
 * Background requests run GetRequestTask or PostDataTask on a new thread; these come back on the
 * UI thread through sendResult to answer the page's callback. Local paths are checked with
 * staysInside before any file URL is built.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.fanya.ui.FanYaStatisticsWebAppActivity;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.WebViewerParamsParser;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtil;

import io.vov.vitamio.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开一个url链接
 */
public class OpenUrlProtocol extends WebViewProtocolBase {

    private Handler handler = new Handler();
    public static final int LOAD_TYPE_LOCAL = 1;
    /**
     * Request code for the viewer activities started by openViewerActivity; onActivityResult
     * watches for it.
     */
    public static final int REQUEST_CODE_WEB = 4;
    public static final int LOAD_TYPE_THREAD = 3;

    private static final String TOCARD_URL_PREFIX = "http://topics.example/mobile/mooc/tocard/";
    private static final String COURSE_ID_PARAM = "?courseId=";
    private static final String CHAPTERS_PATH = "/chapters/";
    private static final String COURSE_DETAIL_PATH = "/course_detail.html";

    /**
     * Starts as the constructor's style. openViewerActivity overwrites it whenever a call without
     * an action carries a toolbar type of 0 or more, and the change persists for later calls.
     */
    private int toolbarType;
    private WebClient webClient;

    public OpenUrlProtocol(Activity activity, WebClient webClient, int toolBarStyle) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_URL";
        this.toolbarType = toolBarStyle;
        this.webClient = webClient;
    }

    @Override
    public void execute(String data) {
        openUrl(data);
    }

    public void openUrl(String data) {
        // Blank data, or params that the parser rejects with null, open nothing.
        if (!StringUtil.isBlank(data)) {
            WebViewerParams params = WebViewerParamsParser.parseParams(data);
            if (params != null) {
                dispatchParams(params);
            }
        }
    }

    public void dispatchParams(WebViewerParams webViewerParams) {
        if (!StringUtil.isBlank(webViewerParams.getUrl())) {
            // isOffline 1 is checked before loadType, so an offline course never reaches the
            // loadType branches. Any loadType other than 1 to 4 hands the URL to the current web
            // client.
            if (webViewerParams.getIsOffline() == 1) {
                openOfflineCourse(webViewerParams);
            } else if (webViewerParams.getLoadType() == 1) {
                openViewerActivity(webViewerParams);
            } else if (webViewerParams.getLoadType() == 2) {
                openExternalBrowser(webViewerParams.getUrl());
            } else if (webViewerParams.getLoadType() == 3) {
                loadInBackground(webViewerParams);
            } else if (webViewerParams.getLoadType() == 4) {
                openLocalFile(webViewerParams);
            } else {
                openWebPage(webViewerParams);
            }
        }
    }

    private void openLocalFile(WebViewerParams webViewerParams) {
        String userCompleteUrl;
        // Without chapter dirs, the whole URL is a path under coursePath; otherwise only the part
        // after the first /chapters/ is a path under chapterPath. Either way, a path that resolves
        // outside its folder loads nothing.
        if (!OfflineCourseSettings.useChapterDir) {
            if (!staysInside(DownloadPaths.coursePath, webViewerParams.getUrl())) {
                return;
            }
            userCompleteUrl = "file://" + DownloadPaths.coursePath + webViewerParams.getUrl();
        } else {
            int begin = webViewerParams.getUrl().indexOf(CHAPTERS_PATH);
            String user = webViewerParams.getUrl().substring(begin + CHAPTERS_PATH.length());
            if (!staysInside(DownloadPaths.chapterPath, user)) {
                return;
            }
            userCompleteUrl = "file://" + DownloadPaths.chapterPath + user;
        }
        webClient.loadUrl(userCompleteUrl, webViewerParams.getTitle());
    }

    private void openOfflineCourse(WebViewerParams webViewerParams) {
        String url = webViewerParams.getUrl();
        String title = webViewerParams.getTitle();
        if (url != null) {
            if (url.contains(CHAPTERS_PATH)) {
                // For example, url 12/chapters/34/course_detail.html puts begin just after
                // /chapters/ and end at /course_detail.html. That gives course id 34 and the topic
                // URL TOCARD_URL_PREFIX + 12 + ?courseId=34.
                int begin = url.indexOf(CHAPTERS_PATH) + CHAPTERS_PATH.length();
                int end = url.indexOf(COURSE_DETAIL_PATH, begin);
                // A URL lacking /course_detail.html after the chapters part, or one escaping
                // coursePath, opens nothing.
                if (end < 0 || !staysInside(DownloadPaths.coursePath, url)) {
                    return;
                }
                String zhuantiUrl = TOCARD_URL_PREFIX + url.substring(0, url.indexOf(CHAPTERS_PATH)) + COURSE_ID_PARAM + url.substring(begin, end);
                openLocalViewer(DownloadPaths.coursePath + url, title, zhuantiUrl);
            } else {
                // Offline URLs without /chapters/ are loaded like an online page.
                openWebPage(webViewerParams);
            }
        }
    }

    /**
     * Returns whether relative, joined to baseDir, stays inside baseDir once both paths are made
     * canonical. The query or fragment is cut first, from whichever comes first; for example,
     * a/b.html?x=1#f checks a/b.html. Canonical paths resolve .., so a/../../x under /data/course
     * becomes /data/x and fails. Null inputs count as empty strings, and an IOException counts as
     * outside.
     */
    private static boolean staysInside(String baseDir, String relative) {
        String path = relative == null ? "" : relative;
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int hash = path.indexOf('#');
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        path = path.substring(0, end);
        String dir = baseDir == null ? "" : baseDir;
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, path).getCanonicalPath();
            // Comparing against the base plus a separator keeps a sibling such as /data/course2
            // from passing as inside /data/course; the base itself still passes through the equals
            // test.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void loadInBackground(WebViewerParams webViewerParams) {
        // Non-blank post data selects a POST of that data, otherwise a GET is made. Either way the
        // response body is unused, and only success or failure reaches sendResult.
        if (!StringUtil.isBlank(webViewerParams.getPostData())) {
            new Thread(new PostDataTask(this, webViewerParams)).start();
        } else {
            new Thread(new GetRequestTask(this, webViewerParams)).start();
        }
    }

    /**
     * The result notifiers call this on the UI thread. It replies to the current callback id with
     * {"result":1} on success, or {"result":0,"errMsg":...} on failure.
     */
    void sendResult(int result, String errMsg) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("result", result);
            if (result == 0) {
                resultJson.put("errMsg", errMsg);
            }
            sendResponse(getCallbackId(), resultJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openWebPage(WebViewerParams webViewerParams) {
        if (!StringUtil.isBlank(webViewerParams.getPostData())) {
            webClient.postUrl(webViewerParams.getUrl(), webViewerParams.getTitle(), 1, webViewerParams.getPostData());
        } else {
            webClient.loadUrl(webViewerParams.getUrl(), webViewerParams.getTitle());
        }
    }

    /**
     * 打开默认的或者自定义高级Activity
     */
    public void openViewerActivity(WebViewerParams webViewerParams) {
        Intent intent;
        // An absent or whitespace-only action picks a built-in viewer from the toolbar type. With
        // an action, an intent for that action carries a copy of selected fields as
        // webViewerParams.
        if (webViewerParams == null
                || webViewerParams.getAction() == null
                || webViewerParams.getAction().trim().length() <= 0) {
            if (webViewerParams.getToolbarType() >= 0)
                toolbarType = webViewerParams.getToolbarType();
            // Type 2 keeps pages opened from a FanYa screen in FanYaWebAppActivity and uses
            // WebAppCommonViewer elsewhere; any other type uses WebAppViewerActivity.
            if (toolbarType == 2) {
                //标准样式的应用，标题在WebView内上部
                if (getActivity() instanceof FanYaWebAppActivity || getActivity() instanceof FanYaStatisticsWebAppActivity) {
                    //从泛雅页面打开新页面时仍使用泛雅页面
                    intent = new Intent(getActivity(), FanYaWebAppActivity.class);
                } else {
                    intent = new Intent(getActivity(), WebAppCommonViewer.class);
                }
            } else {
                //其他样式，标题在客户端
                intent = new Intent(getActivity(), WebAppViewerActivity.class);
            }
        } else {//使用参数指定的action打开页面
            intent = new Intent(webViewerParams.getAction());
            WebViewerParams newParams = new WebViewerParams();
            newParams.setUrl(webViewerParams.getUrl());
            newParams.setTitle(webViewerParams.getTitle());
            newParams.setFavoritesType(webViewerParams.getFavoritesType());
            newParams.setHomeAction(webViewerParams.getHomeAction());
            newParams.setHomeBroadcastAction(webViewerParams.getHomeBroadcastAction());
            newParams.setExtras(webViewerParams.getExtras());
            // The copy takes the params' own toolbar type when it is 0 or more, and the field
            // value otherwise. The field itself is not changed on this path.
            if (webViewerParams.getToolbarType() >= 0) {
                newParams.setUseClientTool(webViewerParams.getToolbarType());
            } else {
                newParams.setUseClientTool(toolbarType);
            }
            intent.putExtra("webViewerParams", newParams);
        }
        // These extras go on every intent. useClientTool carries the field value, which on the
        // action path may differ from the copy's.
        intent.putExtra("title", webViewerParams.getTitle());
        intent.putExtra("url", webViewerParams.getUrl());
        intent.putExtra("extras", webViewerParams.getExtras());
        intent.putExtra("useClientTool", toolbarType);
        intent.putExtra("isNewWebPage", true);
        // Started for a result under REQUEST_CODE_WEB, so onActivityResult can pick up a payment
        // success from the opened page.
        getActivity().startActivityForResult(intent, REQUEST_CODE_WEB);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
    }

    public void openExternalBrowser(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
    }

    /**
     * 打开离线课程
     */
    private void openLocalViewer(String url, String title, String zhuantiUrl) {
        String localUrl = "file://" + url;
        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setUrl(localUrl);
        params.setUseClientTool(1);
        params.setIsOffline(2);
        params.setExtraUrl(zhuantiUrl);
        params.setFullScreenEnable(1);
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        intent.putExtra("isLocal", true);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result under REQUEST_CODE_WEB carrying paySuccess true fires the page's
        // CLIENT_OPEN_PAY callback; OpenPayProtocol sets that extra before finishing its page.
        if (requestCode == REQUEST_CODE_WEB) {
            if (data != null) {
                if (data.getBooleanExtra("paySuccess", false)) {
                    //这个callback是打开WebActivity中支付成功的回调
                    webClient.notifyJsCallback("CLIENT_OPEN_PAY");
                }
            }
        }
    }
}
