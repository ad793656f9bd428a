/*
 * Drives an editor page in a WebView by passing each command to loadUrl as a javascript: URL, and
 * receives values back through an object exposed to the page as javaJs. Commands needing an answer
 * are wrapped so the page calls javaJs.onResult with the callback's id and the value. The matching
 * callback is then taken off a shared list and run through the handler 10 ms later. String
 * arguments are escaped before being placed in single-quoted JavaScript literals, and the page's
 * saveContent draft can be put back by restoreContent.
 */
package com.elnoren.mobile.editor.html;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elnoren.mobile.editor.JsCallback;
import com.elnoren.mobile.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class WebEditorBridge {

    /**
     * Preference key shared by saveContent and restoreContent.
     */
    private static final String CONTENT_PREF_KEY = "sp_html_editor_content";
    private static final String JS_INTERFACE_NAME = "javaJs";
    private WebView webView;
    /**
     * Static, so every bridge instance shares one list that onResult searches by id;
     * runWithCallback caps it at 10, dropping the oldest first.
     */
    private static List<JsCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Bound to the thread that creates the bridge; callback results are posted here.
     */
    protected Handler handler = new Handler();

    public WebEditorBridge(WebView webView) {
        this.webView = webView;
        // The name must match the one runWithCallback writes into its wrapped commands.
        webView.addJavascriptInterface(new JsResultInterface(), JS_INTERFACE_NAME);
    }

    /*
    insert cmd
     */
    public void insertHtml(String html) {
        runFormatted("HH.insertHtml('%s')", escapeJsString(html));
    }

    public void insertImage(String imgSrc) {
        // The image source goes into a one-object JavaScript array literal rather than a quoted
        // argument, and that literal is handed to runFormatted as is.
        String result = String.format("[{\nsrc: '%s',\nfloatStyle : 'left'\n}]", escapeJsString(imgSrc));
        runFormatted("HH.insertImage(%s)", result);
    }

    /**
     * Calls a global getContent() rather than HH.getContent(); any return value is discarded.
     */
    public void getContent2() {
        executeScript("getContent()");
    }

    /*
    set content
     */
    public void restoreContent() {
        // When nothing was saved, the default empty string sets empty content.
        String content = (String) PrefUtil.getValue(webView.getContext(), CONTENT_PREF_KEY, "");
        runFormatted("HH.setContent('%s')", escapeJsString(content));
    }

    public void setContent(String html) {
        runFormatted("HH.setContent('%s')", escapeJsString(html));
    }

    /*
   cmd without call back
    */
    public void getEditorContent() {
        // No callback is attached, so the page's return value is discarded.
        executeScript("HH.getContent()");
    }

    /*
    cmd with call back
     */
    public void getContentWithCallback(JsCallback callback) {
        String cmd = "HH.getContent()";
        runWithCallback(cmd, callback);
    }

    public void queryDirty(JsCallback callback) {
        runWithCallback("HH.isDirty()", callback);
    }

    public void queryHasContents(JsCallback callback) {
        runWithCallback("HH.hasContents()", callback);
    }

    public void getAttachments() {
        executeScript("HH.getAttachments()");
    }

    public void queryAttachments(JsCallback callback) {
        runWithCallback("HH.getAttachments()", callback);
    }

    /*
        insert object
        type: 'cloud', 'mySpace', 'note'
     */
    public void insertObject(String json) {
        runFormatted("HH.insertObject('%s')", escapeJsString(json));
    }

    public void insertCloudObject(String json) {
        // Unlike insertObject, the JSON goes in unquoted as a JavaScript object literal after the
        // type, so it must be valid JavaScript; only % is replaced.
        runFormatted("HH.insertObject('cloud',%s)", encodeJsonForUrl(json));
    }

    public void insertMySpaceObject(String json) {
        runFormatted("HH.insertObject('mySpace',%s)", encodeJsonForUrl(json));
    }

    public void insertNoteObject(String json) {
        runFormatted("HH.insertObject('note',%s)", encodeJsonForUrl(json));
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '%': sb.append("\\u0025"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Only % changes; quotes and backslashes pass through, since the JSON is inserted as code
     * rather than inside quotes.
     */
    private static String encodeJsonForUrl(String json) {
        return json == null ? null : json.replace("%", "\\u0025");
    }

    /*
    js cmd
     */
    public void evaluateJs(String jsCode) {
        executeScript(jsCode);
    }

    public void executeJs(String cmd) {
        executeScript(cmd);
    }

    /*
    public helper methods
     */
    public void runFormatted(String scriptFormat, String parameter) {
        // The parameter is a format argument, so % signs in it are not read as specifiers; only
        // the format string's own %s is.
        String script = String.format(scriptFormat, parameter);
        executeScript(script);
    }

    public void executeScript(String script) {
        // Every command goes through loadUrl with the javascript: scheme; no value comes back to
        // Java on this path.
        String obscuredScript = "javascript:" + script;
        webView.loadUrl(obscuredScript);
    }


    /**
     * A null callback just runs the script. Otherwise the callback is queued and the script
     * wrapped as javaJs.onResult('id', script), so it must be a single expression. An 11th pending
     * entry drops the oldest, whose late result then finds no match and is dropped.
     */
    public void runWithCallback(String script, JsCallback callback) {
        if (callback == null) {
            executeScript(script);
        } else {
            pendingCallbacks.add(callback);
            if (pendingCallbacks.size() > 10) {
                pendingCallbacks.remove(0);
            }
            String command = "javascript:" + JS_INTERFACE_NAME + ".onResult('" + callback.getCallbackId() + "'," + script + ")";
            webView.loadUrl(command);
        }
    }

    public class JsResultInterface {

        /** The editor page keeps what was written as the draft that restoreContent puts back. */
        @JavascriptInterface
        public void saveContent(String html) {
            // null is kept as an empty string.
            PrefUtil.putValue(webView.getContext(), CONTENT_PREF_KEY, html == null ? "" : html);
        }

        @JavascriptInterface
        public void onResult(String callbackId, String result) {
            // Finds the first pending callback with the same id, removes it and posts its result
            // 10 ms later on the handler; an unknown id matches nothing and the result is dropped.
            // break follows the removal, so the shifted indexes are never read.
            for (int i = 0; i < pendingCallbacks.size(); i++) {
                JsCallback callback = pendingCallbacks.get(i);
                if (TextUtils.equals(callbackId, callback.getCallbackId())) {
                    Runnable runnable = new JsResultRunnable(this, callback, result);
                    handler.postDelayed(runnable, 10L);
                    pendingCallbacks.remove(i);
                    break;
                }
            }
        }
    }

}
