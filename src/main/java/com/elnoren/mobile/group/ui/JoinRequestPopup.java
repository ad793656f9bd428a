/*
 * Shows a full-screen popup where the user writes an optional message and asks to join a group.
 * show builds the window and wires the cancel button, the confirm button and the layout around it
 * to helper listeners; both confirm paths call submitRequest with the trimmed text. submitRequest
 * locks the confirm controls and sends the message as a multipart entity through a DepDataLoader
 * under the caller's loader id. JoinLoaderCallbacks then restores the controls and reports to the
 * JoinRequestCallback. Closing the window destroys that loader and reports onDismissed.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class JoinRequestPopup {
    private Activity activity;
    private Group group;
    /**
     * contentInput and popup stay null until show runs, so submitRequest and the listeners rely on
     * show having been called first.
     */
    EditText contentInput;
    PopupWindow popup;
    LoaderManager loaderManager;
    int loaderId;
    private JoinRequestCallback callback;

    private RelativeLayout positiveLayout;
    private Button positiveButton;
    private ProgressBar progressBar;

    public JoinRequestPopup(Activity activity, Group group,
                            LoaderManager loaderManager, int loaderId) {
        this.activity= activity;
        this.group = group;
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;
    }

    public void show(View view, final JoinRequestCallback callback) {
        setCallback(callback);

        View wrapView = LayoutInflater.from(activity).inflate(R.layout.pw_join_group_request, null);

        // The final true makes the window focusable, so the EditText can take input and the soft
        // keyboard can open.
        popup = new PopupWindow(wrapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // A transparent background keeps whatever lies beneath visible wherever the inflated
        // layout draws nothing.
        popup.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(
                                                            android.R.color.transparent)));
        popup.setOutsideTouchable(true);
        // The window asks for the keyboard and resizes with it, so the input and buttons stay
        // above the keyboard.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The dismiss listener runs however the window closes, whether by cancel, by success or by
        // a touch outside, and destroys the pending loader.
        popup.setOnDismissListener(new PopupDismissListener(this, callback));

        contentInput = (EditText) wrapView.findViewById(io.vov.vitamio.R.id.etContent);

        Button negativeButton = (Button) wrapView.findViewById(R.id.btnNegative);

        negativeButton.setOnClickListener(new CancelClickListener(this, callback));
        positiveLayout = (RelativeLayout) wrapView.findViewById(R.id.rlPositive);
        // Both the positive layout and the button inside it submit, so a tap anywhere in that area
        // sends the request.
        positiveLayout.setOnClickListener(new PositiveClickListener(this));

        progressBar = (ProgressBar) wrapView.findViewById(io.vov.vitamio.R.id.pbLoading);

        positiveButton = (Button) wrapView.findViewById(R.id.btnPositive);
        positiveButton.setOnClickListener(new ConfirmClickListener2(this));
        
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        PopupManager.getInstance().addPopup(popup);
    }

    protected void submitRequest(String content) {
        // Any earlier loader under this id is destroyed first, because initLoader would otherwise
        // reuse it and hand back its old result instead of sending again.
        loaderManager.destroyLoader(loaderId);

        // Shows the spinner and disables both confirm controls, greying the button text, until
        // handleResult turns them back on; this blocks a second submit while one is running.
        progressBar.setVisibility(View.VISIBLE);
        positiveLayout.setEnabled(false);
        positiveButton.setEnabled(false);
        positiveButton.setTextColor(Color.parseColor("#FF666666"));

        if (callback != null) {
            callback.onSubmitStart();
        }

        Bundle args = new Bundle();
        // The user id comes from LoginManager's current user, unlike JoinChecker, which uses
        // UrlBuilder.currentUserId.
        String url = UrlBuilder.joinCircleTypeWithCodeUrl(LoginManager.getInstance(activity).getCurrentUser().getId(), group.getId(), 1);
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            // An empty message adds no joinDesc part, so the entity is sent with no parts; the
            // text is encoded as UTF-8, so non-ASCII characters survive.
            if (!StringUtils.isEmpty(content))
                entity.addPart("joinDesc", new StringBody(content, Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        args.putString("url", url);
        loaderManager.initLoader(loaderId, args, new JoinLoaderCallbacks(entity));
    }

    public void setCallback(JoinRequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Takes the window token from the given view, so the caller passes a view inside the popup,
     * such as contentInput.
     */
    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Events from the popup: onSubmitStart when sending begins, onJoinSucceeded or onError once a
     * result arrives, onResult after either with the raw data, and onDismissed when the window
     * closes.
     */
    public interface JoinRequestCallback {
        void onSubmitStart();
        void onJoinSucceeded(Group group, String message);
        void onResult(TData<String> requestData);
        void onError(String message);
        void onDismissed();
    }
    private class JoinLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        /**
         * The multipart entity built in submitRequest, handed to the DepDataLoader together with
         * the URL arguments.
         */
        MultipartEntity entity;
        JoinLoaderCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            // Only this popup's loader id gets a loader; any other id gets null.
            if (id == loaderId)
                return new DepDataLoader<>(activity, args, entity, String.class, false);
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleResult((Loader<TData<String>>) loader, (TData<String>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }


        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            // Destroying the loader right away keeps a later submit from receiving this same
            // result again.
            loaderManager.destroyLoader(loaderId);

            // The spinner is set to INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            progressBar.setVisibility(View.INVISIBLE);
            positiveLayout.setEnabled(true);
            positiveButton.setEnabled(true);
            positiveButton.setTextColor(Color.parseColor("#FF0099FF"));

            // A result of 1 counts as success: the keyboard is hidden and the window dismissed,
            // which also fires the dismiss listener's onDismissed, and then onJoinSucceeded
            // receives the group and the server's message. Any other value reports getErrorMsg
            // through onError and leaves the popup open for another try.
            if (result.getResult() == 1) {
                hideKeyboard(contentInput);
                popup.dismiss();

                if (callback != null) {
                    callback.onJoinSucceeded(group, result.getMsg());
                }
            } else {
                if (callback != null)
                    callback.onError(result.getErrorMsg());

            }
            // onResult always follows, on success and on error, with the raw result.
            if (callback != null)
                callback.onResult(result);
        }
    }

}
