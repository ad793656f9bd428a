/*
 * Posts one score change to the server on a background thread and hands the outcome to a
 * TaskCallback. The caller sets a listener, then executes the task with five strings in the order
 * id, added score, type, uid and class id. requestAddScore sends them as form fields to the
 * add-score URL and turns the reply, an empty reply or any exception into a TMsg. onPreExecute and
 * onPostExecute forward to the listener on either side of the request, and every failure built
 * here is result 0 with a message.
 */
package com.elnoren.mobile.fanya.flower;

import android.content.Context;

import com.fanzhou.util.StringUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.share.R;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AddScoreTask extends MyAsyncTask {
    private Context context;
    private TaskCallback listener;

    /**
     * The cast needs the caller to pass a String array, as FlowerManager.addScore does.
     */
    @Override protected Object doInBackground(Object[] paramArrayOfParams) {
        return requestAddScore((String[]) paramArrayOfParams);
    }

    @Override protected void onPostExecute(Object paramObject) {
        // Bridges the untyped callback to the typed overload below; the value is always the TMsg
        // returned by requestAddScore.
        onPostExecute((TMsg<String>) paramObject);
    }

    public AddScoreTask(Context paramContext) {
        context = paramContext;

    }

    //===============================================
    // 唯一的一个对外的Public接口
    //===============================================

    /**
     * 设置本后台任务通知的接口实现对象
     *
     * @param listener 接口的实现对象
     */
    public void setListener(TaskCallback listener) {
        // Must be set before execute for the pre- and post-execute notifications to be forwarded;
        // with no listener both are dropped.
        this.listener = listener;
    }

    //===============================================
    // MyAsyncTask的方法实现
    //===============================================

    /**
     * 方法在后台任务执行之前被调用，用于完成初始化前的一些准备工作。
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null) {
            listener.onPreExecute();
        }
    }

    /**
     * 异步线程真正执行的方法，主要的耗时操作都在这个方法里实现。
     *
     * @param params 由调用端传入的，改方法需要使用的参数
     * @return 处理结果
     */
    protected TMsg<String> requestAddScore(String... params) {
        TMsg<String> tMsg;
        if (params != null && params.length > 0) {
            try {
                String apiUrl = UrlBuilder.addScoreUrl();
                // Positions are fixed: index 1 is the added score, 2 the type, 3 the uid and 4 the
                // class id.
                String id = params[0];
                String naddScore = params[1];
                String type = params[2];
                String uid = params[3];
                String classId = params[4];
                // Names and values pair up by index, and the added score goes out under the field
                // name naddScore.
                String[] names = {"id", "naddScore", "type", "uid", "classId"};
                Object[] values = new String[]{id, naddScore, type, uid, classId};
                List<NameValuePair> nvps = UrlBuilder.toNameValuePairs(names, values);
                String response = HttpRequestUtils.post(apiUrl, nvps);

                // An empty reply and any exception thrown above both produce result 0 with the
                // same data-empty string.
                if (StringUtils.isEmpty(response)) {
                    tMsg = buildErrorMessage(context, null, context.getString(R.string.exception_data_is_empty));
                } else {
                    tMsg = parseResponse(response);
                }
            } catch (Exception e) {
                tMsg = buildErrorMessage(context, null, context.getString(R.string.exception_data_is_empty));
            }
        } else {
            // Without parameters the task reports result 0 and makes no request.
            tMsg = new TMsg<String>();
            tMsg.setResult(0);
            tMsg.setMsg("参数为空");
        }

        return tMsg;
    }

    //===============================================
    // 其他一些辅助方法
    //===============================================

    private TMsg<String> buildErrorMessage(Context context, Exception e, String msg) {
        TMsg<String> tMsg = new TMsg<String>();
        tMsg.setResult(0);
        // An exception, when given, supplies the message through ImageDisplayUtil; otherwise msg
        // is used as is, and the result is 0 either way.
        if (e != null) {
            tMsg.setMsg(ImageDisplayUtil.getErrorMessage(context, e));
        } else {
            tMsg.setMsg(msg);
        }

        return tMsg;
    }

    private TMsg<String> parseResponse(String response) {
        TMsg<String> tMsg = new TMsg<String>();

        // 解析response
        try {
            JSONObject rootJO = new JSONObject(response);
            // optInt yields 0 when result is absent, so such a reply counts as failure; for
            // example {"result":1,"msg":"ok"} gives result 1 and message ok.
            tMsg.setResult(rootJO.optInt("result"));
            tMsg.setMsg(rootJO.optString("msg"));
        } catch (Exception e) {
            // Malformed JSON also ends as result 0, with a parse-error message.
            tMsg.setResult(0);
            tMsg.setMsg("数据解析出错");
        }

        return tMsg;
    }

    /**
     * 方法在后台任务执行完成后调用
     *
     * @param result doInBackground方法的返回结果
     */
    protected void onPostExecute(TMsg<String> result) {
        super.onPostExecute(result);

        if (listener != null) {
            // The listener receives the TMsg as an Object; AddScoreTaskListener treats result 1 as
            // success.
            listener.onPostExecute(result);
        }
    }
}
