/*
 * Fetches score items for a set of members on a background thread and hands them to a TaskCallback
 * as a TDataListNew of per-member groups. The members are set before execution and serialized to
 * JSON as the single form field data, and the URL arrives as the first parameter. On result 1 the
 * reply's data object, keyed by uid with an array of items under each key, is turned into one
 * MoocStaticData per key. Empty replies, exceptions and parse failures all end as result 0 with a
 * message.
 */
package com.elnoren.mobile.fanya.flower;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.mobile.fanya.flower.model.MoocParam;
import com.elnoren.mobile.fanya.flower.model.MoocStaticData;
import com.elnoren.mobile.fanya.flower.model.MoocStaticDataItem;
import com.fanzhou.util.StringUtils;
import com.elnoren.share.R;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataListNew;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoocStaticDataTask extends MyAsyncTask {
    private Context context;
    private TaskCallback listener;
    private List<NameValuePair> requestParams;
    /**
     * Must be set before execute, because buildRequestData reads it on the background thread.
     */
    private List<MoocMemberItem> members;

    @Override protected Object doInBackground(Object[] paramArrayOfParams) {
        // The cast needs the caller to pass a String array, as FlowerManager.loadStaticData does.
        return requestStaticData((String[]) paramArrayOfParams);
    }

    @Override protected void onPostExecute(Object paramObject) {
        onPostExecute((TDataListNew<MoocStaticData>) paramObject);
    }

    public MoocStaticDataTask(Context paramContext) {
        context = paramContext;
    }

    public void setMembers(List<MoocMemberItem> members) {
        this.members = members;
    }

    /**
     * 设置本后台任务通知的接口实现对象
     *
     * @param listener 接口的实现对象
     */
    public void setListener(TaskCallback listener) {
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
    protected TDataListNew<MoocStaticData> requestStaticData(String... params) {
        TDataListNew<MoocStaticData> tDataList;
        if (params != null && params.length > 0) {
            try {
                String apiUrl = params[0];
                // Serialization runs inside the try, so a failure there takes the same error path
                // as a network failure.
                String data = buildRequestData();
                String[] names = {"data"};
                String[] values = {data};
                List<NameValuePair> nvps = UrlBuilder.toNameValuePairs(names, values);
                String response = HttpRequestUtils.post(apiUrl, nvps);
                // An empty reply and any exception both give result 0 with the data-empty string.
                if (StringUtils.isEmpty(response)) {
                    tDataList = buildErrorResult(context, null, context.getString(R.string.exception_data_is_empty));
                } else {
                    tDataList = parseStaticData(response);
                }
            } catch (Exception e) {
                tDataList = buildErrorResult(context, null, context.getString(R.string.exception_data_is_empty));
            }
        } else {
            // Without a URL the task reports result 0 and makes no request.
            tDataList = new TDataListNew<MoocStaticData>();
            tDataList.setResult(0);
            tDataList.setMsg("参数为空");
        }

        return tDataList;
    }

    //===============================================
    // 其他一些辅助方法
    //===============================================
    private TDataListNew<MoocStaticData> buildErrorResult(Context context, Exception e, String msg) {
        TDataListNew<MoocStaticData> result = new TDataListNew<MoocStaticData>();
        result.setResult(0);
        // msg is used unless an exception is supplied, and the result is 0 in both cases.
        if (e != null) {
            result.setMsg(ImageDisplayUtil.getErrorMessage(context, e));
        } else {
            result.setMsg(msg);
        }

        return result;
    }

    private String buildRequestData() {
        // Wraps the member list in a MoocParam and serializes it with the shared JsonHelper.
        MoocParam param = new MoocParam();
        param.setData(members);
        JsonHelper jh = JsonHelper.getInstance();
        return jh.toJson(param);
    }

    private TDataListNew<MoocStaticData> parseStaticData(String response) {
        TDataListNew<MoocStaticData> result = new TDataListNew<MoocStaticData>();

        try {
            JSONObject object = new JSONObject(response);
            int rt = object.optInt("result");
            result.setResult(rt);
            // Only result 1 fills data; any other result copies msg and leaves data unset.
            if (rt == 1) {
                // A missing data object makes keys() fail, and the catch turns that into result 0
                // with the parse-error message.
                JSONObject dataO = object.optJSONObject("data");
                Iterator<String> iterator = dataO.keys();
                List<MoocStaticData> staticDatas = new ArrayList<MoocStaticData>();
                // Each key is a uid; {"result":1,"data":{"u1":[{"id":5,"type":1,"score":3}]}}
                // yields one group for u1 holding one item with id 5, type 1 and score 3.
                while (iterator.hasNext()) {
                    MoocStaticData data = new MoocStaticData();

                    String uid = iterator.next();
                    JSONArray jsonArray = dataO.getJSONArray(uid);
                    List<MoocStaticDataItem> items = new ArrayList<MoocStaticDataItem>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        MoocStaticDataItem item = new MoocStaticDataItem();
                        JSONObject itemO = jsonArray.getJSONObject(i);
                        // Missing numbers read as 0 and missing strings as empty through the opt
                        // getters, but an array element that is not an object makes the whole
                        // parse fail.
                        item.setId(itemO.optInt("id"));
                        item.setAddScore(itemO.optInt("addScore"));
                        item.setScore(itemO.optInt("score"));
                        item.setType(itemO.optInt("type"));
                        item.setUid(itemO.optString("uid"));
                        item.setClassId(itemO.optString("classId"));
                        items.add(item);
                    }
                    data.setDataItems(items);
                    data.setUid(uid);
                    staticDatas.add(data);
                }
                result.setData(staticDatas);
            } else {
                result.setMsg(object.optString("msg"));
            }
        } catch (Exception e) {
            result.setResult(0);
            result.setMsg("数据解析出错");
        }

        return result;
    }

    /**
     * 方法在后台任务执行完成后调用
     *
     * @param result doInBackground方法的返回结果
     */
    protected void onPostExecute(TDataListNew<MoocStaticData> result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onPostExecute(result);
        }
    }

    // Builds a ParameterizedType for the given raw type and type arguments
    static ParameterizedType newParameterizedType(Class rawType, Type... typeArguments) {
        return new ParameterizedTypeImpl(typeArguments, rawType);
    }

}
