/*
 * Bottom toolbar with a toggle button that opens and closes a panel hosting a ToolGridFragment,
 * plus a popup that briefly shows the newest picture when it is recent and unseen. A toggle tap
 * first runs the picture check, then flips panelState between STATE_HIDDEN and STATE_SHOWN.
 * Opening hides the keyboard and shows the panel 50 ms later via ShowPanelRunnable. The last shown
 * picture's time is kept in preferences, so a picture not newer than it is not offered again. The
 * picture source is registered in onResume and released in onPause.
 */
package com.elnoren.mobile.editor.html;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.chat.ui.ChatInputListener2;
import com.elnoren.mobile.chat.ui.RecentImagePopup;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationBottomFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Bound to the thread that creates the fragment, so the posted panel and popup runnables run
     * there.
     */
    protected Handler handler = new Handler();
    ImageView           toggleButton;
    ResultListener      resultListener;
    View                footerPanel;
    /**
     * ShowPanelRunnable sets STATE_SHOWN and closePanel sets STATE_HIDDEN; onClick acts on these
     * two values only.
     */
    int                 panelState  = STATE_HIDDEN;
    ToolGridFragment    toolFragment;
    /**
     * Assigned in onResume, so showRecentPicture relies on onResume having run.
     */
    private GroupDao recentPictureDao;
    /**
     * Created in onActivityCreated; ShowPopupRunnable and DismissPopupRunnable reach it through
     * this field.
     */
    protected RecentImagePopup picturePanel;
    private SharedPreferences prefs;
    /**
     * Kept so a listener given before toolFragment exists can still be handed over in
     * onActivityCreated.
     */
    private ChatInputListener2 chatContext;

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWN = 2;
    private List<String>                toolList            = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fra_operation_bottom, null);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        toggleButton = (ImageView) root.findViewById(R.id.iv_operation);
        footerPanel = root.findViewById(R.id.fl_footer_panel);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The recent-picture time is stored in its own private preferences file.
        prefs = activity.getSharedPreferences("recent_picture", Context.MODE_PRIVATE);
        picturePanel = new RecentImagePopup(activity);
        toolFragment = new ToolGridFragment();
        toolFragment.setArguments(getArguments());
        // Re-applies any listener set earlier, now that toolFragment exists.
        setChatContext(chatContext);
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, at the
        // cost of that change being missing from the saved state.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_footer_panel, toolFragment).commitAllowingStateLoss();
        toggleButton.setOnClickListener(this);
        // The panel starts hidden, matching the initial panelState.
        footerPanel.setVisibility(View.GONE);
        picturePanel.setOnImageSelectedListener(new PanelSelectListener(this));
        toolList = getArguments().getStringArrayList("list_tools");
        if (toolFragment != null) {
            // toolFragment ends up with a bundle holding only list_tools, which ToolGridFragment
            // reads in its own onActivityCreated.
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("list_tools", (ArrayList<String>) toolList);
            toolFragment.setArguments(bundle);
        }
    }

    /**
     * Stores the listener and forwards it only if toolFragment exists; before onActivityCreated it
     * is just kept and forwarded there.
     */
    public void setChatContext(ChatInputListener2 fra) {
        chatContext = fra;
        if (toolFragment != null) {
            toolFragment.setListener(chatContext);
        }
    }

    /**
     * panelState only becomes STATE_SHOWN when the posted runnable runs, 50 ms after the keyboard
     * is hidden.
     */
    public void openPanel() {
        hideSoftInput();
        handler.postDelayed(new ShowPanelRunnable(this), 50L);
    }

    /**
     * Resets the tool grid to its first page and sets the open icon back, so the next opening
     * starts on page one.
     */
    public void closePanel() {
        toolFragment.setPage(0);
        toggleButton.setImageResource(R.drawable.note_panel_open);
        footerPanel.setVisibility(View.GONE);
        panelState = STATE_HIDDEN;
    }

    @Override
    public void onClick(View v) {
        if (v == toggleButton) {
            // The picture check runs on every toggle tap, whether the panel is opening or closing.
            showRecentPicture();
            if (panelState == STATE_HIDDEN) {
                openPanel();
            } else if (panelState == STATE_SHOWN) {
                closePanel();
            }
        }
    }

    /**
     * 获取最后接收图片的时间
     *
     * @return
     */
    protected long getLastPictureTime() {
        // Returns 0 when nothing was saved, so any picture with a positive time counts as new.
        return prefs.getLong("last_picture_time", 0L);
    }

    /**
     * 保存最后接收图片的时间
     *
     * @param lastPictureTime
     */
    protected void saveLastPictureTime(long lastPictureTime) {
        // commit writes synchronously on the calling thread.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("last_picture_time", lastPictureTime);
        edit.commit();
    }

    /**
     * Shows a picture only if it is newer than the stored time and at most 600000 ms old. Example:
     * stored 100000, picture 200000, now 750000 gives 200000 > 100000 and 750000 − 200000 =
     * 550000, so it shows; a picture at 140000 would give 610000 and is skipped.
     */
    protected void showRecentPicture() {
        ImageItem imageItem = recentPictureDao.getLatestImage();
        if (imageItem == null) {
            return;
        }
        long lastPictureTime = getLastPictureTime();
        // 判断是否有新图片
        if (imageItem.getTokenTime() <= lastPictureTime) {
            // Equal times count as already seen.
            return;
        }
        if (System.currentTimeMillis() - imageItem.getTokenTime() > 600000L) {// 大于10分钟
            return;
        }
        // The time is saved before the path check, so a picture with an empty path is also marked
        // as seen.
        saveLastPictureTime(imageItem.getTokenTime());

        String imagePath = imageItem.getImagePath();
        if (StringUtils.isEmpty(imagePath)) {
            imagePath = imageItem.getImagePath();
        }
        if (StringUtils.isEmpty(imagePath)) {
            return;
        }
        // Glide loads the image asynchronously; the popup is shown 300 ms later and dismissed at
        // 5300 ms, about 5 s on screen.
        Glide.with(activity)
                .load(imagePath)
                .into(picturePanel.imageView);
        picturePanel.setImageClickPath(imagePath);
        handler.postDelayed(new ShowPopupRunnable(this), 300L);
        handler.postDelayed(new DismissPopupRunnable(this), 5300L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // GroupDao is registered on each resume and unregistered in onPause, so it is registered
        // only while resumed.
        recentPictureDao = GroupDao.getInstance();
        recentPictureDao.register(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        recentPictureDao.unregister();
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Receives the path of an image picked in the recent-picture popup, forwarded by
     * PanelSelectListener.
     */
    public interface ResultListener {
        void onSelected(String attachment);
    }
}
