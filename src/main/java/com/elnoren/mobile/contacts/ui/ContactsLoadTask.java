/*
 * Applies the result of a contacts load to the fragment, where the result is a list whose first
 * TMsgList carries departments and whose second carries persons. Departments are copied into
 * fragment.depts. Persons are split by their relation to the current department's creator and to
 * the logged-in unit, shown through fragment.showPersons, and all of them are passed on for flower
 * loading. The shared pendingRefresh flag is set once persons are shown, and from then on this
 * task skips the loading overlay, error toasts and reload image.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.unit.UnitInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 加载联系人数据的异步任务
 */
class ContactsLoadTask extends BaseAsyncTask {

    final ContactsListFragment fragment;

    ContactsLoadTask(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        // Only a load before the first success shows the full loading overlay; once pendingRefresh
        // is set, the pull-to-refresh indicator is the only feedback.
        if (!fragment.pendingRefresh) {
            fragment.loadingView.setVisibility(View.VISIBLE);
            fragment.reloadImage.setVisibility(View.GONE);
            fragment.loadingText.setText("正在载入数据，请稍候…");
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // Ends the pull-to-refresh spinner whatever the result is.
        fragment.personList.onRefreshComplete();
        if (result != null) {
            // Index 0 must hold the department TMsgList and index 1 the person TMsgList.
            List<Object> list = (List<Object>) result;
            
            // 处理部门数据
            TMsgList tmlDepts = (TMsgList) list.get(0);
            // Departments are replaced only on success and only when the fragment shows a
            // department list; otherwise the previous depts value is kept.
            if (tmlDepts.getResult() == 1 && fragment.showDeptList) {
                if (tmlDepts.getMsg() != null) {
                    fragment.depts = new ArrayList<ContactsDepartmentInfo>();
                    Iterator<Object> iter = tmlDepts.getMsg().iterator();
                    while (iter.hasNext()) {
                        Object obj = iter.next();
                        if (obj instanceof ContactsDepartmentInfo) {
                            ContactsDepartmentInfo dept = ((ContactsDepartmentInfo) obj);
                            dept.setType(2);
                            fragment.depts.add(dept);
                        }
                    }
                }
            }
            
            // 处理联系人数据
            TMsgList tmlPersons = (TMsgList) list.get(1);
            List<ContactPersonInfo> myPersonList = null;
            List<ContactPersonInfo> personInfoList = new ArrayList<ContactPersonInfo>();
            
            // Result 1 is success; any other value goes to the error branch at the end.
            if (tmlPersons.getResult() == 1) {
                // With no persons the split is skipped, but an empty list is still shown below,
                // which clears the previous rows.
                if (tmlPersons.getMsg() != null && !tmlPersons.getMsg().isEmpty()) {
                    myPersonList = new ArrayList<ContactPersonInfo>();
                    // Concatenating with an empty string turns the creator id into a String for
                    // the equals check against each person's uid.
                    String deptCreatorId = "" + fragment.currentDept.getCreatorid();
                    // -2 is used when there is no unit info or its dxfid is empty.
                    String existDeptPuid = "-2";
                    UnitInfo unitInfo = LoginManager.getInstance(fragment.activity).getUnitInfo();
                    if (unitInfo != null) {
                        existDeptPuid = unitInfo.getDxfid();
                    }
                    if (TextUtils.isEmpty(existDeptPuid)) {
                        existDeptPuid = "-2";
                    }
                    
                    Iterator<Object> iter = tmlPersons.getMsg().iterator();
                    while (iter.hasNext()) {
                        Object obj = iter.next();
                        if (obj instanceof ContactPersonInfo) {
                            ContactPersonInfo person = (ContactPersonInfo) obj;
                            // Every person, the creator included, goes into myPersonList, which is
                            // the list sent for flower loading.
                            myPersonList.add(person);
                            // The creator gets show type 3 and is left out of personInfoList; it
                            // only reaches the adapter through setSinglePerson when the
                            // department is custom.
                            if (deptCreatorId.equals(person.getUid())) {
                                person.setShowType(3);
                                if (fragment.currentDept != null && fragment.currentDept.getCustom() == 1) {
                                    fragment.adapter.setSinglePerson(person);
                                }
                            } else if (fragment.isCreator) {
                                person.setCanDel(true);
                                if (!existDeptPuid.equals(person.getDxfid())) {
                                    person.setShowType(2);
                                }
                                personInfoList.add(person);
                            } else {
                                personInfoList.add(person);
                            }
                        }
                    }
                    fragment.loadFlowersFor(myPersonList);
                    // The right button appears only when persons came back and the page is not in
                    // select mode.
                    if (fragment.sourceType != CommonConstants.SOURCE_TYPE_SELECT) {
                        fragment.rightButton.setVisibility(View.VISIBLE);
                    }
                }
                
                fragment.showPersons(personInfoList);
                // Later runs of this task skip the overlay and error feedback from here on.
                fragment.pendingRefresh = true;
                
                // When the adapter reports no groups, the empty tip appears, and the arrow is
                // shown only to a creator.
                if (fragment.adapter.getGroupCount() == 0) {
                    fragment.setNoListTipVisible(true);
                    if (fragment.isCreator) {
                        fragment.arrowView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.arrowView.setVisibility(View.GONE);
                    }
                } else {
                    fragment.setNoListTipVisible(false);
                }
            } else {
                // Errors are reported only before the first successful load; on a refresh the
                // failure is silent and the current list stays.
                if (!fragment.pendingRefresh) {
                    ToastUtils.showText(fragment.activity, tmlPersons.getErrorMsg());
                    fragment.reloadImage.setVisibility(View.VISIBLE);
                }
            }
        } else if (!fragment.pendingRefresh) {
            // A null result means the load produced nothing, and the reload image is offered only
            // before the first success.
            fragment.reloadImage.setVisibility(View.VISIBLE);
        }
        // The overlay is hidden for every result, including a null one.
        fragment.loadingView.setVisibility(View.GONE);
    }
}
