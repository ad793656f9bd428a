/*
 * Downloads the organisation tree in the background. Departments from the unit and custom roster
 * URLs go to contactDb, then people from the users-by-catalogue URL replace contactCache. Each
 * response counts as a success only when getResult() is 1, and the custom roster and database
 * write happen only after the unit roster succeeded. The final TMsg, or a generated error, is
 * handed to the callback on the main thread.
 */
package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.bean.CataPersons;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.util.PrefUtil;
import com.elnoren.share.R;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

class DepartmentFetchTask extends AsyncTask<Void, Void, Object> {

    final ContactLoader owner;
    final TaskCallback callback;
    final boolean refresh;

    DepartmentFetchTask(ContactLoader owner, TaskCallback callback, boolean refresh) {
        this.owner = owner;
        this.callback = callback;
        this.refresh = refresh;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        return fetchDepartments(voids);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    protected Object fetchDepartments(Void... voids) {
        MsgListLoader loader = new MsgListLoader<ContactsDepartmentInfo>(owner.context);
        String deptXmlUrl = UrlBuilder.unitRosterUrl(owner.context);
        TMsgList tMsgListForDept = loader.loadList(deptXmlUrl, ContactsDepartmentInfo.class);
        List<ContactsDepartmentInfo> departments = null;
        // On failure departments stays null, which skips both the custom roster fetch and the
        // database rewrite, so the stored departments remain.
        if (tMsgListForDept.getResult() == 1) {
            List<ContactsDepartmentInfo> deptsTemp = tMsgListForDept.getMsg();
            departments = new ArrayList<ContactsDepartmentInfo>();
            // A success with no list still yields an empty list, which clears the department table
            // below.
            if (deptsTemp != null) {
                departments.addAll(deptsTemp);
            }
        }
        if (departments != null) {
            String customDeptUrl = UrlBuilder.customRosterUrl(owner.context);
            TMsgList tMsgListForCDept = loader.loadList(customDeptUrl, ContactsDepartmentInfo.class);
            if (tMsgListForCDept.getResult() == 1) {
                List<ContactsDepartmentInfo> cdeptsTemp = tMsgListForCDept.getMsg();
                if (cdeptsTemp != null) {
                    departments.addAll(cdeptsTemp);
                }
            }

            // Clearing before inserting leaves the table holding exactly the merged list, with
            // unit departments first and custom ones after.
            owner.contactDb.clearDepartments();
            owner.contactDb.insertDepartments(departments);
            // Marks the cache as versioned; CacheCheckTask reloads while this is 0.
            PrefUtil.put(owner.context, "contactVersion", 1);
        }

        String localMd5 = "";
        // A forced refresh sends an empty md5 instead of the stored one.
        if (!refresh) {
            localMd5 = (String) PrefUtil.get(owner.context, ContactLoader.SP_KEY_DEPT_MD5_ALIAS, "");
        }
        String person = UrlBuilder.usersByCataUrl(owner.context, null, null, localMd5);
        TMsg<CataPersons> tMsg = null;
        try {
            tMsg = HttpRequestUtils.request(person, false, 60000, new CataPersonsParser(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tMsg == null) {
            tMsg = TMsg.generateErrorResult(owner.context, null, owner.context.getString(R.string.exception_json_syntax));
        } else if (tMsg.getResult() == 1) {
            // Stores the returned mcode so the next non-forced fetch sends it.
            PrefUtil.put(owner.context, ContactLoader.SP_KEY_DEPT_MD5_ALIAS, tMsg.getMcode());
            CataPersons c = tMsg.getMsg();
            // Contacts are cleared even when the message body is null, so a success without data
            // empties the cache.
            owner.contactCache.clearContacts();
            if (c != null) {
                c.updateCata();
                List<ContactPersonInfo> persons = c.getAllUserList();
                owner.contactCache.saveContacts(persons);
            }
        }
        return tMsg;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs a garbage collection and finalization on the main thread before the callback is
        // told.
        System.gc();
        System.runFinalization();
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
