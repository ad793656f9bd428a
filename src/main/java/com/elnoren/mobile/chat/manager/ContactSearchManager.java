/*
 * Searches the device's address book off the main thread and hands the matches to a callback on
 * the main thread. The background query reads each name and number, normalizes the number and
 * drops duplicate numbers. It then filters by keyword and builds one person per number.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Searches the phone's own contacts: those whose name or number contains the keywords (all of them
 * for none), each as a contact of type 4 (a phone contact, known by name and number) for the
 * callback.
 */
public class ContactSearchManager {
    /**
     * Set as the type of every person this search builds, so callers can tell address book entries
     * from other contacts.
     */
    public static final int TYPE_PHONE_CONTACT = 4;

    private final Context context;

    public ContactSearchManager(Context context) {
        // Keeps the application context, so a search still running does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public void search(final String keywords, final TaskCallback callback) {
        // Uses the thread pool executor, so the query runs alongside other tasks and does not wait
        // behind them on the serial executor. The pre and post hooks run on the main thread, so
        // the callback is always told there.
        new AsyncTask<Void, Void, List<ContactPersonInfo>>() {
            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onPreExecute();
                }
            }

            @Override
            protected List<ContactPersonInfo> doInBackground(Void... params) {
                return queryPhoneContacts(keywords);
            }

            @Override
            protected void onPostExecute(List<ContactPersonInfo> result) {
                if (callback != null) {
                    callback.onPostExecute(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    List<ContactPersonInfo> queryPhoneContacts(String keywords) {
        List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        // A null keyword counts as empty, and the keyword is trimmed. An empty keyword matches
        // every contact.
        String keyword = keywords == null ? "" : keywords.trim();
        Cursor cursor = null;
        try {
            // Only the name and number columns are read, in display name order. That order decides
            // which name a shared number keeps.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            if (cursor == null) {
                return persons;
            }
            // Holds normalized numbers already taken. The first row of a number, in name order,
            // wins.
            Set<String> seen = new HashSet<String>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                // Spaces and hyphens are removed first. For example, "+86 138-0000-0000" becomes
                // "+8613800000000", and the next step makes it "13800000000".
                number = number.replaceAll("[\\s-]", "");
                // Drops only this exact prefix. Other country codes and a leading "0086" stay as
                // they are.
                if (number.startsWith("+86")) {
                    number = number.substring(3);
                }
                // A number is recorded here before the keyword test. Later rows with the same
                // number are therefore skipped even if their name would match.
                if (TextUtils.isEmpty(number) || !seen.add(number)) {
                    continue;
                }
                // A row matches when its name or its number contains the keyword, and the test is
                // case-sensitive. A null name can only match by number.
                if (keyword.length() > 0 && !(name != null && name.contains(keyword)) && !number.contains(keyword)) {
                    continue;
                }
                ContactPersonInfo person = new ContactPersonInfo();
                person.setType(TYPE_PHONE_CONTACT);
                // A contact without a name shows its number instead.
                person.setName(TextUtils.isEmpty(name) ? number : name);
                person.setPhone(number);
                persons.add(person);
            }
        } catch (SecurityException e) {
            // Without the contacts permission there is nothing to search.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return persons;
    }
}
