/*
 * Shows a dialog with up to four flower rows, one per item type 1 to 4, built from score items,
 * and lets the user add score to a row. bindStaticData turns each item into a map holding a
 * drawable, a label, a rotation and the ids needed later, and the inner FlowerAdapter renders
 * those maps. Tapping a row's add-score icon opens a 0 to 9 number picker; its value is kept in
 * selectedScore and submitted through FlowerManager.addScore while a loading view is shown. The
 * dialog refuses to show with no rows, and it reports dismissal to its listener only once
 * scoreChanged is set.
 */
package com.elnoren.mobile.fanya.flower;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.fanya.flower.model.MoocStaticDataItem;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.flower.RatioData;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowerDialog extends Dialog {
    private static final String HELP_URL = "http://flower-help.example/views/wisdom/xiaohuaPage.vm";
    private static final String TAG_VISIT = "visit";
    private static final String TAG_SUBSCRIPT = "subscript";
    private static final String TAG_TOPIC = "topic";
    private static final String TAG_FRIEND = "friend";
    private static final String TAG_NOTE = "note";
    private static final int TYPE_VISIT = 1;
    private static final int MIN_LEVEL = 0;
    private static final int UNSET_LEVEL = -1;
    Context context;
    private ListView listView;
    private UserInfo userInfo;

    /**
     * One map per row with the keys drawable, tag, value, rotateDegree, id, type, uid and classId;
     * it backs the adapter and decides whether show() does anything.
     */
    private List<HashMap<String, Object>> items;

    FlowerAdapter adapter;
    /**
     * Overlay shown by submitScore, which also sets its tvLoading text.
     */
    View loadingView;
    /**
     * Turns the score items into per-type RatioData whose stage chooses each row's drawable.
     */
    PetalRatioCalculator ratioHelper;
    List<MoocStaticDataItem> staticDataItems;
    FlowerDialogListener dismissListener;
    /**
     * Starts at 1 to match the picker's initial value; PickerValueListener overwrites it on every
     * change.
     */
    int selectedScore = 1;
    /**
     * Read by DialogDismissListener; while it is false, dismissal does not reach dismissListener.
     */
    boolean scoreChanged = false;

    public FlowerDialog(Context context) {
        super(context, com.fanzhou.core.R.style.customer_dialog_holo);
        this.context = context;
        initViews();
    }

    protected FlowerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout must be set before any of the findViewById calls below; the views are looked
        // up once and kept.
        super.setContentView(com.elnoren.mobile.jiaxingshilib.R.layout.dialog_mooc_flower_view);
        userInfo = LoginManager.getInstance(context).getUserInfo();
        items = new ArrayList<HashMap<String, Object>>();
        listView = (ListView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.lvDetail);
        loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);

        TextView infoTV = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.ivInfo);
        // Tapping the info view opens the help page through openHelp.
        infoTV.setOnClickListener(new OpenHelpListener(this));

        adapter = new FlowerAdapter();
        listView.setAdapter(adapter);

        ratioHelper = new PetalRatioCalculator(context);
    }

    public void bindStaticData(List<MoocStaticDataItem> staticDataItems, boolean showAddScore) {
        // A null list leaves the dialog unchanged, and a null ratio array adds no rows.
        if (staticDataItems != null) {
            this.staticDataItems = staticDataItems;
            RatioData[] ratios = ratioHelper.calculateRatios(staticDataItems);
            if (ratios != null) {
                HashMap<String, Object> visitData = null;
                HashMap<String, Object> noteData = null;
                HashMap<String, Object> topicData = null;
                HashMap<String, Object> friendData = null;
                // The type picks both the RatioData slot (type 1 uses ratios[0], up to type 4
                // using ratios[3]) and a rotation in 90 degree steps. Any other type is ignored,
                // and a later item of the same type replaces an earlier one.
                for (int i = 0; i < staticDataItems.size(); ++i) {
                    MoocStaticDataItem item = staticDataItems.get(i);
                    if (item.getType() == 1) {
                        visitData = new HashMap<String, Object>();
                        visitData.put("drawable", getFlowerDrawable(ratios[0].getStage()));
                        visitData.put("tag", TAG_VISIT);
                        visitData.put("value", "签到：" + item.getScore() + "次");
                        visitData.put("rotateDegree", 0);
                        visitData.put("id", item.getId());
                        visitData.put("type", item.getType());
                        visitData.put("uid", item.getUid());
                        visitData.put("classId", item.getClassId());
                    } else if (item.getType() == 2) {
                        noteData = new HashMap<String, Object>();
                        noteData.put("drawable", getFlowerDrawable(ratios[1].getStage()));
                        noteData.put("tag", TAG_NOTE);
                        noteData.put("value", "课堂：" + item.getScore() + "分");
                        noteData.put("rotateDegree", 90);
                        noteData.put("id", item.getId());
                        noteData.put("type", item.getType());
                        noteData.put("uid", item.getUid());
                        noteData.put("classId", item.getClassId());
                    } else if (item.getType() == 3) {
                        topicData = new HashMap<String, Object>();
                        topicData.put("drawable", getFlowerDrawable(ratios[2].getStage()));
                        topicData.put("tag", TAG_TOPIC);
                        topicData.put("value", "作业：" + item.getScore() + "分");
                        topicData.put("rotateDegree", 180);
                        topicData.put("id", item.getId());
                        topicData.put("type", item.getType());
                        topicData.put("uid", item.getUid());
                        topicData.put("classId", item.getClassId());
                    } else if (item.getType() == 4) {
                        friendData = new HashMap<String, Object>();
                        friendData.put("drawable", getFlowerDrawable(ratios[3].getStage()));
                        friendData.put("tag", TAG_FRIEND);
                        friendData.put("value", "任务点：" + item.getScore() + "个");
                        friendData.put("rotateDegree", 270);
                        friendData.put("id", item.getId());
                        friendData.put("type", item.getType());
                        friendData.put("uid", item.getUid());
                        friendData.put("classId", item.getClassId());
                    }
                }

                // Rows are appended in the fixed order visit, note, topic, friend whatever the
                // input order, and they are added to any rows items already holds.
                if (visitData != null) {
                    items.add(visitData);
                }

                if (noteData != null) {
                    items.add(noteData);
                }

                if (topicData != null) {
                    items.add(topicData);
                }

                if (friendData != null) {
                    items.add(friendData);
                }
                // The add-score flag is set before the refresh so the rebuilt rows all show or
                // hide the icon the same way.
                adapter.setShowAddScore(showAddScore);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps a stage to a drawable: 0 or less gives the empty flower, 1 to 6 the first, 7 the
     * second, 8 the third and 9 the fourth; a stage above 9 falls through to the first.
     */
    int getFlowerDrawable(int stage) {
        int drawable = com.elnoren.mobile.jiaxingshilib.R.drawable.dialog_mooc_flower_first;
        if (stage <= 0) {
            drawable = com.elnoren.mobile.jiaxingshilib.R.drawable.mooc_flower_null;
        } else if (stage < 6 && stage > 0 || stage == 6) {
            // stages 1 to 6 keep the first drawable
        } else if (stage == 7) {
            drawable = com.elnoren.mobile.jiaxingshilib.R.drawable.dialog_mooc_flower_second;
        } else if (stage == 8) {
            drawable = com.elnoren.mobile.jiaxingshilib.R.drawable.dialog_mooc_flower_third;
        } else if (stage == 9) {
            drawable = com.elnoren.mobile.jiaxingshilib.R.drawable.dialog_mooc_flower_forth;
        }

        return drawable;
    }

    @Override
    public void show() {
        // Nothing is shown when bindStaticData produced no rows, so binding has to come first.
        if (items != null && !items.isEmpty()) {
            super.show();
        }
    }

    public void showScorePicker(final HashMap<String, Object> item) {
        // Reveals the picker panel inside the open dialog; HideAddScoreListener hides it again.
        findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rlAddScore).setVisibility(View.VISIBLE);
        NumberPickerEx picker = (NumberPickerEx) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.npScore);
        Button cancel = (Button) findViewById(io.vov.vitamio.R.id.btnCancel);
        Button ok = (Button) findViewById(io.vov.vitamio.R.id.btnOk);

        // Blocking descendant focus keeps the picker's text field from taking focus and raising
        // the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(9);
        // The initial value 1 matches the default of selectedScore.
        picker.setValue(1);
        picker.setOnValueChangedListener(new PickerValueListener(this));
        cancel.setOnClickListener(new HideAddScoreListener(this));
        // The row map is captured so that OK submits for the row whose icon was tapped.
        ok.setOnClickListener(new SubmitScoreListener(this, item));
        // The dismiss listener is registered only here, so it is in place only after a picker has
        // been opened.
        setOnDismissListener(new DialogDismissListener(this));
    }

    public void submitScore(HashMap<String, Object> item, int score) {
        // The casts rely on the map filled by bindStaticData: id and type as Integer, uid and
        // classId as String.
        int id = (Integer) item.get("id");
        int type = (Integer) item.get("type");
        String uid = (String) item.get("uid");
        String classId = (String) item.get("classId");

        TextView loadingTV = (TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);
        loadingTV.setText("正在设置分数...");
        // The overlay is shown before the request starts, so progress is visible while it runs.
        loadingView.setVisibility(View.VISIBLE);
        ScoreUpdateCallback callback = new ScoreUpdateCallback(this, item,
                score);
        // Goes through the shared FlowerManager, which packs the values into the string order that
        // AddScoreTask reads.
        FlowerManager.getInstance().addScore(context, id, score, type, uid, classId,
                callback);
    }

    final void openHelp() {
        // Opens the help page in the in-app web viewer under a fixed title; the later
        // setUseClientTool call wins, so the viewer gets 1.
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(0);
        params.setUrl(HELP_URL);
        params.setTitle("说明");
        params.setUseClientTool(1);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

    /**
     * Only used on the dismiss path, after a score change.
     */
    public void setDismissListener(FlowerDialogListener listener) {
        dismissListener = listener;
    }

    public interface FlowerDialogListener {
        public void onDismiss();
    }

    /**
     * Renders items one row per map and reuses row views through ViewHolder tags.
     */
    class FlowerAdapter extends BaseAdapter {
        final FlowerDialog dialog = FlowerDialog.this;
        private boolean showAddScore = false;

        private FlowerAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates only when no recycled view is given and caches the child views in the tag,
            // so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        com.elnoren.mobile.jiaxingshilib.R.layout.item_detail_mooc_flower, null);
                holder.countText = (TextView) convertView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.itemCount);
                holder.icon = (ImageView) convertView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.itemPic);
                holder.addScoreIcon = (ImageView) convertView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.itemAddScore);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is hidden first because a recycled view may still show it from an earlier
            // bind.
            holder.addScoreIcon.setVisibility(View.GONE);
            HashMap<String, Object> itemData = items.get(position);
            if (itemData != null) {
                holder.icon.setImageResource((Integer) itemData.get("drawable"));
                // rotateDegree turns the same drawable by 0, 90, 180 or 270 degrees, depending on
                // the row's type.
                holder.icon.setRotation(((Integer) itemData.get("rotateDegree")).intValue());
                holder.countText.setText((String) itemData.get("value"));
            }

            if (showAddScore) {
                holder.addScoreIcon.setVisibility(View.VISIBLE);
                // A new listener on every bind ties the icon to this row's map and replaces any
                // listener left on a recycled view.
                holder.addScoreIcon.setOnClickListener(new ScorePickerClickListener(this, itemData));
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView icon;
            TextView countText;
            ImageView addScoreIcon;
        }

        public void setShowAddScore(boolean showAddScore) {
            this.showAddScore = showAddScore;
        }
    }
}
