/*
 * Background task that downloads the list of followed persons, parses it into a TDataList of
 * ContactPersonInfo, and saves the ones the local ContactManager does not yet know. The callback,
 * if set, gets onPreExecute on the main thread before the request, and afterwards the parsed
 * result, which may be null. setCallback must be called before executeTask for the callback to see
 * both events.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpRequestUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the persons the user follows and stores them on the device, so conversations can show
 * their names and avatars; the callback gets the server's answer.
 */
public class ContactSyncTask extends AsyncTask<String, Void, TDataList<ContactPersonInfo>> {

    private final Context context;
    private TaskCallback callback;

    public ContactSyncTask(Context context) {
        // The application context is kept so the running task does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void executeTask(String... params) {
        // An AsyncTask runs only once, and a second executeTask on the same instance throws, so
        // each sync needs a new ContactSyncTask. doInBackground ignores the params.
        execute(params);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected TDataList<ContactPersonInfo> doInBackground(String... params) {
        String json = HttpRequestUtils.get(UrlBuilder.followersUrl(1, -1));
        // Builds the generic type TDataList<ContactPersonInfo> so the parser fills the list with
        // ContactPersonInfo objects rather than raw maps.
        Type type = new ParameterizedTypeImpl2(new Type[]{ContactPersonInfo.class}, TDataList.class);
        TDataList<ContactPersonInfo> result = json == null ? null
                : JsonHelper.getInstance().<TDataList<ContactPersonInfo>>fromJson(json, type);
        // Nothing is stored unless the server answered with result 1 and data. A failed request or
        // a failed parse still passes null, or the server's answer, on to the callback.
        if (result != null && result.getResult() == 1 && result.getData() != null) {
            com.elnoren.mobile.contacts.database.ContactManager store =
                    com.elnoren.mobile.contacts.database.ContactManager.getInstance(context);
            List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
            // Followed persons not yet known are kept as fetched one by one (cata 8), outside
            // the organisation's roster, whose emptiness starts the roster's sync.
            for (ContactPersonInfo person : result.getData().getList()) {
                // Persons already stored are skipped, so their saved entry and cata stay as they
                // were.
                if (store.getContact(person.getUid()) == null) {
                    person.setCata(8);
                    persons.add(person);
                }
            }
            // saveContacts may get an empty list when every followed person is already known.
            store.saveContacts(persons);
        }
        return result;
    }

    @Override
    protected void onPostExecute(TDataList<ContactPersonInfo> result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
