/*
 * WebView that renders a course card from the raw template resource, filled with the domain, the
 * supplied content and the date. A background task then fetches text from FanyaApi.submitRecord,
 * which replaces the {javascript} placeholder before the page loads. The id setters and setCard
 * feed both this view and its CardJsHandler, and must be called before loadContent because the
 * task reads clazzId, courseId, knowledgeId, card and control. CardWebViewClient routes page links
 * back here and toggles the optional container.
 */
package com.elnoren.fanya.aphone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.common.task.BaseAsyncTask;
import com.android.common.utils.DateUtil;
import com.android.common.utils.LogUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.CardJsHandler;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Card;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class CardWebView extends WebView {
    public static final String JS_BRIDGE_NAME = "androidjsbridge";
    /**
     * URLs with this prefix are bridge messages handled by CardWebViewClient, not pages to open.
     */
    public static final String BRIDGE_PREFIX = "jsbridge://";
    /**
     * When found in a bridge URL, this marker makes CardWebViewClient tell the page that the
     * device is android.
     */
    public static final String NOTIFICATION_READY = "NotificationReady";

    private Context context;
    PageLoadListener loadingListener;
    /**
     * Receives the ids and card details from the setters, and the decoded nativeapi messages from
     * notifyChapterChanged.
     */
    public CardJsHandler chapterHelper;
    /**
     * Made visible while a page loads and invisible once it finishes or when the template is
     * empty; may be null.
     */
    protected View container;

    /**
     * Template text after the first placeholder pass, kept until the background task fills
     * {javascript}.
     */
    private String html;
    private String baseUrl;

    private String clazzId;
    private String courseId;
    private String knowledgeId;
    private Card card;
    /**
     * Passed unchanged to FanyaApi.submitRecord together with the ids and card id.
     */
    private String control;
    
    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public CardWebView(Context context, AttributeSet attrset) {
        super(context, attrset);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        forceSoftwareLayer(this);
        setWebViewClient(new CardWebViewClient(this));
        setWebChromeClient(new CardWebChromeClient(this));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        chapterHelper = new CardJsHandler(context);
    }

    /**
     * Calls setLayerType(LAYER_TYPE_SOFTWARE, null) through reflection on HONEYCOMB and later; on
     * older releases nothing happens, and any failure is printed and ignored.
     */
    public static void forceSoftwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            try {

                Method mvwS = view.getClass().getMethod("setLayerType",
                        int.class, Paint.class);

                mvwS.invoke(view, View.LAYER_TYPE_SOFTWARE, null);

            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The id setters and setCard must run before this, because the task started here reads their
     * values on a background thread.
     */
    public void loadContent(String content, String baseUrl, View container) {
        this.baseUrl = baseUrl;
        html = readRawResource(R.raw.template);
        // {domain}, {content} and {date} are filled now, while {javascript} is left for
        // showContent.
        html = html.replace("{domain}", FanyaConfig.domain);
        html = html.replace("{content}", content);
        String dateStr = DateUtil.formatDate(System.currentTimeMillis());
        html = html.replace("{date}", dateStr);
        // readRawResource returns an empty string on failure; in that case the container is hidden
        // and nothing is loaded.
        if (TextUtils.isEmpty(html)) {
            LogUtils.e("html is empty");
            if (container != null) {
                container.setVisibility(View.INVISIBLE);
            }
        } else {
            this.container = container;
            // chapterHelper is registered with the WebJsBridge for this view before the task
            // starts the page load.
            com.android.common.utils.WebJsBridge.with(this)
                    .register(chapterHelper);  
            new ContentLoadTask().execute(new Void[0]);
        }
    }

    private class ContentLoadTask extends BaseAsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a background thread and hands the server response to showContent.
            return fetchContent((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showContent((String) result);
        }

        protected String fetchContent(Void... params) {
            String content = FanyaApi.submitRecord(getContext(), clazzId,
                    courseId, knowledgeId, card.id, control); 
            return content;
        }

        @Override
        protected boolean isParallel() {
            return true;
        }

        protected void showContent(String content) {
            // Skips the load when the view's context is an Activity that is finishing.
            if (getContext() != null
                    && (!(getContext() instanceof Activity) || !((Activity) getContext())
                            .isFinishing())) {
                // A null response counts as empty, so the {javascript} placeholder is still
                // removed and the page still loads.
                if (content == null) {
                    content = "";
                }
                // html stays null until loadContent has run.
                if (baseUrl != null && html != null) {
                    html = html.replace("{javascript}",
                            content);
                    // Any exception from the load is caught and ignored.
                    try {
                        loadDataWithBaseURL(baseUrl, html, "text/html",
                                "UTF-8", null);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
        // Each setter also copies its value into chapterHelper, so the JS handler sees the same
        // ids as the background task.
        chapterHelper.clazzId = clazzId; 
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
        chapterHelper.courseId = courseId;
        
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
        chapterHelper.knowledgeId = knowledgeId;
    }

    public void setCard(Card card) {
        this.card = card;
        // The card id becomes the handler's sourceUrl; card must not be null.
        chapterHelper.sourceUrl = card.id;
        chapterHelper.title = card.title;
        // An empty card title falls back to the card's knowledgeTitile field.
        if(TextUtils.isEmpty(chapterHelper.title)){
            chapterHelper.title = card.knowledgeTitile;
        }
    }

    /**
     * Forwards a decoded nativeapi message from CardWebViewClient, together with this view, to
     * chapterHelper.onMessage.
     */
    public void notifyChapterChanged(String url) {
        chapterHelper.onMessage(url, this);
    }

    /**
     * Reads the raw resource line by line and joins the lines with no separator, so line breaks
     * are dropped; any read error is logged and yields an empty string.
     */
    public String readRawResource(int id) {
        String content;
        try {
            InputStreamReader isr = new InputStreamReader(getResources()
                    .openRawResource(id));
            BufferedReader br = new BufferedReader(isr);
            content = "";
            String line;
            while ((line = br.readLine()) != null) {
                content += line;
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString(), e);
            content = "";
        }
        return content;
    }

    public void setLoadingListener(PageLoadListener l) {
        this.loadingListener = l;
    }

    public PageLoadListener getLoadingListener() {
        return this.loadingListener;
    }

    /**
     * CardWebViewClient calls onload with false when the page sends the nativeapi:onload message.
     */
    public interface PageLoadListener {
        public void onload(boolean refresh);
    }

}
