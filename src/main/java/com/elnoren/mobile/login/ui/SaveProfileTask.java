/*
 * Completes a profile save for UserInfoEditFragment. On a success result, it copies the edited
 * fields into the fragment's userInfo, persists userInfo through LoginManager and UserDao, shows
 * the server message and closes the editor. A failure code shows the server's error in a dialog,
 * and a null result shows a fixed failure toast. The wait view is hidden on every path.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ProfileResult;
import com.elnoren.mobile.user.dao.UserDao;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.AppUtils;
import com.fanzhou.util.ToastUtils;

class SaveProfileTask extends BaseAsyncTask {
    final UserInfoEditFragment fragment;
    final String email;
    final String phone;
    final String nickName;
    final String realName;
    final int sex;
    final String department;

    SaveProfileTask(UserInfoEditFragment userInfoEditFragment, String email, String phone, String nickName, String realName, int sex, String department) {
        this.fragment = userInfoEditFragment;
        this.email = email;
        this.phone = phone;
        this.nickName = nickName;
        this.realName = realName;
        this.sex = sex;
        this.department = department;
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result means no usable response, so only the fixed toast is shown.
        if (result != null) {
            ProfileResult profileResult = (ProfileResult) result;
            // Only result 1 counts as success. Any other code leaves userInfo unchanged and shows
            // getErrorMsg.
            if (profileResult.getResult() == 1) {
                AppUtils.hideSoftInput(this.fragment.getActivity());
                // The fields are applied only after success, so a rejected save never alters the
                // in-memory user.
                this.fragment.userInfo.setEmail(this.email);
                this.fragment.userInfo.setPhone(this.phone);
                this.fragment.userInfo.setNickName(this.nickName);
                this.fragment.userInfo.setRealName(this.realName);
                this.fragment.userInfo.setSex(this.sex);
                this.fragment.userInfo.setDepartment(this.department);
                // The same updated userInfo object is written to both LoginManager and UserDao, so
                // both stores hold the edited values.
                LoginManager.getInstance(this.fragment.context).saveUser(this.fragment.userInfo);
                UserDao.getInstance(this.fragment.context).saveUser(this.fragment.userInfo);
                ToastUtils.showText(this.fragment.context, profileResult.getMsg());
                this.fragment.cancelEditor();
            } else {
                this.fragment.showMessageDialog(profileResult.getErrorMsg());
            }
        } else {
            ToastUtils.showText(this.fragment.context, "修改失败");
        }
        // This runs after every branch, so the wait view never stays visible once the task has
        // finished.
        this.fragment.waitView.setVisibility(View.GONE);
    }
}
