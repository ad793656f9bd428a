/*
 * Shows the user's invite units as a drop-down list in a full-size popup window and loads them
 * through the support LoaderManager. Two loader ids keep the list fetch and the delete request
 * apart, and each callback destroys its loader when it finishes so the next request starts fresh.
 * A tap on a row starts an invite-code check that InviteCodeValidateTask resolves through this
 * class's package-visible fields. A long press enters select mode, where deletable rows offer a
 * delete icon leading to a confirm dialog and deleteUnit. show() must run before anything touches
 * the views.
 */
package com.elnoren.mobile.resource.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.InviteCodeTask;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.AutoLoginActivity;
import com.elnoren.mobile.login.ui.CompleteValueActivity;
import com.elnoren.mobile.login.ui.ValidInvitationCodeActivity;
import com.elnoren.mobile.resource.InviteUnit;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteUnitPopup implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Loader id for the unit list; the delete request uses its own id, so destroying one loader
     * does not cancel the other.
     */
    private final int unitLoaderId = 1;
    private final int inviteLoaderId = 2;
    Activity activity;
    PopupWindow popupWindow;
    View dismissArea;
    View loadingView;
    UnitSelectListener listener;
    AccountService.AccountBinder accountCallback;

    /**
     * Size of the last successfully loaded list; it is passed to InviteCodeTask with each check.
     */
    private int unitCount = 0;
    /**
     * True while a list load is in flight, so loadUnits starts at most one at a time;
     * handleUnitList clears it.
     */
    private boolean loading = false;
    private LoaderManager loaderManager;

    private List<InviteUnit> units;
    UnitListAdapter adapter;
    private ListView unitListView;
    /**
     * Handler for taps on the dismiss area; handleUnitList attaches it once a list result arrives.
     */
    private View.OnClickListener clickListener = new PopupClickListener(this);
    private int dividerWidth;

    /**
     * The list and adapter exist from construction on, before show() builds any views; the loader
     * manager and account binder come from the host.
     */
    public InviteUnitPopup(Activity activity, LoaderManager loaderManager, AccountService.AccountBinder accountCallback) {
        this.activity = activity;
        this.loaderManager = loaderManager;
        this.accountCallback = accountCallback;

        units = new ArrayList<InviteUnit>();
        adapter = new UnitListAdapter();

        dividerWidth = activity.getResources().getDimensionPixelSize(R.dimen.width_splite);
    }

    /**
     * Each call inflates a new layout and creates a new PopupWindow, binds the list to the shared
     * adapter, starts a list load, then shows the window 10 dp below the anchor and registers it
     * with PopupManager.
     */
    public void show(View parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.unit_sub_listview, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        unitListView = (ListView) view.findViewById(R.id.lvUnit);
        unitListView.setAdapter(adapter);
        unitListView.setOnItemClickListener(this);
        unitListView.setOnItemLongClickListener(this);

        loadingView = view.findViewById(io.vov.vitamio.R.id.pbWait);
        dismissArea = view.findViewById(R.id.viewClick);
        // The load is skipped while an earlier one is still running, so a second show() during a
        // load sends no new request.
        loadUnits();

        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        // A background drawable is set together with outside touch and focus so that touches
        // outside the window and the back key close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(parent, 0, DensityUtils.dp2px(activity, 10f));
        PopupManager.getInstance().add(popupWindow);
    }

    /**
     * Destroys any earlier list loader before initLoader. Without the destroy, initLoader would
     * reuse the existing loader with that id, along with its old arguments and result, instead of
     * fetching the current user's list again.
     */
    private void loadUnits() {
        if (!loading) {
            loading = true;
            loaderManager.destroyLoader(unitLoaderId);
            Bundle bundle = new Bundle();
            bundle.putString("url", UrlBuilder.getInviteUnitListUrl(currentUser().getId()));
            loaderManager.initLoader(unitLoaderId, bundle, new UnitListLoaderCallback());

        }
    }

    /**
     * In select mode a tap only leaves select mode. Otherwise a placeholder row opens
     * invitation-code entry and a real unit starts verification; the position indexes units
     * directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isSelectMode()) {
            adapter.setSelectMode(false);
            adapter.notifyDataSetChanged();
        } else {
            InviteUnit unit = units.get(position);
            if (unit.isPlaceholder()) {
                UnitHomeFragment.openInvitationCode(activity, 0);
            } else {
                verifyUnit(unit);
            }
        }

    }

    /**
     * Closes the window only when the clicked view is the dismiss area.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(dismissArea)) {
            popupWindow.dismiss();
        }
    }

    /**
     * The first long press turns on select mode and consumes the event; in select mode the method
     * returns false and leaves the event unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isSelectMode()) {
            return false;
        } else {
            adapter.setSelectMode(true);
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Hands the unit's code to InviteCodeTask with an InviteCodeValidateTask as callback, which
     * drives the loading view and the outcome; the unit count from the last list load goes with
     * the request.
     */
    private void verifyUnit(InviteUnit unit) {
        InviteCodeTask task = new InviteCodeTask(activity);
        task.setUnitCount(unitCount);
        task.setCallback(new InviteCodeValidateTask(this, unit));
        task.validate(new String[]{unit.getDwcode()});
    }

    /**
     * Starts AutoLoginActivity for result with request code 884, account type 0 and a login URL
     * built from the stored user's name and password.
     */
    final void loginAgain() {
        Intent intent = new Intent(activity, AutoLoginActivity.class);
        intent.putExtra("accountType", 0);
        intent.putExtra("loginUrl", UrlBuilder.getLoginUrl(currentUser().getName(),
                currentUser().getPassword(),
                1));
        intent.putExtra("loadingMsg", activity.getString(R.string.logining));
        activity.startActivityForResult(intent, 884);
    }


    /**
     * Opens ValidInvitationCodeActivity for result with request code 886, passing the account
     * type, unit info and invite code from InviteCodeValidateTask's -2 branch.
     */
    final void openInviteCode(UnitInfo unitInfo, int accountType, String invitecode) {
        Intent intent = new Intent(activity, ValidInvitationCodeActivity.class);
        intent.putExtra("accountType", accountType);
        intent.putExtra("unitInfo", unitInfo);
        intent.putExtra("inviteCode", invitecode);
        activity.startActivityForResult(intent, 886);
    }

    /**
     * Does nothing for null data. Otherwise it opens CompleteValueActivity with request code 885,
     * using the description as title (a fixed title when blank) and the field as hint.
     */
    final void openCompleteValue(ValidInvitationCodeResult tData) {
        if (tData != null) {
            String title = tData.getDes();
            if (StringUtils.isBlank(title)) {
                title = "\u8bf7\u5b8c\u5584\u4fe1\u606f";
            }
            String hint = tData.getField();
            Intent intent = new Intent(activity, CompleteValueActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("hint", hint);
            intent.putExtra("inviteCode", tData.getInvitecode());
            intent.putExtra("accountType", 0);
            activity.startActivityForResult(intent, 885);
        }
    }

    /**
     * Fetched from LoginManager on each call rather than kept in a field.
     */
    final UserInfo currentUser() {
        return LoginManager.getInstance(activity).getCurrentUser();
    }

    /**
     * A null unit shows nothing. The message joins a fixed prefix with the unit's display name;
     * cancel only dismisses, while confirm calls deleteUnit and then dismisses.
     */
    public void confirmDelete(InviteUnit unit) {
        if (unit != null) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage("\u786e\u5b9a\u5220\u9664" + unit.getDisplayname() + "?");
            dialog.setNegativeButton("\u53d6\u6d88", new DialogDismissListener(this, dialog));
            dialog.setPositiveButton("\u786e\u5b9a", new ConfirmDeleteListener(this, unit, dialog));
            dialog.show();
        }
    }

    /**
     * Destroys the previous delete loader so initLoader runs a new request with this unit's delete
     * URL. It also shows the loading view with a fixed deleting text, which handleDeleteResult
     * later resets to the default label.
     */
    public void deleteUnit(InviteUnit unit) {
        loaderManager.destroyLoader(inviteLoaderId);
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlBuilder.getDeleteInviteCodeUrl(unit.getDwcode()));
        ((TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading))
                .setText("\u6b63\u5728\u5220\u9664\u9080\u8bf7\u7801\uff0c\u8bf7\u7a0d\u5019\u2026");
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(inviteLoaderId, bundle, new DeleteUnitLoaderCallback(unit));
    }

    /**
     * Keeps the unit being deleted so a successful result removes that same object from the list.
     */
    private class DeleteUnitLoaderCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        private InviteUnit unit;

        public DeleteUnitLoaderCallback(InviteUnit unit) {
            this.unit = unit;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            // Builds a loader only for the delete id; any other id gets null.
            if (id == inviteLoaderId) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            handleDeleteResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        /**
         * Result 1 removes the unit, leaves select mode and redraws the list; any other result
         * toasts the server message, or a fixed fallback when that is empty. Both paths hide the
         * loading view and restore its default label.
         */
        public void handleDeleteResult(Loader<TData<String>> loader, TData<String> data) {
            loaderManager.destroyLoader(inviteLoaderId);
            if (data.getResult() == 1) {
                // List.remove matches by equals. unitCount is not lowered here, so verifyUnit
                // keeps sending the count from the last full load.
                units.remove(unit);
                adapter.setSelectMode(false);
                adapter.notifyDataSetChanged();
            } else {
                String message = data.getErrorMsg();
                if (StringUtils.isEmpty(message)) {
                    message = "\u5220\u9664\u5931\u8d25\u4e86\uff0c\u7a0d\u5019\u518d\u8bd5\u4e00\u4e0b\u5427";
                }
                ToastUtils.show(activity, message);
            }
            loadingView.setVisibility(View.GONE);
            ((TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading))
                    .setText(io.vov.vitamio.R.string.loading_data_please_wait);
        }
    }

    public void setListener(UnitSelectListener listener) {
        this.listener = listener;
    }

    /**
     * InviteCodeValidateTask calls onUnitSelected when a check returns result 2;
     * PopupDismissListener calls onDismiss whenever the window closes.
     */
    public interface UnitSelectListener {
        void onUnitSelected(InviteUnit unit);

        void onDismiss();
    }

    /**
     * Renders rows straight from the popup's units list. selectMode decides whether deletable rows
     * show their delete icon, and in this code every mode change is followed by
     * notifyDataSetChanged from the caller.
     */
    class UnitListAdapter extends BaseAdapter {

        private boolean selectMode = false;

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled row brings its holder in the tag, so every view written below is set on both
         * branches of each check; otherwise values left by the previous row would show through.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.unit_sub_list_item, null);
                holder = new UnitViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvUnitName);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.ivUnitDel);
                holder.itemView = convertView.findViewById(R.id.itemView);
                holder.codeView = (TextView) convertView.findViewById(R.id.tvInviteCode);
                holder.roomLayout = (RelativeLayout) convertView.findViewById(R.id.rlRoom);
                holder.roomContainer = (LinearLayout) convertView.findViewById(R.id.llRoom);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }
            final InviteUnit unit = units.get(position);
            // Placeholder rows use blue text and real units dark grey.
            if (unit.isPlaceholder()) {
                holder.nameView.setTextColor(Color.parseColor("#0099FF"));
            } else {
                holder.nameView.setTextColor(Color.parseColor("#333333"));
            }
            holder.nameView.setText(unit.getDisplayname());
            // INVISIBLE rather than GONE keeps the check icon's space in the layout whether or not
            // the unit is active.
            if (unit.getIsActive() == 1) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.INVISIBLE);
            }

            // Clearing the listener first keeps a recycled row from holding a listener bound to
            // the unit it showed before.
            holder.deleteIcon.setOnClickListener(null);
            // The delete icon appears only in select mode and only for units whose canDel is 1;
            // each binding creates a new DeleteUnitClickListener for this row's unit.
            if (selectMode && unit.getCanDel() == 1) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setOnClickListener(new DeleteUnitClickListener(this, unit));
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }

            String dwcode = unit.getDwcode();
            // A null code hides the code label; an empty code still shows it.
            if (dwcode == null) {
                holder.codeView.setVisibility(View.GONE);
            } else {
                holder.codeView.setVisibility(View.VISIBLE);
                holder.codeView.setText(dwcode);
            }
            return convertView;
        }

        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
        }

        public boolean isSelectMode() {
            return selectMode;
        }

        InviteUnitPopup getPopup() {
            return InviteUnitPopup.this;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        class UnitViewHolder {
            public TextView nameView;
            public ImageView selectIcon;
            public ImageView deleteIcon;
            public View itemView;
            public TextView codeView;
            public RelativeLayout roomLayout;
            public LinearLayout roomContainer;
        }
    }

    private class UnitListLoaderCallback implements LoaderManager.LoaderCallbacks<TDataList<InviteUnit>> {

        @Override
        public Loader<TDataList<InviteUnit>> onCreateLoader(int id, Bundle args) {
            // Creates a list loader for any id; loadUnits passes only unitLoaderId.
            return new DataListLoader<InviteUnit>(activity, args, InviteUnit.class, true);
        }

        @Override
        public void onLoadFinished(Loader<TDataList<InviteUnit>> loader, TDataList<InviteUnit> data) {
            handleUnitList(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TDataList<InviteUnit>> loader) {

        }

        /**
         * Clears the loading flag and destroys the loader before checking the result, so a failed
         * load can be retried by the next show(). The dismiss area gets its handler on both
         * success and failure.
         */
        public void handleUnitList(Loader<TDataList<InviteUnit>> loader, TDataList<InviteUnit> data) {
            loading = false;
            loaderManager.destroyLoader(unitLoaderId);
            loadingView.setVisibility(View.GONE);
            dismissArea.setOnClickListener(clickListener);
            // On result 1 the list is replaced rather than appended, and unitCount takes its size;
            // for example, 3 units from the server give unitCount 3. A non-blank message is
            // toasted. Other results only toast a non-blank error and keep the old list.
            if (data.getResult() == 1) {
                units.clear();
                units.addAll(data.getData().getList());
                unitCount = data.getData().getList().size();
                adapter.notifyDataSetChanged();
                if (!StringUtils.isBlank(data.getMsg())) {
                    ToastUtils.show(activity, data.getMsg());
                }
            } else if (!StringUtils.isBlank(data.getErrorMsg())) {
                ToastUtils.show(activity, data.getErrorMsg());
            }
        }
    }
}
